/*
 * Sends a profile address update to the REST service in the background. The constructor used
 * decides the shape: full address fields, extra location details, or a business photo.
 * doInBackground picks the matching RestService.actualizarDireccionPerfil overload and stores
 * either its ResponseMessage or a RestException in fields. onPostExecute reads those fields on the
 * UI thread: it dismisses the loading dialog and alerts any error. It then calls a public method
 * on the context, named by the method string, passing the response, the address type id and both
 * mode flags.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;

public class ActualizarDireccionPerfilTask extends BackAsyncTask {

	private ResponseMessage response;
	private RestException error;
	private String idTipoDomicilio;
	private String calle;
	private String codigoPostal;
	private String noExterior;
	private String noInterior;
	private String idEstado;
	private String idMunicipio;
	private String municipioDesconocido;
	private String idColonia;
	private String coloniaDesconocida;
	private String encargado;
	private String horario;
	private String telefono;

	private String datosAdicionales1;
	private String referencia;
	private String datosAdicionales2;
	/**
	 * Set to true only by the location constructor. Together with soloFoto it selects the service
	 * overload, and it is passed to the callback.
	 */
	private boolean location;
	
	private String fotoNegocio;
	private String negocio;
	
	/**
	 * Set to true only by the photo constructor. It is checked first in doInBackground, so it
	 * takes precedence over location.
	 */
	private boolean soloFoto;

	public ActualizarDireccionPerfilTask(Context context,
			String idTipoDomicilio, String calle, String codigoPostal,
			String noExterior, String noInterior, String idEstado,
			String idMunicipio, String municipioDesconocido, String idColonia,
			String coloniaDesconocida, String encargado, String horario,
			String telefono, String method) {
		super(context, method);

		this.idTipoDomicilio = idTipoDomicilio;
		this.calle = calle;
		this.codigoPostal = codigoPostal;
		this.noExterior = noExterior;
		this.noInterior = noInterior;
		this.idEstado = idEstado;
		this.idMunicipio = idMunicipio;
		this.municipioDesconocido = municipioDesconocido;
		this.idColonia = idColonia;
		this.coloniaDesconocida = coloniaDesconocida;
		this.encargado = encargado;
		this.horario = horario;
		this.telefono = telefono;
	}
	
	public ActualizarDireccionPerfilTask(Context context,
			String idTipoDomicilio, String datosAdicionales1,
			String referencia, String datosAdicionales2
			 , String method) {
		super(context, method);

		this.idTipoDomicilio = idTipoDomicilio;
		this.datosAdicionales1 = datosAdicionales1;
		this.referencia = referencia;
		this.datosAdicionales2 = datosAdicionales2;
		location = true;
	}
	
	public ActualizarDireccionPerfilTask(Context context,
			String idTipoDomicilio, String fotoNegocio,
			String negocio, String method) {
		super(context, method);
		this.idTipoDomicilio = idTipoDomicilio;
		this.fotoNegocio = fotoNegocio;
		this.negocio = negocio;
		soloFoto = true;
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		try {

			InternalStorageService iss = InternalStorageService.getInstance();
			RestService rs = new RestService();
			
			if(soloFoto) {
				
				
				response = rs
						.actualizarDireccionPerfil(this.getContext(),
								idTipoDomicilio, fotoNegocio, negocio,
								iss.getSessionData().getNip());
				
			}else if(location == false) {
				// Reached from the first constructor, which leaves both flags false. The location
				// and photo fields stay null in this mode.
				response = rs
						.actualizarDireccionPerfil(this.getContext(),
								idTipoDomicilio, calle, codigoPostal,
								noExterior, noInterior, idEstado, idMunicipio,
								municipioDesconocido, idColonia,
								coloniaDesconocida, encargado, horario,
								telefono, iss.getSessionData().getNip());
				
			} else if(location == true) {
				response = rs
						.actualizarDireccionPerfil(this.getContext(),
								idTipoDomicilio, datosAdicionales1, referencia,
								datosAdicionales2, iss.getSessionData().getNip());
			}

			return response;
		} catch (RestException re) {
			// A service error is kept as thrown so its own message reaches the alert. Any other
			// exception becomes a generic RestException.
			error = re;
		} catch (Exception e) {
			error = new RestException(
					"Servicio no disponible, por favor intente mas tarde");
		}

		// On failure, response stays null, and onPostExecute still calls the callback with it.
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
			// getMethod finds only public methods, and the parameter types must match exactly,
			// including primitive boolean for the two flags. If no method matches, the exception
			// is printed and no callback runs.
			Method methodReflection = this.getContext()
					.getClass()
					.getMethod(
							this.getMethod(),
							new Class[] { ResponseMessage.class, String.class, boolean.class, boolean.class });
			methodReflection.invoke(this.getContext(), response, idTipoDomicilio, location, soloFoto);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
