/*
 * Loads the user's list of Bank entries from the REST service in the background and hands it to a
 * context method named by the method string. Any error is alerted first, and the callback then
 * runs with a null list.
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

public class BankAccountInformationTask extends BackAsyncTask {

	private List<Bank> listBanks;
	private RestException error;

	public BankAccountInformationTask(Context context, String method) {
		super(context, method);
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		try {
			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();
			
				listBanks = rs.listBanks(this.getContext(), iss.getSessionData().getNip());
				return listBanks;
			
			
		} catch (RestException re) {
			error = re;
		} catch (Exception e) {
			error = new RestException(
					"Servicio no disponible, por favor intente mas tarde");
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		pdDismiss();
		if (error != null) {
			UIUtils.alert(this.getContext(), "¡Advertencia!",
					error.getMessageError());
		}

		try {
			Method methodReflection = this.getContext().getClass().getMethod(
					this.getMethod(), new Class[] {  List.class });
			methodReflection.invoke(this.getContext(), listBanks);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
