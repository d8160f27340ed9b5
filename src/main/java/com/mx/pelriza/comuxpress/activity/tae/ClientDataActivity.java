/*
 * Collects a new client's personal data, an address and a password. The address is picked through
 * cascading estado, municipio and colonia spinners, or typed by hand when it is unknown. The form
 * also takes sales channels and a per-carrier commission. On start it loads the estados from the
 * local catalog and fetches the distributor's carriers with GetCarriersTask, which adds one
 * checkbox, commission field and error label per carrier. creaCliente validates everything, copies
 * the carrier choices into the CarrierComision objects and runs ClienteTask to send the data,
 * showing the server's reply in an alert.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterCatalogo;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterColonia;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterMunicipio;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.dao.impl.ColoniaDAO;
import com.mx.pelriza.comuxpress.dao.impl.MunicipioDAO;
import com.mx.pelriza.comuxpress.model.CarrierComision;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Colonia;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.CatalogSynchronizationService;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity para que un distribuidor dé de alta un nuevo cliente
 *
 */
public class ClientDataActivity extends BaseDrawerActivity {
	private EditText etNombre;
	private EditText etApePaterno;
	private EditText etApeMaterno;
	private EditText etEmail;
	private EditText etTelefono;
	private EditText etMovil;
	private EditText etCalle;
	private EditText etNoExterior;
	private EditText etNoInterior;
	private EditText etCP;
	private EditText etMunicipio;
	private EditText etColonia;
	private EditText etClave;
	private Spinner spEstados;
	private Spinner spMunicipios;
	private Spinner spColonias;
	private CheckBox cbDesconocida;
	private CheckBox cbVendeAndroid;
	private CheckBox cbVendeWeb;
	private CheckBox cbVendePlugin;
	private LinearLayout llCarriers;
	/**
	 * The activity itself, kept so inner listeners and tasks can build adapters and views.
	 */
	private Context context;

	private CatalogSynchronizationService syncService;
	/**
	 * This list and the next three are parallel: index i in each refers to the same carrier, in
	 * the order muestraCarriers built them.
	 */
	private List<CarrierComision> listaCarriers = new ArrayList<CarrierComision>();
	private List<CheckBox> checksCarriers = new ArrayList<CheckBox>();
	private List<EditText> comisionesCarriers = new ArrayList<EditText>();
	private List<TextView> erroresCarriers = new ArrayList<TextView>();

	/**
	 * Non-null while a submission runs; ClienteTask.onPostExecute resets it.
	 */
	private ClienteTask task = null;
	private String method;

	/**
	 * Used as the help ticket text. As a field initializer it is already set when
	 * BaseDrawerActivity.onCreate calls getHelpConfig.
	 */
	String name = "CLIENTES-Crear cliente";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The form goes into the drawer's content frame, so super.onCreate must run first.
		super.inflateNewLayout(R.layout.activity_client_data);
		context = this;
		etNombre = (EditText) findViewById(R.id.etClienteNombre);
		etApePaterno = (EditText) findViewById(R.id.etClienteApePaterno);
		etApeMaterno = (EditText) findViewById(R.id.etClienteApeMaterno);
		etEmail = (EditText) findViewById(R.id.etClienteEmail);
		etTelefono = (EditText) findViewById(R.id.etClienteTelefono);
		etMovil = (EditText) findViewById(R.id.etClienteMovil);
		etCalle = (EditText) findViewById(R.id.etClienteCalle);
		etNoExterior = (EditText) findViewById(R.id.etClienteNoExterior);
		etNoInterior = (EditText) findViewById(R.id.etClienteNoInterior);
		etCP = (EditText) findViewById(R.id.etClienteCP);
		etMunicipio = (EditText) findViewById(R.id.etClienteMunicipio);
		etColonia = (EditText) findViewById(R.id.etClienteColonia);
		etClave = (EditText) findViewById(R.id.etClienteClave);
		etClave.setTypeface(Typeface.DEFAULT);
		spEstados = (Spinner) findViewById(R.id.spClienteEstado);
		spMunicipios = (Spinner) findViewById(R.id.spClienteMunicipio);
		spColonias = (Spinner) findViewById(R.id.spClienteColonia);
		cbDesconocida = (CheckBox) findViewById(R.id.cbClienteDireccionDesconocida);
		cbVendeAndroid = (CheckBox) findViewById(R.id.cbClienteVendeAndroid);
		cbVendeWeb = (CheckBox) findViewById(R.id.cbClienteVendeWeb);
		cbVendePlugin = (CheckBox) findViewById(R.id.cbClienteVendePlugin);
		llCarriers = (LinearLayout) findViewById(R.id.llClienteCarriers);

