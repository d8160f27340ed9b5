/*
 * Lists past top-ups. onCreate starts a ConsultaRecargasTask, passing the postConsultaRecargas
 * string resource as the method name. postConsultaRecargas clears the pending task, then shows the
 * empty notice when the list is null or fills the ListView through AdapterListRecargas otherwise.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterListRecargas;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Reload;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.ConsultaRecargasTask;

import java.util.List;

public class ReloadListActivity extends BaseDrawerActivity {

	private static final String TAG = ReloadListActivity.class.getSimpleName();
	private ListView lvRecargas;
	private TextView tvVacio;
	private BackAsyncTask backtask;
	private AdapterListRecargas adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_list_reloads);
		lvRecargas = (ListView) findViewById(R.id.lvReloads);
		tvVacio = (TextView) findViewById(R.id.tvListaRecargasVacia);
		
		doExecuteTask(new ConsultaRecargasTask(this, getResources().getString(R.string.postConsultaRecargas)));
	}

	private void doExecuteTask(BackAsyncTask task) {
		// Only one query at a time; a call while backtask is set is ignored.
		if (backtask == null) {
			backtask = task;
			backtask.execute((Void[])null);
		}
		
	}

	public void postConsultaRecargas(List<Reload> listResponseRecargas){
		// Cleared so doExecuteTask can start a new query.
		backtask = null;
		// Only null shows the empty notice; an empty list hides it and sets an adapter with no
		// rows.
		if(listResponseRecargas == null){
			tvVacio.setVisibility(View.VISIBLE);
		}else{
			tvVacio.setVisibility(View.GONE);
			
			adapter = new AdapterListRecargas(getApplicationContext(), listResponseRecargas);
			lvRecargas.setAdapter(adapter);			
		}
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer config = new ConfigBaseDrawer();
		config.setShowHelp(false);
		config.setShowTutorial(false);
		return config;
	}
}
