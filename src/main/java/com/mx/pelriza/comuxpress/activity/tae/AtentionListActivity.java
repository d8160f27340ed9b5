/*
 * Lists the user's support tickets and opens the detail screen for the one tapped. Each onResume
 * starts a ticket query through doExecuteTask, so the list reloads whenever the screen comes back
 * to the foreground, for example after a ticket is closed in the detail screen. postConsultaTicket
 * takes the result and either fills the list or shows the empty-list message. It then passes the
 * tapped ticket's id, description and status to AtentionDetailActivity.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterTicket;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Ticket;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.ConsultaTicketTask;

import java.util.List;

public class AtentionListActivity extends BaseDrawerActivity {

	private TextView tvListaVacia;
	private ListView lvListaTickets;
	private AdapterTicket adapter;
	private BackAsyncTask backtask;
	private String TAG = AtentionListActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_list_ticket);
		lvListaTickets = (ListView) findViewById(R.id.lvAtnListaTickets);
		tvListaVacia = (TextView) findViewById(R.id.tvListaTicketsVacia);

	}

	@Override
	protected void onResume() {
		// If the previous query has not reported back yet, backtask is still set and this refresh
		// is skipped.
		doExecuteTask(new ConsultaTicketTask(this, getResources().getString(R.string.postConsultaTicket)));
		super.onResume();
	}

	// only one background task runs at a time
	private void doExecuteTask(BackAsyncTask task) {

		if (backtask == null) {
			backtask = task;
			backtask.execute((Void[]) null);
		}
	}

	public void postConsultaTicket(List<Ticket> listConsultaTicket) {

		backtask = null;
		// Null and empty results are handled the same way: the empty message shows and the adapter
		// is removed, so old tickets disappear.
		if (listConsultaTicket != null && listConsultaTicket.size() != 0) {
			tvListaVacia.setVisibility(View.GONE);
			adapter = new AdapterTicket(this, listConsultaTicket);
			lvListaTickets.setAdapter(adapter);
			lvListaTickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.d(TAG, "item_ticket: " + parent.getSelectedItem());
					// position indexes the same list that was given to the adapter, so row n maps
					// to listConsultaTicket.get(n).
					String idTicket = listConsultaTicket.get(position).getIdTicket();
					String descripcion = listConsultaTicket.get(position).getDescripcion();
					String estatusTicket = listConsultaTicket.get(position).getEstatusTicket();
					Intent intent = new Intent(AtentionListActivity.this, AtentionDetailActivity.class);
					// These keys must match the ones AtentionDetailActivity reads from its extras.
					intent.putExtra("idTicket", idTicket);
					intent.putExtra("descripcion", descripcion);
					intent.putExtra("estatusTicket", estatusTicket);
					startActivity(intent);

				}
			});
		} else {
			tvListaVacia.setVisibility(View.VISIBLE);
			lvListaTickets.setAdapter(null);
		}
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer helpConfig=new ConfigBaseDrawer();
		helpConfig.setShowHelp(false);
		helpConfig.setShowTutorial(false);
		return helpConfig;
	}

}
