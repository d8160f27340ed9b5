/*
 * Updates the user's profile through the REST service off the UI thread. It sends either the
 * personal data fields or, when built with the photo constructor, only a photo and its file name.
 * doInBackground stores the result or error in fields. onPostExecute passes the result to a public
 * context method named by the method string, along with the tipo value, which this task never
 * reads itself.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;

public class ActualizarPerfilTask extends BackAsyncTask {

	private ResponseMessage response;
	private RestException error;
	private String alias;
	private String emailSec;
	private String fechaNac;
	private String telefono;
	private String movil;
	private String mood;
	private String foto;
	private String fotoNombre;
	/**
	 * True only from the photo constructor. In that mode the personal data fields stay null and
	 * only fotoNombre and foto are sent.
	 */
	private boolean soloFoto;
	private String tipo;

	public ActualizarPerfilTask(Context context, String alias, String emailSec,
			String fechaNac, String telefono, String movil, String mood,
			String tipo, String method) {
		super(context, method);

		this.alias = alias;
		this.emailSec = emailSec;
		this.fechaNac = fechaNac;
		this.telefono = telefono;
		this.movil = movil;
		this.mood = mood;
		this.tipo = tipo;
	}

	public ActualizarPerfilTask(Context context, String fotoNombre,
			String foto, String tipo, String method) {
		super(context, method);

		this.fotoNombre = fotoNombre;
		this.foto = foto;
		soloFoto = true;
		this.tipo = tipo;
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		try {

			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();
			if (!soloFoto) {
				// Every request carries the getNip() value of the current session data.
				response = rs.actualizaPerfil(this.getContext(), alias,
						emailSec, fechaNac, telefono, movil, mood, iss
								.getSessionData().getNip());
			} else {
				response = rs.actualizaPerfil(this.getContext(), fotoNombre,
						foto, iss.getSessionData().getNip());
			}

			return response;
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
			Method methodReflection = this
					.getContext()
					.getClass()
					.getMethod(this.getMethod(),
							new Class[] { ResponseMessage.class, String.class });
			// Called even after a failure, with a null response; by then the alert has already
			// been shown.
			methodReflection.invoke(this.getContext(), response, tipo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
