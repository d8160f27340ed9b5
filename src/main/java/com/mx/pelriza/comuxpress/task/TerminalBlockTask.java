/*
 * Fetches the bank list for the session NIP on a background thread and hands it, through
 * reflection, to a public method of the context whose name is the method string. A RestException
 * is kept as it is, and any other failure is wrapped in a RestException with a fixed Spanish text.
 * onPostExecute first shows that error as an alert and then still invokes the callback, which on
 * failure receives null.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Bank;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

/** TerminalBlockTask. **/
public class TerminalBlockTask extends BackAsyncTask{

	/** Variables. **/
	private List<Bank> listBanks;
	private RestException error;

	/**
	 * @param context
	 * @param method
	 */
	public TerminalBlockTask(Context context, String method) {
		super(context, method);
	}

	@Override
	protected Object doInBackground(Void... arg0) {

		try {
			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();
			this.listBanks = rs.listBanks(getContext(), iss.getSessionData().getNip());
			
			return this.listBanks;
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
		if (error != null) {
			UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());	
		}
		try {
			// getMethod only finds a public method taking exactly a List parameter. A missing
			// method, a mismatched one, or one that throws is just printed.
			Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class);
			methodReflection.invoke(getContext(), this.listBanks);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