		syncService = new CatalogSynchronizationService(context);
		List<Catalogo> estados = syncService.getCatalogByType(CatalogType.ESTADO);
		// AdapterCatalogo makes each estado's item id its catalog id. Selection then cascades:
		// EstadosListener loads that estado's municipios, MunicipiosListener loads the colonias,
		// and the colonia listener copies the postal code into etCP.
		spEstados.setAdapter(new AdapterCatalogo(context, UIUtils.ordenaEstados(estados)));
		spEstados.setOnItemSelectedListener(new EstadosListener());
		spMunicipios.setOnItemSelectedListener(new MunicipiosListener());
		spColonias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// With a known address the postal code always comes from the chosen colonia, which
				// is why etCP is disabled in that mode.
				etCP.setText(((Colonia) parent.getItemAtPosition(position)).getCodigoPostal());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		cbDesconocida.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cambiaDesconocida(isChecked);
			}
		});
		// Starts in known-address mode with every address error hidden.
		cambiaDesconocida(false);

		setTitle("Crear un nuevo cliente");
		// No reflection callback is used, so the method name is null; onPostExecute builds the
		// carrier rows itself.
		new GetCarriersTask(context, null).execute();
	}

	/**
	 * Con la direccion desconocida se capturan municipio, colonia y codigo postal a mano
	 */
	private void cambiaDesconocida(boolean desconocida) {
		// Example: desconocida=true hides both spinners and their labels, shows the two text
		// fields and enables etCP for typing; false does the reverse.
		int conocidaVisible = desconocida ? View.GONE : View.VISIBLE;
		int desconocidaVisible = desconocida ? View.VISIBLE : View.GONE;
		findViewById(R.id.tvClienteMunicipio).setVisibility(conocidaVisible);
		spMunicipios.setVisibility(conocidaVisible);
		findViewById(R.id.tvClienteColonia).setVisibility(conocidaVisible);
		spColonias.setVisibility(conocidaVisible);
		etMunicipio.setVisibility(desconocidaVisible);
		etColonia.setVisibility(desconocidaVisible);
		etCP.setEnabled(desconocida);
		// Errors of both modes are hidden on every switch, so no message remains from the mode
		// just left.
		findViewById(R.id.tvClienteMunicipioError).setVisibility(View.GONE);
		findViewById(R.id.tvClienteColoniaError).setVisibility(View.GONE);
		findViewById(R.id.tvClienteMunicipioDesconocidoError).setVisibility(View.GONE);
		findViewById(R.id.tvClienteColoniaDesconocidaError).setVisibility(View.GONE);
	}

	/**
	 * Un renglon por compañia: se marca y se le asigna la comision
	 */
	private void muestraCarriers() {
		// Rows are appended in list order and their views registered in the parallel lists, which
		// validFields reads by index.
		for (CarrierComision carrier : listaCarriers) {
			CheckBox check = new CheckBox(context);
			// Example: a carrier described as "X" with commission 5.0 is labeled "X (comisión
			// máxima 5.0)".
			check.setText(carrier.getDescripcion() + " (comisión máxima " + carrier.getComision() + ")");
			EditText comision = new EditText(context);
			comision.setHint("Comisión para " + carrier.getDescripcion());
			comision.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			TextView error = new TextView(context);
			// Opaque red; the label stays hidden until validation gives it a message.
			error.setTextColor(0xFFFF0000);
			error.setVisibility(View.GONE);
			llCarriers.addView(check);
			llCarriers.addView(comision);
			llCarriers.addView(error);
			checksCarriers.add(check);
			comisionesCarriers.add(comision);
			erroresCarriers.add(error);
		}
	}

	@Override
	public void onBackPressed() {
		Intent in = new Intent(this, Grid_Menu.class);
		// Returns to an existing menu instance, clearing the screens above it, and finishes this
		// form.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(in);
		finish();
	}

	public void creaCliente(View view) {
		// The task guard is checked first, so errors are not redrawn while a submission is
		// pending.
		if (task == null) {
			if (validFields()) {
				task = new ClienteTask(context, method);
				task.execute((Void[]) null);
			}
		}
	}

	// Validate all fields
	public boolean validFields() {
		// Non-short-circuit '&' runs every check, so each field shows or hides its own error.
		boolean valid = UIUtils.isValidName(etNombre.getText().toString(), (TextView) findViewById(R.id.tvClienteNombreError))
				& UIUtils.isValidName(etApePaterno.getText().toString(), (TextView) findViewById(R.id.tvClienteApePaternoError))
				& UIUtils.isValidName(etApeMaterno.getText().toString(), (TextView) findViewById(R.id.tvClienteApeMaternoError))
				& UIUtils.isValidEmailAddress(etEmail.getText().toString(), (TextView) findViewById(R.id.tvClienteEmailError))
				& UIUtils.validatePhone(etTelefono.getText().toString(), (TextView) findViewById(R.id.tvClienteTelefonoError))
				& UIUtils.validatePhoneError(etMovil.getText().toString(), (TextView) findViewById(R.id.tvClienteMovilError))
				& UIUtils.validateNotEmptyError(etCalle.getText().toString(), (TextView) findViewById(R.id.tvClienteCalleError))
				& UIUtils.validateNotEmptyError(etNoExterior.getText().toString(), (TextView) findViewById(R.id.tvClienteNoExteriorError))
				& UIUtils.isValidCP(etCP.getText().toString(), (TextView) findViewById(R.id.tvClienteCPError))
				& UIUtils.validateNotEmptyError(etClave.getText().toString(), (TextView) findViewById(R.id.tvClienteClaveError));

		TextView tvEstadoError = (TextView) findViewById(R.id.tvClienteEstadoError);
		// The selected item id is the estado catalog id, so an entry with id 0 counts as not
		// chosen.
		if (spEstados.getSelectedItemId() == 0) {
			tvEstadoError.setVisibility(View.VISIBLE);
			valid = false;
		} else {
			tvEstadoError.setVisibility(View.GONE);
		}
		// Only the active address mode is checked: the typed names when unknown, the spinner
		// selections otherwise.
		if (cbDesconocida.isChecked()) {
			valid &= UIUtils.validateNotEmptyError(etMunicipio.getText().toString(), (TextView) findViewById(R.id.tvClienteMunicipioDesconocidoError))
					& UIUtils.validateNotEmptyError(etColonia.getText().toString(), (TextView) findViewById(R.id.tvClienteColoniaDesconocidaError));
		} else {
			valid &= seleccionado(spMunicipios, R.id.tvClienteMunicipioError)
					& seleccionado(spColonias, R.id.tvClienteColoniaError);
		}

		TextView tvVentaError = (TextView) findViewById(R.id.tvClienteVentaError);
		// At least one sales channel must be checked.
		if (cbVendeAndroid.isChecked() || cbVendeWeb.isChecked() || cbVendePlugin.isChecked()) {
			tvVentaError.setVisibility(View.GONE);
		} else {
			tvVentaError.setVisibility(View.VISIBLE);
			valid = false;
		}

		for (int i = 0; i < listaCarriers.size(); i++) {
			CarrierComision carrier = listaCarriers.get(i);
			String comision = comisionesCarriers.get(i).getText().toString().trim();
			// The checkbox state and a cleared error are written into the carrier object on each
			// pass, so ClienteTask sends the state as of the latest validation.
			carrier.setChecked(checksCarriers.get(i).isChecked());
			carrier.setError(null);
			if (carrier.isChecked()) {
				// A checked carrier needs a number no greater than its maximum, and "" and "." are
				// rejected before parsing. Example with maximum 5.0: "6" sets "Ingresa una
				// comisión de 0 a 5.0", while "3.5" stores 3.5 as the entered commission.
				if (comision.equals("") || comision.equals(".")
						|| Double.parseDouble(comision) > carrier.getComision()) {
					carrier.setError("Ingresa una comisión de 0 a " + carrier.getComision());
					valid = false;
				} else {
					carrier.setComisionIngresada(Double.parseDouble(comision));
				}
			}
			// The label mirrors the carrier's error and is hidden when that error is null.
			erroresCarriers.get(i).setText(carrier.getError());
			erroresCarriers.get(i).setVisibility(carrier.getError() == null ? View.GONE : View.VISIBLE);
		}
		return valid;
	}

	private boolean seleccionado(Spinner spinner, int idError) {
		// An empty adapter has no selected item, as with colonias right after an estado change.
		boolean valid = spinner.getSelectedItem() != null;
		findViewById(idError).setVisibility(valid ? View.GONE : View.VISIBLE);
		return valid;
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		// A new config is built on each call: help and tutorial on, this screen's ticket text, and
		// an empty tutorial path.
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(true);
		helpConfig.setTicketMessage(name);
		helpConfig.setShowTutorial(true);
		helpConfig.setTutorialURL("");
		return helpConfig;
	}

	/**
	 * Escucha para cuando se seleccione un estado
	 */
	private final class EstadosListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// getDAOToSync returns a map whose "DAO" entry holds the DAO; the estado id arrives as
			// the adapter item id.
			MunicipioDAO municipioDAO = (MunicipioDAO) syncService.getDAOToSync(CatalogType.MUNICIPIO).get("DAO");
			spMunicipios.setAdapter(new AdapterMunicipio(context, municipioDAO.getMunicipiosByEstado((int) id)));
			// Colonias are emptied so none from the previous estado stay selectable until a
			// municipio selection reloads them.
			spColonias.setAdapter(new AdapterColonia(context, new ArrayList<Colonia>()));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Escucha para cuando se seleccione un municipio
	 */
	private final class MunicipiosListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The municipio id supplied by AdapterMunicipio selects which colonias are loaded.
			ColoniaDAO coloniaDAO = (ColoniaDAO) syncService.getDAOToSync(CatalogType.COLONIA).get("DAO");
			spColonias.setAdapter(new AdapterColonia(context, coloniaDAO.getColoniasByMunicipio((int) id)));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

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
				// The request body has one property, named by a string resource, holding the
				// session nip.
				json.addProperty(getContext().getResources().getString(
						R.string.carriers_comision_service_nip), iss
						.getSessionData().getNip());

				// The field is replaced here, and muestraCarriers reads it later on the UI thread.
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
			// A load failure shows an alert that cannot be dismissed by touching outside it, whose
			// button returns to the menu through onBackPressed; on success the carrier rows are
			// built.
			if (error != null) {
				UIUtils.alertWithListener(context, false, false,
						"¡Advertencia!", error.getMessageError(), null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ClientDataActivity.this.onBackPressed();
							}
						});
			} else {
				muestraCarriers();
			}
		}

	}

	public class ClienteTask extends BackAsyncTask {

		ResponseMessage rm;
		RestException error;

		public ClienteTask(Context context, String method) {
			super(context, method);
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				InternalStorageService iss = InternalStorageService.getInstance();
				RestService rest = new RestService();
				// The address mode shapes the payload. Unknown sends municipio and colonia ids as
				// "0" with the typed names; known sends the spinner ids with empty names. The
				// boolean passed is true for a known address.
				boolean desconocida = cbDesconocida.isChecked();
				rm = rest.sendClientData(context, iss.getSessionData().getNip(),
						etNombre.getText().toString(), etApePaterno.getText().toString(),
						etApeMaterno.getText().toString(), etEmail.getText().toString(),
						etTelefono.getText().toString(), etMovil.getText().toString(),
						etCalle.getText().toString(), etCP.getText().toString(),
						etNoExterior.getText().toString(), etNoInterior.getText().toString(),
						String.valueOf(spEstados.getSelectedItemId()), !desconocida,
						desconocida ? "0" : String.valueOf(spMunicipios.getSelectedItemId()),
						desconocida ? "0" : String.valueOf(spColonias.getSelectedItemId()),
						desconocida ? etMunicipio.getText().toString() : "",
						desconocida ? etColonia.getText().toString() : "",
						cbVendeAndroid.isChecked(), cbVendeWeb.isChecked(), cbVendePlugin.isChecked(),
						etClave.getText().toString(), listaCarriers);
				return rm;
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
			// The guard is cleared before any alert, so a failed submission can be retried.
			task = null;
			pdDismiss();
			if (error != null) {
				UIUtils.alert(context, "¡Advertencia!", error.getMessageError());
			} else if (rm != null) {
				UIUtils.alertBack(context, "Notificación", rm.getMessage(), ClientDataActivity.this);
			}
		}

	}

}
