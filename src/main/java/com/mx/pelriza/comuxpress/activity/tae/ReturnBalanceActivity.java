/*
 * Screen for returning balance to a chosen cashier. onCreate loads cashiers from the intent's
 * "cajeros" JSON extra into a spinner, whose selection sets cashierIndex. The return button
 * validates the key, asks for confirmation and runs a RegresarSaldoTask. That task sends the
 * session NIP, the cashier's NIP and the key as JSON to RestService.returnBalance. On completion
 * it finds, by reflection, the activity method named by its method string and passes it the
 * returned text. postReturnBalance shows that text and goes back when it is dismissed.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Cashier;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReturnBalanceActivity extends BaseDrawerActivity implements AdapterView.OnItemSelectedListener{

	private Button regresarSButton;
	private static EditText clave; 

	private Cashier[] cashierArray;

	/**
	 * List over cashierArray made with Arrays.asList; the task indexes it with the spinner
	 * position.
	 */
	private List<Cashier> cajeros = null;

	private Context context;

	/**
	 * Non-null while a return request runs; reset in both onPostExecute and onCancelled.
	 */
	private RegresarSaldoTask taskTransfer = null;

	private int cashierIndex;
	String name = "TRANSFERENCIAS-Regresar saldo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		super.inflateNewLayout(R.layout.return_balance_layout);
		context = this;

		clave = (EditText) findViewById(R.id.clave);
		clave.setTypeface(Typeface.DEFAULT);
		Spinner spinner = (Spinner) findViewById(R.id.spinnerClient);		
		initSpinnerValues(spinner);
		regresarSButton = (Button) findViewById(R.id.returnButton);
		regresarSButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes a null view, which regresarSButton never reads.
				regresarSButton(null);
			}
		});

	}

	private void initSpinnerValues(Spinner spinnerCashier) {

		Bundle bun = getIntent().getExtras();
		Gson g = new Gson();

		cashierArray = g.fromJson(bun.getString("cajeros"), Cashier[].class);
		cajeros = Arrays.asList(cashierArray);


		List<String> listCashier = new ArrayList<String>();

		for(Cashier cashier : cashierArray) {
			listCashier.add(cashier.getNombreCompleto()); 

		}

		ArrayAdapter<String> spinnerArrayAdapter = 
				new ArrayAdapter<String>(this, R.layout.spinner_item, listCashier);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerCashier.setAdapter(spinnerArrayAdapter);
		spinnerCashier.setPrompt("cajeros");
		spinnerCashier.setOnItemSelectedListener(this);		
		if(listCashier==null || listCashier.size()==0){
			spinnerCashier.setEnabled(false);
		}

	}

	public void regresarSButton(View view){
		// Ignored while a request is pending or when the key field fails validation.
		if (taskTransfer == null && validFields()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							R.style.CustomThemeDialog));
			builder.setTitle("¡Advertencia!")
			.setMessage("¿Está seguro que quiere realizar esta acción ?")
			.setCancelable(true).setIcon(R.drawable.ic_launcher)
			.setPositiveButton("Si",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// The method string must name a public method of this activity taking one
					// String, such as postReturnBalance, because onPostExecute looks it up by that
					// name.
					taskTransfer = new RegresarSaldoTask(context, getResources().getString(R.string.postReturnBalance));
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
		boolean valido = true;
		TextView claveError = (TextView)findViewById(R.id.claveError);		
		valido &= UIUtils.validateNotEmptyError(clave.getText().toString(), claveError);
		return valido;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		// Index into cajeros; spinner order matches cashierArray order.
		cashierIndex = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	
	public class RegresarSaldoTask extends BackAsyncTask{

		RestException restEx;
		ResponseMessage responseMessage;
		String trans;

		public RegresarSaldoTask(Context context, String method) {
			super(context, method);
		}

		@Override
		protected void onPreExecute() {
			// Overrides without calling super and stores its own non-cancelable indeterminate
			// dialog in the inherited pd, which pdDismiss later closes.
			pd = new ProgressDialog(context);
    		pd.setMessage("Cargando.");
    		pd.setCancelable(false);
    		pd.setIndeterminate(true);
    		pd.show();
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			try 
			{
				InternalStorageService iss = InternalStorageService.getInstance();

				JsonObject json = new JsonObject();
				// The session NIP is padded to RestService.NIPL and the cashier's NIP to width 3
				// before sending.
				json.addProperty("nip", UIUtils.paddinLeft(iss.getSessionData().getNip(), RestService.NIPL));
				json.addProperty("nipCajero", UIUtils.paddinLeft(cajeros.get(cashierIndex).getNip(),3));
				json.addProperty("clave", clave.getText().toString());
				RestService rs = new RestService();
				trans = rs.returnBalance(context, json);

				// On success the server text is the result; any exception sets restEx and returns
				// null instead.
				return trans;
			} 
			catch (RestException re) 
			{
				restEx = re;
			}
			catch (Exception e) 
			{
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

			// The alert doesn't stop the callback below, which still runs with trans set to null.
			if (restEx != null) 
			{
				UIUtils.alert(getContext(), "¡Advertencia!", restEx.getMessageError());
			} 

			String trans = (String)result;

			try 
			{
				// Hands the result to the activity callback named by the task's method
				@SuppressWarnings("unchecked")
				Class<?> c = getContext().getClass();
				// Requires a public method taking one String on the activity; if none is found,
				// the exception is only printed.
				Method methodReflection = c.getMethod(getMethod(), String.class);
				methodReflection.invoke(getContext(), trans);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
		}

		@Override
		protected void onCancelled() 
		{
			// Cancellation clears the pending task and closes the dialog without invoking the
			// callback.
			taskTransfer = null;
			pdDismiss();
		}
	}

	public void postReturnBalance(String trans){

		// A null result, as after an error, shows nothing more; otherwise the text is shown, and
		// its button runs onBackPressed to leave this screen.
		if (trans != null) {
			UIUtils.alertWithListener(context, false, false, "Regresar Saldo", trans,
			null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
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
