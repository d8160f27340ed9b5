/*
 * Edits the reference and two extra-data lines of the business address and saves them with
 * ActualizarDireccionPerfilTask using category "2". The save button starts hidden and appears only
 * after update receives a non-null Direccion. backtask blocks a second save until update or
 * actualizarLocation sets it back to null.
 */
package com.mx.pelriza.comuxpress.activity.tae.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Direccion;
import com.mx.pelriza.comuxpress.task.ActualizarDireccionPerfilTask;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

/**
 * Ubicacion del domicilio de negocio (CAT:2): referencia y datos adicionales
 */
public class BusinessAddressLocationFragment extends Fragment implements View.OnClickListener {

	private EditText etReferencia;
	private EditText etDatosAdicionales1;
	private EditText etDatosAdicionales2;
	private Button btnGuardar;
	/**
	 * Null when no save is running; doExecuteTask sets it.
	 */
	private BackAsyncTask backtask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_address_location_fragment, container, false);
		etReferencia = (EditText) view.findViewById(R.id.etBALReferencia);
		etDatosAdicionales1 = (EditText) view.findViewById(R.id.etBALDatosAdicionales1);
		etDatosAdicionales2 = (EditText) view.findViewById(R.id.etBALDatosAdicionales2);
		btnGuardar = (Button) view.findViewById(R.id.btnBALGuardar);
		btnGuardar.setOnClickListener(this);
		//Sin domicilio de negocio no hay ubicacion que guardar
		btnGuardar.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Fills the fields from the loaded address; with null the fields stay blank and saving stays
	 * hidden, but backtask is still reset.
	 */
	public void update(Direccion direccion) {
		backtask = null;
		if(direccion != null) {
			etReferencia.setText(direccion.getReferencia());
			etDatosAdicionales1.setText(direccion.getDatosAdicionales1());
			etDatosAdicionales2.setText(direccion.getDatosAdicionales2());
			btnGuardar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if(btnGuardar.getId() == v.getId()) {
			// The task's argument order differs from the screen order: extra data 1 comes before
			// the reference, then extra data 2.
			doExecuteTask(new ActualizarDireccionPerfilTask(getActivity(), "2", etDatosAdicionales1.getText().toString(),
					etReferencia.getText().toString(), etDatosAdicionales2.getText().toString(),
					getResources().getString(R.string.postActualizarDireccionPerfil)));
		}
	}

	private void doExecuteTask(BackAsyncTask task) {
		if (backtask == null) {
			backtask = task;
			backtask.execute((Void[]) null);
		}
	}

	/**
	 * Clears backtask so another save can be sent, then confirms with an alert.
	 */
	public void actualizarLocation() {
		backtask = null;
		UIUtils.alert(getActivity(), "Actualizar", "Cambios Guardados");
	}
}
