/*
 * Shows a read-only list of deposits passed as a JSON array in the "deposits" intent extra. Gson
 * parses the array into Deposit objects, which AdapterListConsultaDepositos binds into an
 * ExpandableHeightListView; taps on items do nothing.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterListConsultaDepositos;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.GridMenuPS;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Deposit;
import com.mx.pelriza.comuxpress.utils.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DepositListActivity extends BaseDrawerActivity {
	
	private static final String TAG = GridMenuPS.class.getSimpleName();
	private ExpandableHeightListView listView;
	private List<Deposit> deposits = new ArrayList<Deposit>();
	private AdapterListConsultaDepositos adapter;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_list_deposits);
		context = this;

		String depositos = getIntent().getExtras().getString("deposits");
		Gson gson = new Gson();
		Deposit[] depositArray = gson.fromJson(depositos, Deposit[].class);
		// Arrays.asList gives a fixed-size list backed by the parsed array, which the adapter
		// receives directly.
		deposits = Arrays.asList(depositArray);
		listView = (ExpandableHeightListView) findViewById(R.id.layout_deposits);
		adapter = new AdapterListConsultaDepositos(context, deposits);
		listView.setAdapter(adapter);
		listView.setExpanded(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
			}

		});
	}
	
	@Override
	public ConfigBaseDrawer getHelpConfig() {
		// This screen turns off both the help option and the tutorial.
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(false);
		helpConfig.setShowTutorial(false);
		return helpConfig;
	}
}
