/*
 * Reports a single message's status to the REST service in the background, sending the message id
 * together with the session NIP. Failures are only logged. A RestException logs its own error text
 * and any other exception logs a fixed Spanish text. onPostExecute is empty, so the caller gets
 * neither a result nor a callback.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Message;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

public class StatusMessageTask extends BackAsyncTask{

	/** TAG. **/
	private static final String TAG = StatusMessageTask.class.getSimpleName();
	
	/** Variable. **/
	private Message message;
	
	/**
	 * @param context
	 * @param msg
	 */
	public StatusMessageTask(Context context,Message msg) {
		super(context, null, false);
		this.message = msg;
	}

	@Override
	protected Object doInBackground(Void... params) {
		
		InternalStorageService iss = null;
		try {
			RestService rs = new RestService();
			iss = InternalStorageService.getInstance();
			rs.statusMessage(getContext(), message.getMessageId(), iss.getSessionData().getNip());
			
		}catch (RestException re) {
			Log.e(TAG, re.getMessageError());
		}catch (Exception e) {
			Log.e(TAG, "Servicio no disponible, por favor intente mas tarde");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {}

}
