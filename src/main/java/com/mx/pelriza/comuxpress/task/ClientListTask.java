/*
 * Loads the user's list of ClientData entries in the background. It passes the list and any
 * RestException to a public context method named by the method string, whose parameters must be
 * exactly (List, RestException).
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ClientData;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ClientListTask extends BackAsyncTask {

	private List<ClientData> listClientData = null;
	private RestException error;

	public ClientListTask(Context context, String method) {
		super(context, method);
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		try {
			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();
			listClientData = rs.listClientData(this.getContext(), iss
					.getSessionData().getNip());
			return listClientData;
		} catch (RestException re) {
			error = re;
		} catch (Exception e) {
			// A non-service exception leaves error null, so the callback sees a null list with no
			// error.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		pdDismiss();
		try {
			Method methodReflection = this.getContext().getClass()
					.getMethod(this.getMethod(),
							new Class[] { List.class, RestException.class });
			methodReflection.invoke(this.getContext(), listClientData, error);

		} catch (Exception e) {
			// Shown only when the reflective lookup or call fails; service errors are left to the
			// callback.
			UIUtils.alert(this.getContext(), "¡Error!",
					"Por favor intenta mas tarde.");
			e.printStackTrace();
		}
	}

}
