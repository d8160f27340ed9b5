/*
 * Lets the user change their password by entering the current one, the new one twice and a clave
 * value. A button click validates the fields and asks for confirmation. On "Si", the inner
 * ChangePasswordTask calls RestService.changePassword off the UI thread with the session nip and
 * the typed values, then passes the server's message back to postChange by reflection. postChange
 * clears passTask, shows the message and, on OK, opens MainActivity; while passTask is set, no
 * second change can start.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.MainActivity;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;

public class ChangePassword extends BaseDrawerActivity {
	private EditText currentpass;
	private EditText newpass;
	private EditText confirmpass;
	private EditText clave;
	private Context context;
	private Button changepassButton;
	private ChangePasswordTask passTask;
	String name="CONTRASEÑA";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.change_password);
		context = this;
		currentpass = (EditText) findViewById(R.id.editText1);
		currentpass.setTypeface(Typeface.DEFAULT);
		newpass = (EditText) findViewById(R.id.editText2);
		newpass.setTypeface(Typeface.DEFAULT);
		confirmpass = (EditText) findViewById(R.id.editText3);
		confirmpass.setTypeface(Typeface.DEFAULT);
		clave = (EditText) findViewById(R.id.etPasswordClave);
		clave.setTypeface(Typeface.DEFAULT);
		
		changepassButton = (Button) findViewById(R.id.changepassButton);
		changepassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click handler passes a null view, and changepassApp never reads its
				// argument.
				changepassApp(null);
			}
		});

	}

	public void changepassApp(View view) {
		// passTask is set only after confirmation and cleared in postChange, so a tap while a
		// change is in progress does nothing.
		if (passTask == null && validFields()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.CustomThemeDialog));
			builder.setTitle("¡Advertencia!").setMessage("¿Está seguro que quiere cambiar su contraseña ?").setCancelable(true)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("Si",new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,int id) {
									// This string names the public callback that the task invokes
									// by reflection; if postChange is renamed without updating it,
									// the result is lost, because onPostExecute only prints the
									// lookup exception.
									passTask = new ChangePasswordTask(context,"postChange");
									passTask.execute((Void[]) null);
							}
						})
					.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	public boolean validFields() {
		boolean valid = false;
		TextView currentPassError = (TextView) findViewById(R.id.widget3error);
		TextView newPassError = (TextView) findViewById(R.id.widget4error);
		TextView confirmPassError = (TextView) findViewById(R.id.widget5error);
		TextView samePassError = (TextView) findViewById(R.id.widget6error);
		TextView claveError = (TextView) findViewById(R.id.widget7error);
		// non-short-circuit '&' so every field shows its own error
		if ((UIUtils.validateNotEmptyError(currentpass.getText().toString(),
				currentPassError))
				& (UIUtils.validateNotEmptyError(newpass.getText().toString(),
						newPassError))
				& (UIUtils.validateNotEmptyError(confirmpass.getText()
						.toString(), confirmPassError))
				& (UIUtils.validateNotEmptyError(clave.getText()
						.toString(), claveError))) {
			// This comparison runs only after all four fields are non-empty; if the new and
			// current passwords are equal, a warning shows and valid stays false.
			if (newpass.getText().toString()
					.equals(currentpass.getText().toString())) {
				UIUtils.alert(this, "¡Advertencia!", 
						"La contraseña nueva no puede ser igual a la actual.");
			} else if (UIUtils.validateSameText(newpass.getText().toString(),
					confirmpass.getText().toString(), samePassError)) {
				// valid becomes true only when validateSameText accepts the new password and its
				// confirmation; that call is also given samePassError.
				valid = true;
			}
		}
		return valid;
	}

	public void postChange(String changep) {
		// passTask is cleared before the null check, so a failed change (null result) still allows
		// another attempt.
		passTask = null;
		if (changep != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.CustomThemeDialog));
			builder.setTitle("¡Advertencia!").setMessage(changep).setCancelable(false)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										int id) {
									dialog.cancel();
									Intent login = new Intent(
											ChangePassword.this,
											MainActivity.class);
									// With these flags, an existing MainActivity in the task is
									// brought back and the screens above it, this one included,
									// are finished.
									login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(login);
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * This is an inner (non-static) class, so doInBackground can read the activity's EditText
	 * fields directly.
	 */
	public class ChangePasswordTask extends BackAsyncTask {
		RestException error;
		public ChangePasswordTask(Context context, String method) {
			super(context, method);
		}

		@Override
		protected void onPreExecute() {
			// pd is inherited from BackAsyncTask; the dialog cannot be cancelled, so the user
			// waits for the result, and pdDismiss in onPostExecute closes it.
			pd = new ProgressDialog(context);
			pd.setMessage("Cargando.");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				InternalStorageService iss = InternalStorageService.getInstance();
				RestService rs = new RestService();
				// The nip comes from the stored session data and the three other values from the
				// form; onPostExecute later casts the returned object to String.
				return rs.changePassword(getContext(), iss.getSessionData().getNip(), currentpass.getText().toString(),
						newpass.getText().toString(), clave.getText().toString());
			} catch (RestException re) {
				error = re;
			} catch (Exception e) {
				// Any other failure becomes a generic service-unavailable message, so
				// onPostExecute has a single alert path.
				error = new RestException(
						"Servicio no disponible, por favor intente despues");
			}

			// This line is reached only after an error, so postChange then receives null.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			pdDismiss();
			// The error alert is shown, but the callback still runs with a null result, which
			// postChange uses only to clear passTask.
			if (error != null) {
				UIUtils.alert(getContext(), "¡Advertencia!",
						error.getMessageError());
			}

			String changep = (String) result;
			// hand the result to the activity callback named by the task's method
			try {
				// getMethod finds only public methods, so the callback must stay public and take
				// exactly one String parameter.
				Method methodReflection = getContext().getClass()
						.getMethod(getMethod(), new Class[] { String.class });
				methodReflection.invoke(getContext(), changep);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer helpConfig=new ConfigBaseDrawer();
		helpConfig.setShowHelp(true);
		helpConfig.setTicketMessage(name);
		helpConfig.setShowTutorial(true);
		helpConfig.setTutorialURL("android/contrasenia.mp4");
		return helpConfig;
	}
	
}
