/*
 * Lets a logged-in user create a cashier: on start it fetches the carriers with their commissions
 * and adds a checkbox for each, then on submit validates the form and posts it with the chosen
 * sale channels and carriers. GetCarriersTask fills listaCarriers, and its checkbox listeners
 * write the checked state back onto those same CarrierComision objects, which CashierTask sends as
 * they are. cashierTask stays non-null while a creation request runs, so repeated taps are ignored
 * until onPostExecute clears it. Both tasks take the session NIP from InternalStorageService and
 * report failures through a warning dialog.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.GridMenuPS;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.CarrierComision;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.util.List;

/**
 * Activity para crear un nuevo cajero
 *
 */
public class CreateCashierActivity extends BaseDrawerActivity {
	private EditText editnombre;
	private EditText editapellidoP;
	private EditText editapellidoM;
	private EditText editemail;
	private EditText editTelefonoLada;
	private EditText edittelefono;
	private EditText editmovil;
	private EditText editpuestoNegocio;
	private EditText editClaveSeguridad;

	private CheckBox checkVendeAndroid;
	private CheckBox checkVendeWeb;
	private CheckBox checkVenderPlugin;
	/**
	 * Assigned only through setMethod; otherwise it is null when handed to the CashierTask
	 * constructor.
	 */
	private String method;
	/**
	 * Holds this activity so the inner tasks and listeners can use it as a Context and cast it
	 * back to the activity.
	 */
	private Context context;

	/**
	 * Null until GetCarriersTask succeeds; its entries carry the checked flags that the generated
	 * checkboxes set.
	 */
	private List<CarrierComision> listaCarriers;

	/**
	 * Guards against duplicate submissions: it is set when a creation task starts and reset in
	 * that task's onPostExecute.
	 */
	private CashierTask cashierTask = null;

