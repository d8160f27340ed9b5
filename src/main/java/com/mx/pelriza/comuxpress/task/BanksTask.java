/*
 * Loads the bank list only when the schedule check returns "1". It passes the list and any error
 * to the context callback, which must take (List, RestException), instead of alerting service
 * errors itself.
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

public class BanksTask extends BackAsyncTask {

	private List<Bank> listBanks = null;
	private RestException error;

	public BanksTask(Context context, String method) {
		super(context, method);
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		try {
			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();
			// Any other schedule answer skips the request. The method then returns null with both
			// listBanks and error still null, so the callback receives (null, null).
			if (rs.verifySchedule(this.getContext(),
					iss.getSessionData().getNip()).equals("1")) {
				listBanks = rs.listBanks(this.getContext(), iss
						.getSessionData().getNip());
				return listBanks;
			}
		} catch (RestException re) {
			error = re;
		} catch (Exception e) {
			error = new RestException(
					"Servicio no disponible, por favor intenta mas tarde.");
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		pdDismiss();
		try {
			Method methodReflection = getContext().getClass().getMethod(
					this.getMethod(), new Class[] { List.class, RestException.class });
			methodReflection.invoke(getContext(), listBanks, error);

		} catch (Exception e) {
			// This alert appears only when the reflective lookup or the invocation fails, not for
			// service errors.
			UIUtils.alert(this.getContext(), "¡Error!",
					"Por favor intenta mas tarde.");
			e.printStackTrace();
		}
	}

}
