/*
 * Lets the user move balance to one of the clients or cashiers passed in the "clientes" extra as
 * JSON. The spinner lists their names and records the chosen position in clientIndex.
 * transferirButton validates the amount and key, asks for confirmation, then runs
 * TransferenciaTask, which posts the sending nip, target nip, role value, amount and key through
 * RestService. When the task ends, onPostExecute clears taskTransfer, shows any error and hands
 * the response to the callback named by the task's method; postTransference shows a non-null
 * response and leaves the screen when it is dismissed.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Client;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Rol;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.DecimalInputFilter;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransferencesActivity extends BaseDrawerActivity implements AdapterView.OnItemSelectedListener{

	private EditText monto;
	private EditText clave;

	/**
	 * Parsed once in onCreate, and its order matches the spinner entries, so clientIndex indexes
	 * both.
	 */
	private Client[] clientArray;

	/**
	 * Decides the spinner prompt and the "tipo" value sent with the transfer.
	 */
	private Rol rol;

	private Context context;

	/**
	 * Non-null while a transfer runs; both onPostExecute and onCancelled reset it so the button
	 * works again.
	 */
	private TransferenciaTask taskTransfer = null;

	/**
	 * Starts at 0, the first entry, and onItemSelected updates it as the user picks.
	 */
	private int clientIndex;
	String name = "TRANSFERENCIAS-Transferir saldo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_transferences);
		context = this;

		Bundle bun = getIntent().getExtras();
		clientArray = new Gson().fromJson(bun.getString("clientes"), Client[].class);
		// Grid_Menu.postTransferencesCajero sends no "rol": its list holds cashiers
		rol = bun.getString("rol") != null ? Rol.valueOf(bun.getString("rol")) : Rol.CAJERO;

		monto = (EditText) findViewById(R.id.monto);
		monto.setFilters(new InputFilter[] { new DecimalInputFilter(5, 2) });
		clave = (EditText) findViewById(R.id.clave);
		clave.setTypeface(Typeface.DEFAULT);
		initSpinnerValues((Spinner) findViewById(R.id.spinnerClient));
	}

	private void initSpinnerValues(Spinner spinnerClient) {

		List<String> listClient = new ArrayList<String>();
		for(Client client : clientArray) {
			listClient.add(client.getNombreCompleto());
		}

		ArrayAdapter<String> spinnerArrayAdapter =
				new ArrayAdapter<String>(this, R.layout.spinner_item, listClient);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerClient.setAdapter(spinnerArrayAdapter);
		spinnerClient.setPrompt(rol == Rol.CLIENTE ? "clientes" : "cajeros");
		spinnerClient.setOnItemSelectedListener(this);
	}

	public void transferirButton(View view){
		// The & evaluates both validators, so both error labels refresh even when the amount has
		// already failed.
		if (taskTransfer == null && validFields()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							R.style.CustomThemeDialog));
			builder.setTitle("¡Advertencia!")
			.setMessage("¿Está seguro que quiere transferir $" + monto.getText().toString() + " a "
					+ clientArray[clientIndex].getNombreCompleto() + "?")
			.setCancelable(true).setIcon(R.drawable.ic_launcher)
			.setPositiveButton("Si",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// The task is created only on confirmation, so cancelling the dialog leaves
					// taskTransfer null and nothing is sent.
					taskTransfer = new TransferenciaTask(context, getResources().getString(R.string.postTransference));
					taskTransfer.execute((Void[])null);
				}
			}).setNegativeButton("Cancelar",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public boolean validFields(){
		TextView montoError = (TextView)findViewById(R.id.montoError);
		TextView claveError = (TextView)findViewById(R.id.claveError);
		return UIUtils.validateMonto(monto.getText().toString(), montoError, 99999.99)
				& UIUtils.validateNotEmptyError(clave.getText().toString(), claveError);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		clientIndex = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public class TransferenciaTask extends BackAsyncTask{

		RestException restEx;

		public TransferenciaTask(Context context, String method) {
			super(context, method);
		}

		/**
		 * Builds the request body and returns RestService's response; on any failure it records a
		 * RestException and returns null, which onPostExecute still passes on.
		 */
		@Override
		protected Object doInBackground(Void... params) {
			try
			{
				InternalStorageService iss = InternalStorageService.getInstance();

				JsonObject json = new JsonObject();
				// The session nip is passed through UIUtils.paddinLeft with 8 before sending,
				// while nipDestino goes exactly as stored in the client.
				json.addProperty("nip", UIUtils.paddinLeft(iss.getSessionData().getNip(), 8));
				json.addProperty("nipDestino", clientArray[clientIndex].getNip());
				json.addProperty("tipo", rol.getValue());
				// The typed amount is parsed and rewritten with two decimals in the es-MX locale,
				// so 150.5 is sent as "150.50".
				json.addProperty("monto", String.format(new Locale("es", "MX"), "%.2f",
						Double.parseDouble(monto.getText().toString())));
				json.addProperty("clave", clave.getText().toString());
				RestService rs = new RestService();
				return rs.transference(context, json);
			}
			catch (RestException re)
			{
				restEx = re;
			}
			catch (Exception e)
			{
				// Anything other than a RestException, including a failed parse of the amount,
				// becomes a generic "service unavailable" RestException, so onPostExecute always
				// has one message to show.
				e.printStackTrace();
				restEx = new RestException("Servicio no disponible, por favor intenta mas tarde.");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			taskTransfer = null;
			pdDismiss();

			// An error alert does not stop the callback below, which still runs with a null
			// result.
			if (restEx != null)
			{
				UIUtils.alert(getContext(), "¡Advertencia!", restEx.getMessageError());
			}

			try
			{
				// Hands the result to the activity callback named by the task's method
				Method methodReflection = getContext().getClass().getMethod(getMethod(), String.class);
				methodReflection.invoke(getContext(), (String) result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled()
		{
			taskTransfer = null;
			pdDismiss();
		}
	}

	public void postTransference(String trans){

		// A null response means the task failed and its error was already shown, so nothing more
		// happens here.
		if (trans != null) {
			UIUtils.alertWithListener(context, false, false, "Transferencia", trans,
			null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Accepting the result dialog leaves this screen.
					onBackPressed();
				}
			});
		}
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer config = new ConfigBaseDrawer();
		config.setShowHelp(true);
		config.setTicketMessage(name);
		config.setShowTutorial(true);
		config.setTutorialURL("");
		return config;
	}
}