	private static final String TAG = GridMenuPS.class.getSimpleName();
	/**
	 * Text passed to the help configuration as the ticket message.
	 */
	String name = "CAJERO-Crear cajero";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_new_cashier);
		context = this;
		editnombre = (EditText) findViewById(R.id.editTextCreaCajeroNombre);
		editapellidoP = (EditText) findViewById(R.id.editTextCreaCajeroApellidoP);
		editapellidoM = (EditText) findViewById(R.id.editTextCreaCajeroApellidoM);
		editemail = (EditText) findViewById(R.id.editTextCreaCajerodaMail);
		editTelefonoLada = (EditText) findViewById(R.id.editTextCreaCajeroLadaTelefono);
		edittelefono = (EditText) findViewById(R.id.editTextCreaCajeroTelefono);
		editmovil = (EditText) findViewById(R.id.editTextCreaCajeroMovil);
		editpuestoNegocio = (EditText) findViewById(R.id.editTextCreaCajeroPuestoNEgocio);
		editClaveSeguridad = (EditText) findViewById(R.id.editTextCreaCajeroClaveSeguridad);
		editClaveSeguridad.setTypeface(Typeface.DEFAULT);

		checkVendeAndroid = (CheckBox) findViewById(R.id.crearCajeroVenderAndroid);
		checkVendeWeb = (CheckBox) findViewById(R.id.crearCajeroVenderweb);
		checkVenderPlugin = (CheckBox) findViewById(R.id.crearCajeroPlugging);

		setTitle("Crear un nuevo cajero");
		// Carriers are loaded each time the screen is created; on failure the warning dialog's
		// button leaves the screen.
		new GetCarriersTask(context, null).execute();

	}

	@Override
	public void onBackPressed() {
		// Back always goes to Grid_Menu; CLEAR_TOP with SINGLE_TOP reuses an existing instance of
		// it in the task and removes the activities above it, and finish closes this screen.
		Intent in = new Intent(this, Grid_Menu.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(in);
		finish();
	}

	public void creaCajero(View view) {
		// Taps while a task is running are dropped, and validation itself runs only when no task
		// is running.
		if (cashierTask == null) {
			if (validFields()) {
				cashierTask = new CashierTask(context, method);
				cashierTask.execute((Void[]) null);
			}
		}

	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	// Validate all fields
	public boolean validFields() {
		// Area code and number are joined and checked as one phone string, the same joining
		// CashierTask uses when it sends them.
		String phone = editTelefonoLada.getText().toString()
				+ edittelefono.getText().toString();
		boolean valid = true;
		TextView textNombreError = (TextView) findViewById(R.id.editTextErrorNombre);
		TextView textApellidoPError = (TextView) findViewById(R.id.editTextErrorApellidoP);
		TextView textApellidoMError = (TextView) findViewById(R.id.editTextErrorApellidoM);
		TextView textEmailError = (TextView) findViewById(R.id.editTextErrorEmail);
		TextView textTelefonoError = (TextView) findViewById(R.id.editTextErrorTelefono);
		TextView textMovilError = (TextView) findViewById(R.id.editTextErrorMovil);
		TextView textPuestoNegocioError = (TextView) findViewById(R.id.editTextErrorPuestoNegocio);
		TextView textTipoVentaError = (TextView) findViewById(R.id.editTextErrorVenderAndroidWeb);
		TextView textClaveSeguridadError = (TextView) findViewById(R.id.editTextErrorClaveSeguridad);

		// A single '&' evaluates every checker so each field's error label is updated in one pass;
		// any false result makes the whole form invalid.
		if (!(UIUtils.isValidName(editnombre.getText().toString(),
				textNombreError)
				& UIUtils.isValidName(editapellidoP.getText().toString(),
						textApellidoPError)
				& UIUtils.isValidName(editapellidoM.getText().toString(),
						textApellidoMError)
				& UIUtils.isValidEmailAddress(editemail.getText().toString(),
						textEmailError)
				& UIUtils.validatePhone(phone, textTelefonoError)
				&
				UIUtils.validatePhoneError(editmovil.getText().toString(),
						textMovilError)
				&
				UIUtils.validateNotEmptyError(editpuestoNegocio.getText()
						.toString(), textPuestoNegocioError)
				& UIUtils.validateNotEmptyError(editClaveSeguridad.getText()
						.toString(), textClaveSeguridadError)
				& verificarCheckBox(textTipoVentaError))) {
			valid = false;
		}
		return valid;

	}

	// Verify select at least one CheckBox
	public boolean verificarCheckBox(TextView text) {
		boolean bandera = false;
		// At least one of the three sale channels must be checked; the error label is hidden or
		// shown to match.
		if (checkVendeAndroid.isChecked() || checkVendeWeb.isChecked()
				|| checkVenderPlugin.isChecked()) {
			text.setVisibility(View.GONE);
			bandera = true;
		} else {
			text.setVisibility(View.VISIBLE);
		}
		return bandera;
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(true);
		helpConfig.setTicketMessage(name);
		helpConfig.setShowTutorial(true);
		helpConfig.setTutorialURL("");
		return helpConfig;
	}

	/**
	 * Loads the carriers for the current session's NIP; the JSON key name comes from a string
	 * resource.
	 */
	public class GetCarriersTask extends BackAsyncTask {

		RestException error;

		public GetCarriersTask(Context context, String method) {
			super(context, method);
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				InternalStorageService iss = InternalStorageService
						.getInstance();
				RestService rest = new RestService();

				JsonObject json = new JsonObject();
				json.addProperty(getContext().getResources().getString(
						R.string.carriers_comision_service_nip), iss
						.getSessionData().getNip());

				listaCarriers = rest.getCarriers(getContext(), json);

				return listaCarriers;
			} catch (RestException re) {
				error = re;
			} catch (Exception e) {
				error = new RestException(
						"Servicio no disponible, por favor intente más tarde");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			pdDismiss();
			// On error, the click listener given to the dialog calls onBackPressed, which returns
			// to Grid_Menu, so the form is left without carriers to choose from.
			if (error != null) {

				UIUtils.alertWithListener(CreateCashierActivity.this.context, false, false,
						"¡Advertencia!", error.getMessageError(), null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CreateCashierActivity.this.onBackPressed();

							}
						});
			} else {
				LinearLayout llCarriers = (LinearLayout) findViewById(R.id.llCajeroCarriers);
				// One checkbox per carrier, labelled with its description and commission; the
				// final loop variable lets each listener update its own entry.
				for (final CarrierComision carrier : listaCarriers) {
					CheckBox check = new CheckBox(CreateCashierActivity.this.context);
					check.setText(carrier.getDescripcion() + " (comisión " + carrier.getComision() + ")");
					check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							carrier.setChecked(isChecked);
						}
					});
					llCarriers.addView(check);
				}
			}

		}

	}

	/**
	 * Sends the create-cashier request; like GetCarriersTask it keeps errors in fields for
	 * onPostExecute to report.
	 */
	public class CashierTask extends BackAsyncTask {

		private String method;
		ResponseMessage rm;
		RestException error;

		public CashierTask(Context context, String method) {
			super(context, method);

		}

		@Override
		public String getMethod() {
			return method;
		}

		@Override
		public void setMethod(String method) {
			this.method = method;
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {

				InternalStorageService iss = InternalStorageService
						.getInstance();
				RestService rest = new RestService();
				// The phone is the area code and number joined, and listaCarriers goes out with
				// each entry's checked flag as the user set it.
				rm = rest.createCashier(CreateCashierActivity.this.context, iss.getSessionData().getNip(),
						editnombre.getText().toString(), editapellidoP
								.getText().toString(), editapellidoM.getText()
								.toString(), editTelefonoLada.getText()
								.toString()
								+ edittelefono.getText().toString(), editemail
								.getText().toString(), editmovil.getText()
								.toString(), editpuestoNegocio.getText()
								.toString(), editClaveSeguridad.getText()
								.toString(), checkVendeAndroid.isChecked(),
						checkVendeWeb.isChecked(),
						checkVenderPlugin.isChecked(), listaCarriers);

				return rm;

			} catch (RestException re) {
				error = re;

			} catch (Exception e) {
				// Any failure that is not a RestException becomes a generic service-unavailable
				// error.
				error = new RestException(
						"Servicio no disponible, por favor intente mas tarde");
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Shows its own non-cancelable, indeterminate progress dialog, stored in the inherited
			// pd field that pdDismiss is later called on.
			pd = new ProgressDialog(CreateCashierActivity.this.context);
			pd.setMessage("Cargando.");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Cleared before anything else so the submit button works again whether the request
			// failed or succeeded.
			cashierTask = null;
			pdDismiss();
			if (error != null) {
				UIUtils.alert(CreateCashierActivity.this.context, "¡Advertencia!", error.getMessageError());
			} else if (rm != null) {
				// The server's response text is not shown; a fixed success message is used, and
				// alertBack also receives the activity.
				String mensaje = "Se creó el Cajero con éxito";
				CreateCashierActivity activity = (CreateCashierActivity) CreateCashierActivity.this.context;
				UIUtils.alertBack(CreateCashierActivity.this.context, "Notificación", mensaje, activity);
			}

		}

	}

}
