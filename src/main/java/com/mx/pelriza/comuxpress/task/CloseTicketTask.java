/*
 * Closes a support ticket with a rating through the REST service in the background, sending the
 * session's getNip() value, the ticket id and the calificacion string. The result or error is
 * stored in fields. onPostExecute dismisses the loading dialog and alerts any error. It then calls
 * the context's public method named by the method string with the ResponseMessage, which is null
 * after a failure.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;

public class CloseTicketTask extends BackAsyncTask {

	private String TAG = CloseTicketTask.class.getSimpleName();
	
	private ResponseMessage responseMessage;
	private RestException error;
	private String id;
	private String calificacion;

	
	public CloseTicketTask(Context context, String method,
			String id,
			String calificacion) {
		super(context, method);
	
		this.id = id;
		this.calificacion = calificacion;
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		try {
			InternalStorageService iss = InternalStorageService
					.getInstance();
			RestService rs = new RestService();

			responseMessage = rs.closeTicket(this.getContext(), iss
					.getSessionData().getNip(), id, calificacion);

			return responseMessage;
		} catch (RestException re) {
			// Both failure paths log under the class name. Non-service exceptions are replaced by
			// a generic message for the user.
			Log.e(TAG, "error: " + re.getMessage());
			error = re;
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage());
			error = new RestException(
					"Servicio no disponible, por favor intente mas tarde");
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		pdDismiss();
		if(error != null){
			UIUtils.alert(this.getContext(), "¡Advertencia!", error.getMessageError());
		}
		
		try {
			// The callback must be public with a single ResponseMessage parameter. Otherwise the
			// exception is only printed and the screen is not notified.
			Method methodReflection = this.getContext().getClass().getMethod(
					this.getMethod(), new Class[] { ResponseMessage.class });
			methodReflection.invoke(this.getContext(), responseMessage);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
}
