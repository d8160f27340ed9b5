/*
 * Asks the REST service for the number of unread messages for the session NIP. It passes that
 * Integer to a public context method taking Integer, found by reflection. Any exception is
 * swallowed and logged only when it carries a message, and the count stays null. On failure the
 * callback receives null instead of a number, with no alert.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import java.lang.reflect.Method;

/** UnreadMessageCountTask. **/
public class UnreadMessageCountTask extends BackAsyncTask {

	   /**TAG.**/
	   private String TAG = AtentionTask.class.getSimpleName();

       /**
        * Constructor.
        * @param context
        */
	   public UnreadMessageCountTask(Context context, String method, boolean showLoading) {
        super(context, method, showLoading);
	   }

	@Override
	protected Object doInBackground(Void... arg0) {

		Integer counter = null;
		try {
			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();
			counter = rs.unreadMessageCount(getContext(), iss.getSessionData().getNip());
			
		} catch (Exception e) {
			if (e.getMessage() != null){
				Log.e("UnreadMessageCountTask", e.getMessage());
			}
		}
		
		return counter;
	}

	@Override
	protected void onPostExecute(Object result) {

		this.pdDismiss();
		// Casting null yields null, so a failed request reaches the callback as null.
		Integer counter = (Integer) result;
		try {
			Method methodReflection = getContext().getClass().getMethod(getMethod(), Integer.class);
			methodReflection.invoke(getContext(), counter);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
