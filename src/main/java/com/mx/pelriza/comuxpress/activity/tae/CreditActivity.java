/*
 * Collects an amount, a key and a description for a credit request and starts a
 * SolicitarCreditoTask with them once every field passes validation. The backtask field blocks a
 * second request: solicitarCredito only starts a task while it is null, and postSolicitarCredito
 * sets it back to null before showing whether the request was accepted or rejected.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.SolicitarCreditoTask;
import com.mx.pelriza.comuxpress.utils.DecimalInputFilter;
import com.mx.pelriza.comuxpress.utils.UIUtils;

public class CreditActivity extends BaseDrawerActivity {

	private EditText monto;
	private EditText clave;
	private EditText descripcion;
	private BackAsyncTask backtask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_credit);
		monto = (EditText) findViewById(R.id.montoCredito);
		// The amount field gets a DecimalInputFilter(5, 2) on every keystroke, and validFields
		// separately caps the value at 99999.99.
		monto.setFilters(new InputFilter[] { new DecimalInputFilter(5, 2) });
		clave = (EditText) findViewById(R.id.claveCredito);
		descripcion = (EditText) findViewById(R.id.descripcionCredito);
	}

	public void solicitarCredito(View view) {
		// Taps while a request is in flight are ignored, because backtask stays set until
		// postSolicitarCredito runs.
		if (backtask == null && validFields()) {
			backtask = new SolicitarCreditoTask(this, getResources().getString(R.string.postSolicitarCredito),
					monto.getText().toString(), clave.getText().toString(), descripcion.getText().toString());
			backtask.execute((Void[]) null);
		}
	}

	public boolean validFields() {
		TextView montoError = (TextView) findViewById(R.id.montoCreditoError);
		TextView claveError = (TextView) findViewById(R.id.claveCreditoError);
		TextView descripcionError = (TextView) findViewById(R.id.descripcionCreditoError);

		// The single & keeps all three validators running even after one fails, so each error
		// TextView is updated in one pass; && would stop at the first failure and leave the later
		// errors unshown.
		return UIUtils.validateMonto(monto.getText().toString(), montoError, 99999.99)
				& UIUtils.validateNotEmptyError(clave.getText().toString(), claveError)
				& UIUtils.validateNotEmptyError(descripcion.getText().toString(), descripcionError);
	}

	public void postSolicitarCredito(boolean credito) {
		backtask = null;
		if (credito) {
			UIUtils.alertBack(this, "Notificación", "Tu solicitud de crédito fue aceptada", this);
		} else {
			UIUtils.alert(this, "¡Advertencia!", "Tu solicitud de crédito fue rechazada");
		}
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(false);
		helpConfig.setShowTutorial(false);
		return helpConfig;
	}

}
