/*
 * Requests the device list for the session NIP in the background and delivers it to a context
 * method named by the method string, found by reflection with a single List parameter. A
 * RestException is stored as is, and any other exception becomes a RestException with a fixed
 * Spanish message. After the progress dismissal, that error is shown as an alert.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Device;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

public class TerminalTask extends BackAsyncTask{

	/** Error. **/
	RestException error;

	/** List.**/
	List<Device> listTerminal;

	/**
	 * 
	 * @param context
	 * @param method
	 */
	public TerminalTask(Context context, String method) {
		super(context, method);
	}

	@Override
	protected Object doInBackground(Void... params) {

		try {
			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();
			this.listTerminal = rs.terminal(getContext(), iss.getSessionData().getNip(), 1);

			return this.listTerminal;
		}catch (RestException re) {
			error = re;
		}catch (Exception e) {			
			error = new RestException("Servicio no disponible, por favor intente mas tarde");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

		this.pdDismiss();
		// The alert does not stop the callback below, and on failure listTerminal is still null
		// and is passed on as null.
		if (error != null) {
			UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
		}
		try {
			Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class);
			methodReflection.invoke(getContext(), this.listTerminal);
		}catch (Exception e) {
			e.printStackTrace();
		}			
	}
}
