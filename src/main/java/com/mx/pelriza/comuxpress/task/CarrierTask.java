/*
 * Loads the list of Carrier entries in the background and hands the list and any error to the
 * context callback named by the method string. The task itself shows no alert for service errors.
 * Non-service exceptions are printed and turned into a generic RestException, so a thrown failure
 * always reaches the callback as a non-null error.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Carrier;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

public class CarrierTask extends BackAsyncTask {

	private List<Carrier> listCarrier = null;
	private RestException error;

	public CarrierTask(Context context, String method) {
		super(context, method);
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		try {
			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();
			listCarrier = rs.listCarrier(this.getContext(), iss
					.getSessionData().getNip());
			return listCarrier;
		} catch (RestException re) {
			error = re;
		} catch (Exception e) {
			e.printStackTrace();
			error = new RestException("Servicio no disponible, por favor intente mas tarde");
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
			methodReflection.invoke(this.getContext(), listCarrier, error);

		} catch (Exception e) {
			// Reached only if the reflective call fails, for example when the context has no
			// public method with parameters (List, RestException).
			UIUtils.alert(this.getContext(), "¡Error!",
					"Por favor intenta mas tarde.");
			e.printStackTrace();
		}
	}

}
