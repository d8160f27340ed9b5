/*
 * Fetches the unread messages for the session NIP in the background and hands them to a context
 * method named by the method string, looked up with a single List parameter. A RestException is
 * kept. Any other exception is printed and replaced by a RestException with a fixed Spanish
 * message. The error is alerted before the callback, which still runs.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Message;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

public class UnreadMessagesTask extends BackAsyncTask{

	/** Variables. **/
    private List<Message> listMessages;
    private RestException error;
    
	/**
	 * @param context
	 * @param method
	 */
	public UnreadMessagesTask(Context context, String method) {
		super(context, method);
		// Starts null so that a failed request reaches the callback as null.
		this.listMessages = null;
	}

	@Override
	protected Object doInBackground(Void... arg0) {

		try {
			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();

			this.listMessages = rs.unreadMessageList(getContext(), iss.getSessionData().getNip());

			return this.listMessages;

		}catch (RestException re) {
			error = re;
		} catch (Exception e) {	
			e.printStackTrace();
			error = new RestException("Servicio no disponible, por favor intente mas tarde");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

		this.pdDismiss();
		if (error != null) {
			UIUtils.alert(this.getContext(), "¡Advertencia!", error.getMessageError());	
		}
		try {	
			Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class);
			methodReflection.invoke(getContext(), this.listMessages);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
