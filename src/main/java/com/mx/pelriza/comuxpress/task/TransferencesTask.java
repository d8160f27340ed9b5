/*
 * Loads a client list for the session NIP in the background and passes it, with the role and any
 * error, to a context method found by reflection with parameters (List, Rol, RestException).
 * Rol.CLIENTE selects listClient on the REST service and any other role selects listCashier. Both
 * results land in the same field. Presenting the error is left to the callback.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Client;
import com.mx.pelriza.comuxpress.model.Rol;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

/** Transferences. **/
public class TransferencesTask extends BackAsyncTask{

	/** listclient. **/
	private List<Client> listClient = null;

	/** Variables. **/
	private Rol type;
	private RestException error;

	public TransferencesTask(Context context, String method, Rol type) {
		super(context, method);
		this.type = type;
	}

	@Override
	protected Object doInBackground(Void... arg0) {

		try {
			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();

			// equals is called on type, so a null role throws inside the try and is handled by the
			// general catch.
			if (type.equals(Rol.CLIENTE)){
				this.listClient = rs.listClient(getContext(), iss.getSessionData().getNip(), type);
			}else {
				this.listClient = rs.listCashier(getContext(), iss.getSessionData().getNip(), type);
			}
			
			Log.e("", "TRANSFERENCES TASK>>>>><");
		} catch (RestException re) {
			error = re;		
		} catch (Exception e) {	
			e.printStackTrace();
		}
		return this.listClient;
	}

	@Override
	protected void onPostExecute(Object result) {

		this.pdDismiss();
		try {	
			Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class, Rol.class, RestException.class);
			methodReflection.invoke(getContext(), this.listClient, this.type, this.error);
		} catch (Exception e) {
			// Only reflection failures, or an exception thrown by the callback, reach this generic
			// alert.
			UIUtils.alert(getContext(), "¡Error!", "Por favor intenta mas tarde.");
			e.printStackTrace();
		}
	}
}
