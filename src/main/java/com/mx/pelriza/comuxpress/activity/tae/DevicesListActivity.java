/*
 * Starts a LastLocationTask on creation and shows the device locations it returns in a list. When
 * there are none, it shows an alert and an empty-state label instead. postLastLocationTask fills
 * or empties the list, and postEnviarMensaje shows an alert when a message response is "1". The
 * backtask field guards against starting a second task; only postEnviarMensaje clears it.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterTerminalAdmin;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Device;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.LastLocationTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.util.List;

public class DevicesListActivity extends BaseDrawerActivity {

	private String TAG = DevicesListActivity.class.getSimpleName();

	private BackAsyncTask backtask;
	private TextView tvListaVacia;
	private ListView lvTerminales;
	private AdapterTerminalAdmin adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_list_devices);
		tvListaVacia = (TextView) findViewById(R.id.tvListaUbicacionesVacia);
		lvTerminales = (ListView) findViewById(R.id.lvAdminDevices);

		doExecuteTask(new LastLocationTask(this, getResources().getString(R.string.postLastLocationTask)));
	}

	/**
	    * Runs a new BackAsyncTask unless one is already running, preventing double calls.
	    * @param task the task to execute
	    */
	private void doExecuteTask(BackAsyncTask task) {
		// A new task is ignored while backtask is set; postLastLocationTask does not reset it.
		if (backtask == null) {
			backtask = task;
			backtask.execute((Void[]) null);
		}
	}

	public void postLastLocationTask(List<Device> locations, RestException error) {
		// A null list and an empty list are treated alike. An error, if present, is only logged,
		// and the user sees the same "no locations" message either way.
		if (locations == null || locations.size() == 0) {

			if (error != null) {
				Log.e(TAG, error.getMessageError());
			}
			UIUtils.alert(this, "Dispositivos", "No hay ubicaciones disponibles por el momento.");
			tvListaVacia.setVisibility(View.VISIBLE);
		} else {
			tvListaVacia.setVisibility(View.GONE);
			adapter = new AdapterTerminalAdmin(this, locations);
			lvTerminales.setAdapter(adapter);
		}
	}

	public void postEnviarMensaje(ResponseMessage response) {
		backtask = null;
		if (response != null) {
			// Only a response of "1" produces the "Mensaje Enviado" alert; any other value, or a
			// null response, stays silent.
			if (response.getResponse().equals("1")) {
				UIUtils.alert(this, "Aviso", "Mensaje Enviado");
			}
		}
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		// Help is off, and the tutorial is on with the terminals video path.
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(false);
		helpConfig.setShowTutorial(true);
		helpConfig.setTutorialURL("android/terminales.mp4");
		return helpConfig;
	}

}
