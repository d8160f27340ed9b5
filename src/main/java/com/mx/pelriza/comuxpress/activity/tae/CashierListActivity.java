/*
 * Shows a list of cashiers passed in as a JSON array under the "cashiers" extra, and on a tap
 * shows an alert with that cashier's details. Gson decodes the JSON into Cashier objects. They are
 * wrapped as a list that the adapter and the click handler share and index by the same position.
 * Back navigation returns to Grid_Menu instead of the previous screen.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterCashierList;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.GridMenuPS;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.Cashier;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.utils.ExpandableHeightListView;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CashierListActivity extends BaseDrawerActivity {
	private static final String TAG = GridMenuPS.class.getSimpleName();

	private ExpandableHeightListView listView;
	private Context context;
	private List<Cashier> cashiers = new ArrayList<Cashier>();
	private AdapterCashierList adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_list_cashier);

		context = this;

		String cashiersJson = getIntent().getExtras().getString("cashiers");
		Gson gson = new Gson();
		Cashier[] cashierArray = gson.fromJson(cashiersJson, Cashier[].class);
		// Arrays.asList returns a fixed-size list backed by the array, and it replaces the empty
		// ArrayList from the field initializer; calling add or remove on it throws
		// UnsupportedOperationException.
		cashiers = Arrays.asList(cashierArray);
		listView = (ExpandableHeightListView) findViewById(R.id.layout_cashierslist);
		adapter = new AdapterCashierList(context, cashiers);
		listView.setAdapter(adapter);
		listView.setExpanded(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The pattern groups thousands and keeps at most two decimals: for example, a
				// saldo of "1234.5" prints as 1,234.5 where the locale groups with commas.
				DecimalFormat formateador = new DecimalFormat("###,###.##");
				Cashier c = cashiers.get(position);
				float saldo = Float.parseFloat(c.getSaldo());
				StringBuilder sb = new StringBuilder();
				// In the Estatus line, a bloqueo of "0" shows as Inactivo and any other value
				// shows as Activo.
				sb.append("Nip : ")
						.append(c.getNip())
						.append("\n")
						.append("Nombre : ")
						.append(c.getNombreCompleto())
						.append("\n")
						.append("Email : ")
						.append(c.getEmail())
						.append("\n")
						.append("Alias : ")
						.append(c.getAlias())
						.append("\n")
						.append("Saldo : $ ")
						.append(formateador.format(saldo))
						.append("\n")
						.append("Estatus : ")
						.append((c.getBloqueo().equals("0")) ? "Inactivo"
								: "Activo").append("\n");

				UIUtils.alert(context, "Detalle Cajero", sb.toString());
			}
		});

	}

	@Override
	public void onBackPressed() {
		Intent in = new Intent(this, Grid_Menu.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing Grid_Menu in the task and finishes the
		// activities above it; finish() removes this screen in either case.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(in);
		this.finish();
	}

	public void creaCajero(View view) {

	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer helpConfig=new ConfigBaseDrawer();
		helpConfig.setShowHelp(false);
		helpConfig.setShowTutorial(false);
		return helpConfig;
	}
}
