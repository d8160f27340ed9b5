/*
 * Submits a support ticket to the REST service in the background and returns its ResponseMessage
 * to the calling screen. doInBackground builds a Gson JsonObject whose keys are read from string
 * resources, so the wire names are defined there and not in this class. It sends the object with
 * RestService.sendTicket. onPostExecute dismisses the loading dialog and shows any error. It then
 * invokes the context's public method named by the method string with the response, which is null
 * on failure.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;

public class AtentionTask extends BackAsyncTask {

	private String TAG = AtentionTask.class.getSimpleName();
	
	private ResponseMessage responseMessage;
	private RestException error;
	private String tel;
	private String message;
	private String email;
	private String celular;
	private String tema;
	private String image64;
	private String fileName;

	
	public AtentionTask(Context context, String method,
			String message,
			String email, String tel, String celular, String tema, String image64, String fileName) {
		super(context, method);
	
		this.tel = tel;
		this.message = message;
		this.email = email;
		this.celular = celular;
		this.tema = tema;
		this.image64 = image64;
		this.fileName = fileName;
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		try {
			InternalStorageService iss = InternalStorageService
					.getInstance();
			RestService rs = new RestService();
			// The session's getNip() value is passed through UIUtils.paddinLeft with
			// RestService.NIPL before it is sent.
			String nip = UIUtils.paddinLeft(iss.getSessionData().getNip(), RestService.NIPL);
			
			JsonObject json = new JsonObject();
			json.addProperty(this.getContext().getResources().getString(R.string.send_ticket_nip), nip);
			json.addProperty(this.getContext().getResources().getString(R.string.send_ticket_descripcion), message);
			json.addProperty(this.getContext().getResources().getString(R.string.send_ticket_email), email);
			json.addProperty(this.getContext().getResources().getString(R.string.send_ticket_telefono), tel);
			json.addProperty(this.getContext().getResources().getString(R.string.send_ticket_celular), celular);
			json.addProperty(this.getContext().getResources().getString(R.string.send_ticket_idTema), tema);
			// The attachment and its name are added only when fileName is non-null and non-empty;
			// image64 itself is not checked.
			if(fileName != null && fileName.length()>0){
				json.addProperty(this.getContext().getResources().getString(R.string.send_ticket_evidencia), image64);
				json.addProperty(this.getContext().getResources().getString(R.string.send_ticket_evidenciaNombre), fileName);				
			}

			// The rest of the fields are added unconditionally, so null arguments are still sent
			// under their keys.
			responseMessage = rs.sendTicket(this.getContext(), json);
		
	

			return responseMessage;
		} catch (RestException re) {
			// Both failure paths log the message under the class name before storing the error for
			// onPostExecute.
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
			Method methodReflection = this.getContext().getClass().getMethod(
					this.getMethod(), new Class[] { ResponseMessage.class });
			methodReflection.invoke(this.getContext(), responseMessage);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
}
