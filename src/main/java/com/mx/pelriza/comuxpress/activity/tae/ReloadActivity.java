/*
 * Screen for buying a phone top-up. onCreate reads the carrier list from the intent's "carriers"
 * JSON extra. Picking a carrier refills the amount spinner and records the carrier's index.
 * rechargeCredit validates the fields, shows a confirmation with the formatted amount and, on
 * "Si", starts a CreditTask. That task reads carrierSelected and the amount spinner, calls
 * RestService.reloads with the session password and NIP, and reports either the error or the
 * reload's message. The task field allows at most one running request, and onPostExecute clears
 * it.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Carrier;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Reload;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class ReloadActivity extends BaseDrawerActivity implements AdapterView.OnItemSelectedListener{

	private EditText phoneNumber, clave;
	private static final String LOGTAG = ReloadActivity.class.getSimpleName();
	private Context context;
	private Carrier[] carriers;
	/**
	 * Index into carriers of the last company picked; both the confirmation text and CreditTask
	 * read it.
	 */
	private int carrierSelected;
	private Spinner spinnerMontos;
	/**
	 * Written by CreditTask in the background as the padded selected amount.
	 */
	private String amount;

	/**
	 * Non-null while a recharge request runs; checked before the dialog opens and again on
	 * confirmation, so repeated taps don't launch a second task.
	 */
	private CreditTask task = null;

	private List<String> listcompanias = null;
	private List<String> montos = null;
	String name = "RECARGAS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_reload);
		this.context = this;
		clave = (EditText) findViewById(R.id.claveR);
		clave.setTypeface(Typeface.DEFAULT);
		phoneNumber = (EditText) findViewById(R.id.phoneNumber);

		Bundle bun = getIntent().getExtras();
		Gson g = new Gson();
		// Spinner positions map one-to-one onto this array's indexes, because initSpinnerValues
		// adds names in array order.
		carriers = g.fromJson(bun.getString("carriers"), Carrier[].class);
		
		Spinner spinner = (Spinner) findViewById(R.id.spinnerCompanies);

		initSpinnerValues(spinner);

		UIUtils.animateMarquee((TextView) findViewById(R.id.marquee1));
		UIUtils.animateMarquee((TextView) findViewById(R.id.marquee2));
		UIUtils.animateMarquee((TextView) findViewById(R.id.marquee3));

	}
	private void initSpinnerValues(Spinner spinnerCompanias) {

		listcompanias = new ArrayList<String>();

		for(Carrier carrier : carriers) {
			listcompanias.add(carrier.getCarrier()); 
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, listcompanias);

		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerCompanias.setAdapter(spinnerArrayAdapter);
		spinnerCompanias.setPrompt("companias");
		// Android reports the spinner's initial selection to this listener, which is what first
		// fills the amount spinner.
		spinnerCompanias.setOnItemSelectedListener(this);



	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// Rebuilt on every selection so the previous carrier's amounts don't remain; each amount
		// is stored as its String.valueOf text.
		montos = new ArrayList<String>();

		for(int i = 0; i < carriers[pos].getMontos().size(); i++) {
			montos.add(String.valueOf(carriers[pos].getMontos().get(i)));

		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, montos);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerMontos = (Spinner) findViewById(R.id.spinnerMonto);
		spinnerMontos.setAdapter(spinnerArrayAdapter);
		spinnerMontos.setPrompt("Montos Disponibles");



		carrierSelected = pos;

	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void rechargeCredit(View view){
		// Does nothing while a recharge is running or if either field fails validation.
		if(task == null && validFields()){
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator('.');
			symbols.setGroupingSeparator(',');
			// Fixed symbols keep the output the same on any locale, e.g. 1234.5 shows as
			// "1,234.50" and 20 as "20.00".
			DecimalFormat formateador = new DecimalFormat("#,###,##0.00", symbols);
			// Parses the amount back from the spinner's text, so each amount string must parse as
			// a float.
			float monto = Float.parseFloat(spinnerMontos.getSelectedItem().toString());
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomThemeDialog));
			builder.setTitle("¡Advertencia!")
			.setMessage("Se va a cobrar una recarga al número " + phoneNumber.getText().toString() + " por un monto de $ " 
					+ formateador.format(monto)+ " de la compania " + carriers[carrierSelected].getCarrier() + 
					 "\nLe sugerimos cobrar en este momento.")
					.setCancelable(true)
					.setIcon(R.drawable.ic_launcher).setPositiveButton("Si", 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Checked again because the dialog can be confirmed after another task
							// has started.
							if(task == null){
								// Passes null as the method name; this task reports through its
								// own onPostExecute rather than a named callback.
								task = new CreditTask(context, null);
								task.execute((Void[])null);
							}

						}
					}).setNegativeButton("Cancelar",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}
	}

	public boolean validFields(){
		boolean valido = true;
		TextView phoneNumberError= (TextView)findViewById(R.id.phoneNumberError);
		TextView claveError = (TextView)findViewById(R.id.claveErrorR);
		valido &= UIUtils.validatePhoneError(phoneNumber.getText().toString(), phoneNumberError);
		// Both validators always run, because &= does not short-circuit, so each error label is
		// updated even when the first check fails.
		valido &= UIUtils.validateNotEmptyError(clave.getText().toString(), claveError);
		return valido;

	}
	@Override
	public void onBackPressed() {
		Intent in = new Intent(this, Grid_Menu.class);
		// CLEAR_TOP with SINGLE_TOP returns to an existing Grid_Menu instance instead of stacking
		// a new one, and this screen is then finished.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(in);
		this.finish();
	}
	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer config = new ConfigBaseDrawer();
		config.setShowHelp(true);
		config.setTicketMessage(name);
		config.setShowTutorial(true);
		config.setTutorialURL("android/recargas_electronicas.mp4");
		return config;
	}

	public class CreditTask extends BackAsyncTask{

		RestException error;
		Reload reload;

		public CreditTask(Context context, String method) {
			super(context, method);
		}


		@Override
		protected Object doInBackground(Void... params) {

			try {
				InternalStorageService iss = InternalStorageService.getInstance();
				// The carrier id goes through paddinLeft with width 3 and the amount with width 4
				// before being sent.
				String idCarrier = UIUtils.paddinLeft(carriers[carrierSelected].getIdCarrier().toString(), 3);
				amount = UIUtils.paddinLeft(spinnerMontos.getSelectedItem().toString(), 4);

				RestService rs = new RestService();
				reload = rs.reloads(context, iss.getSessionData().getPassword(), phoneNumber.getText().toString(), amount, idCarrier, clave.getText().toString(),iss.getSessionData().getNip());
				Log.d("----------->"+reload,idCarrier );
			} catch(RestException re) {
				// Failures are kept in error for onPostExecute; any non-REST exception becomes a
				// generic try-later message.
				this.error = re;
			}catch (Exception e) {
				this.error = new RestException("Por favor intenta mas tarde.");
			}

			return reload;
		}


		@Override
		protected void onPostExecute(Object result) {
			// Cleared first so another recharge can be started after any outcome.
			task = null;

			pdDismiss();
			// An error takes precedence; the reload's message is shown only when no error was
			// recorded and a reload came back.
			if(this.error != null) {
				UIUtils.alert(context, "¡Aviso!", error.getMessageError());
			}
			else if(this.reload != null){

				UIUtils.alertBack(context, "Notificación", this.reload.getMessage(), (ReloadActivity) context);


			}
		}


	}

}
