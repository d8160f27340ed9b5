/*
 * Login screen that checks both credential fields are filled and then runs LoginTask off the UI
 * thread. LoginTask calls the login service with the password, the second field and the device id,
 * and stores the returned InitialConfig as session data. It then synchronizes catalogs and reports
 * the last known position. The result comes back by reflection to postLogin, which releases the
 * loginTask guard and, on success, opens the grid menu with the notice text.
 */
package com.mx.pelriza.comuxpress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.activity.tae.CreateAccountActivity;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.InitialConfig;
import com.mx.pelriza.comuxpress.service.impl.CatalogSynchronizationService;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;

public class MainActivity extends ActionBarActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private EditText etPassword;
	private EditText etClave;
	private TextView tvPasswordError;
	private TextView tvClaveError;
	/**
	 * Non-null while a login is running; login ignores taps until postLogin resets it, so only one
	 * LoginTask runs at a time.
	 */
	private LoginTask loginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPassword.setTypeface(Typeface.DEFAULT);
		etClave = (EditText) findViewById(R.id.etClave);
		etClave.setTypeface(Typeface.DEFAULT);
		tvPasswordError = (TextView) findViewById(R.id.tvPasswordError);
		tvClaveError = (TextView) findViewById(R.id.tvClaveError);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// back from the menu (exit, password change): the session ended, ask for the credentials again
		super.onNewIntent(intent);
		etPassword.setText("");
		etClave.setText("");
	}

	/**
	 * Button handler. Validation runs only when no task is pending, and connectivity is checked
	 * after validation, so empty fields show their errors even when offline.
	 */
	public void login(View view) {
		if (loginTask == null && validFields()) {
			if (UIUtils.connectionAllowed(this)) {
				loginTask = new LoginTask(this, getResources().getString(R.string.postLogin));
				loginTask.execute((Void[]) null);
			} else {
				UIUtils.alert(this, "¡Advertencia!", "No hay conexión a internet, por favor intenta mas tarde.");
			}
		}
	}

	private boolean validFields() {
		// non-short-circuit '&' so every field shows its own error
		return UIUtils.validateNotEmptyError(etPassword.getText().toString(), tvPasswordError)
				& UIUtils.validateNotEmptyError(etClave.getText().toString(), tvClaveError);
	}

	public void createAccount(View view) {
		startActivity(new Intent(this, CreateAccountActivity.class));
	}

	/**
	 * Reached through reflection from LoginTask.onPostExecute, so it must stay public with exactly
	 * one InitialConfig parameter. It is also called with null after a failure, which clears the
	 * guard either way.
	 */
	public void postLogin(InitialConfig initialConfig) {
		loginTask = null;
		if (initialConfig != null) {
			Intent intent = new Intent(this, Grid_Menu.class);
			intent.putExtra("Aviso", initialConfig.getAviso());
			startActivity(intent);
		}
	}

	/**
	 * Envia la ultima posicion conocida de la terminal, si la hay
	 */
	private void sendLastLocation(RestService rs, String nip, String imei) {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix is preferred; the network provider is asked only when GPS has none, and if
		// both are null nothing is sent.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			JsonObject json = new JsonObject();
			json.addProperty("nip", nip);
			json.addProperty("imei", imei);
			json.addProperty("latitud", location.getLatitude());
			json.addProperty("longitud", location.getLongitude());
			rs.location(this, json);
		}
	}

	class LoginTask extends BackAsyncTask {
		private InitialConfig initialConfig;
		private RestException error;

		public LoginTask(Context context, String method) {
			super(context, method);
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				String password = etPassword.getText().toString();
				TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
				// This device id goes both into the login request and into the location report.
				String imei = telephonyManager.getDeviceId();
				RestService rs = new RestService();
				initialConfig = rs.login(getContext(), password, etClave.getText().toString(), imei);
				// The typed password is copied into the session config. The base64 photo is
				// decoded once into a bitmap that BaseDrawerActivity later reads from the session.
				initialConfig.setPassword(password);
				initialConfig.setImageProfile(UIUtils.decodeImage64(initialConfig.getFoto()));
				// Session data is stored before the catalog sync, so an exception in the sync
				// leaves it stored while the task still reports a failure.
				InternalStorageService.getInstance().setSessionData(initialConfig);
				new CatalogSynchronizationService(getContext()).synchronizeCatalogs(initialConfig.getCatalogVersions());
				try {
					sendLastLocation(rs, initialConfig.getNip(), imei);
				} catch (Exception e) {
					// the position report does not keep the user out
					Log.e(TAG, "error: " + e.getMessage());
				}
				return initialConfig;
			} catch (RestException re) {
				error = re;
			} catch (Exception e) {
				// Any other exception becomes this generic message; a RestException keeps the
				// service's own message.
				error = new RestException("Servicio no disponible, por favor intente mas tarde");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Any error is alerted first, and the callback is still invoked so postLogin can clear
			// the guard.
			pdDismiss();
			if (error != null) {
				UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
			}
			try {
				// Class.getMethod finds only public methods. The name is the string given to the
				// constructor (R.string.postLogin here), the single parameter type must be
				// InitialConfig, and the target is the activity passed as context.
				Method methodReflection = getContext().getClass().getMethod(getMethod(), new Class[]{InitialConfig.class});
				methodReflection.invoke(getContext(), result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
