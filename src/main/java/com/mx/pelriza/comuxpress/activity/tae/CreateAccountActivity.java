/*
 * Collects a registration form for a new account, checks it on the device and sends it to a
 * pre-registration REST call. registro runs validate, which evaluates every field checker so each
 * error label updates, then compares the two e-mail entries; only when all pass does it start
 * PreRegisterTask. The birth-date field is static so the static PickDate dialog can write the
 * chosen date into it, and validaMayorDeEdad parses that text to require an age of at least 18.
 * The sexo code is filled by the radio group listener and read both by validation and by the
 * background task.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.DateEnum;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreateAccountActivity extends ActionBarActivity {
	private EditText etNombre;
	private EditText etLada;
	private EditText etTelefono;
	private EditText etMovil;
	private EditText etAPaterno;
	private EditText etAMaterno;
	private EditText etEmail;
	private EditText etConfirmacionEmail;
	/**
	 * Static so the static nested PickDate fragment, which holds no activity reference, can write
	 * into it; it points at the view of the most recently created instance of this activity.
	 */
	private static EditText etFechaNacimiento;
	private TextView tvNombreError;
	private TextView tvAPaternoError;
	private TextView tvAMaternoError;
	private TextView tvTelefonoError;
	private TextView tvEmailError;
	private TextView tvConfirmacionEmailError;
	private TextView tvFechaError;
	private TextView tvMovilError;
	private TextView tvsexoError;
	private RadioGroup radioGroup;
	/**
	 * Stays null until a radio button is picked; validate passes it to the not-empty check as it
	 * is.
	 */
	private String sexo; // M=hombre  F=mujer
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);
		etNombre = (EditText) findViewById(R.id.etRegistroNombre);
		etAPaterno = (EditText) findViewById(R.id.etRegistroApellidoPaterno);
		etAMaterno = (EditText) findViewById(R.id.etRegistroApellidoMaterno);
		etLada =  (EditText) findViewById(R.id.etRegistroLada);
		etTelefono = (EditText) findViewById(R.id.etRegistroTelefono);
		etEmail = (EditText) findViewById(R.id.etRegistroEmail);
		etConfirmacionEmail = (EditText) findViewById(R.id.etRegistroConfirmacionEmail);
		etFechaNacimiento = (EditText)findViewById(R.id.etRegistroFechaNacimiento);
		
		tvNombreError = (TextView)findViewById(R.id.tvRegistroNombreError);
		tvAPaternoError = (TextView)findViewById(R.id.tvRegistroAPaternoError);
		tvAMaternoError = (TextView)findViewById(R.id.tvRegistroAMaternoError);
		tvTelefonoError = (TextView)findViewById(R.id.tvRegistroTelefonoError);
		tvEmailError = (TextView)findViewById(R.id.tvRegistroEmailError);
		tvConfirmacionEmailError = (TextView)findViewById(R.id.tvRegistroConfirmacionEmailError);
		tvFechaError = (TextView)findViewById(R.id.tvRegistroFechaNacimientoError);
		tvsexoError = (TextView) findViewById(R.id.tvsexoError);
		radioGroup = (RadioGroup) findViewById(R.id.rgRegistroSexo);
		etMovil = (EditText) findViewById(R.id.etRegistroMovil);
		tvMovilError = (TextView)findViewById(R.id.tvRegistroMovilError);

		
		// Maps the two radio ids to the single-letter code; any other id leaves sexo unchanged.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                case R.id.rbRegistroMujer:
                	sexo = "F";
                    break;
                case R.id.rbRegistroHombre:
                	sexo = "M";
                    break;
                }
            }
        });
	}
	
	/**
	 * Click handler for the submit button; nothing is sent unless validate returns true, and each
	 * passing call starts a new task.
	 */
	public void registro(View v){
		if(validate()){
			new PreRegisterTask(this).execute((Void[])null);
		}
	}
	
	private boolean validate(){
		boolean valid = false;
		// Non-short-circuit '&' so every field shows its own error
		if(UIUtils.validateNotEmptyError(etNombre.getText().toString(), tvNombreError)&
				UIUtils.validateNotEmptyError(etAPaterno.getText().toString(), tvAPaternoError)&
				UIUtils.validateNotEmptyError(etAMaterno.getText().toString(), tvAMaternoError)&
				UIUtils.validatePhone(etLada.getText().toString()+etTelefono.getText().toString(), tvTelefonoError)&
				UIUtils.validatePhone(etMovil.getText().toString(), tvMovilError)&
				UIUtils.isValidEmailAddress(etEmail.getText().toString(), tvEmailError)&
				UIUtils.isValidEmailAddress(etConfirmacionEmail.getText().toString(), tvConfirmacionEmailError)&
				validaMayorDeEdad() &
				UIUtils.validateNotEmptyError(sexo,tvsexoError)){
					// Reached only after both addresses passed the format check; the match is
					// exact string equality, so a difference in case or spacing counts as a
					// mismatch.
					if(etEmail.getText().toString().equals(etConfirmacionEmail.getText().toString()))
					{
						valid = true;
					}
					else{
						tvConfirmacionEmailError.setText("Los correos no coinciden");
						tvConfirmacionEmailError.setVisibility(View.VISIBLE);
					}
				}
		
		return valid;
	}
	
	
	public boolean validaMayorDeEdad()
	{
		// The birth date must be at least 18 years ago
		if(UIUtils.validateNotEmptyError(etFechaNacimiento.getText().toString(),tvFechaError))
		{
			String fechaNacimiento=etFechaNacimiento.getText().toString();
			// PickDate writes the text as padded day/month/year parts, so parsing succeeds only if
			// the app's shared format matches that layout.
			SimpleDateFormat sdf=new SimpleDateFormat(DateEnum.APP_FORMAT.getFormat(), new Locale("es","MX"));
			//Get the current date
			Calendar olderthan18 = Calendar.getInstance();
			Log.d("Date", "Current date : " + (olderthan18.get(Calendar.MONTH)+1) +"-"+
					olderthan18.get(Calendar.DATE) + "-" + olderthan18.get(Calendar.YEAR));

			// substract 18 years from the current date
			olderthan18= Calendar.getInstance();
			// The cutoff is now minus 18 years and keeps the current time of day, so it is today's
			// day and month in the year 18 back.
			olderthan18.add(Calendar.YEAR, -18);
			Log.d("Date", "date before 18 years : " + (olderthan18.get(Calendar.MONTH)+1) +"-"+
					olderthan18.get(Calendar.DATE) + "-" + olderthan18.get(Calendar.YEAR));
		
			Date nacimiento;
			try {
				nacimiento = sdf.parse(fechaNacimiento);
				// The parsed birth date falls at the start of its day while the cutoff keeps the
				// current time, so someone turning 18 today compares as earlier and passes.
				if(nacimiento.compareTo(new Date(olderthan18.getTimeInMillis()))<=0)
				{
					return true;
				}
				else{
					tvFechaError.setText("Debes ser mayor de edad para registrarte.");
					tvFechaError.setVisibility(View.VISIBLE);
				}
			} catch (ParseException e) {
				// A parse failure only prints the stack trace and falls through to return false,
				// with no error text set.
				e.printStackTrace();
			}
		}
		else{
			// An empty date gets the resource error message instead of the age message.
			tvFechaError.setText(getResources().getString(R.string.registro_fecha_nacimiento_error));
		}
		return false;
	}
	
	/**
	 * Shows the date picker; the chosen date arrives later through PickDate.onDateSet.
	 */
	public void pickDate(View v)
	{
		DialogFragment newFragment = new PickDate();
	    newFragment.show(getSupportFragmentManager(), "Fecha");
	}
	
	/**
	 * Runs the pre-registration call off the UI thread; failures are kept in a field instead of
	 * thrown so onPostExecute can pick which dialog to show.
	 */
	class PreRegisterTask extends BackAsyncTask{
		ResponseMessage rm;
		RestException error;
		public PreRegisterTask(Context context) {
			super(context, "");
		}

		@Override
		protected Object doInBackground(Void... params) {
			RestService rest = new RestService();
			// Values are read from the form again here, so they reflect the fields at the time the
			// task runs.
			String nombre = etNombre.getText().toString();
			String apellidop = etAPaterno.getText().toString();
			String apellidom = etAMaterno.getText().toString();
			String email = etEmail.getText().toString();
			String telefono = etLada.getText().toString()+etTelefono.getText().toString();
			String movil = etMovil.getText().toString();
			String dateOfBirth = etFechaNacimiento.getText().toString();
			try {
				rm = rest.preregistro(getContext(), nombre, apellidop, apellidom, email, telefono, sexo, dateOfBirth, movil);
			} catch(RestException re){
				error = re;
			} catch (Exception e) {
				// Any other failure is turned into a generic RestException so onPostExecute has a
				// single error path.
				error = new RestException("Servicio no disponible, por favor intente más tarde");
			}
			
			return rm;
		}

		@Override
		protected void onPostExecute(Object result) {
			// pdDismiss is called first; an error takes priority over a response, and if both are
			// null no dialog appears.
			pdDismiss();
			if(error != null){
				UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
			} else if(rm != null){
				// registro passes this activity as the context, so the cast holds when the task is
				// started from there.
				UIUtils.alertBack(getContext(), "Notificación", rm.getResponse(), (CreateAccountActivity)getContext());
			}
		}
	}
	
	/**
	 * Static so the fragment manager can recreate it without an outer instance; it reaches the
	 * form only through the static etFechaNacimiento.
	 */
	public static class PickDate extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			//Get the current date
			Calendar olderthan18 = Calendar.getInstance();
			// substract 18 years from the current date
			olderthan18.add(Calendar.YEAR,-18);
			// Opening on the 18-year cutoff puts the first choice on the youngest birth date that
			// validaMayorDeEdad accepts.
			int year=olderthan18.get(Calendar.YEAR);
			int month=olderthan18.get(Calendar.MONTH);
			int day=olderthan18.get(Calendar.DAY_OF_MONTH);
			//Create the datepicker object
			DatePickerDialog picker=new DatePickerDialog(getActivity(),this,year,month,day);
			return picker;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months are zero-based, hence month+1; each part is left-padded to 2 or 4
			// characters, so day 5 with month index 0 gives 05 and 01.
			etFechaNacimiento.setText(
					UIUtils.paddinLeft(String.valueOf(day), 2) + "/" +
					UIUtils.paddinLeft(String.valueOf(month+1), 2) + "/" +
					UIUtils.paddinLeft(String.valueOf(year), 4)
					);
		}
	}
	
	
}
