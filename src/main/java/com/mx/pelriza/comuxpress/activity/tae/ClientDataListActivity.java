/*
 * Shows client data records passed in as a JSON array under the "clientdata" extra. Gson decodes
 * the JSON into ClientData objects, which are wrapped as a fixed-size list and given to
 * AdapterClientDataList for an expanded list view. Tapping a row has no effect. Back navigation
 * returns to Grid_Menu rather than to the previous screen, using the same flags as the cashier
 * list.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterClientDataList;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.GridMenuPS;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.ClientData;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.utils.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientDataListActivity extends BaseDrawerActivity {
	private static final String TAG = GridMenuPS.class.getSimpleName();

	private ExpandableHeightListView listView;
	private Context context;
	private List<ClientData> clientDatas = new ArrayList<ClientData>();
	private AdapterClientDataList adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_list_client_data);
		context = this;

		// The launching intent must carry extras, because they are used without a null check; the
		// key is "clientdata", all lowercase.
		String clientDataJson = getIntent().getExtras().getString("clientdata");
		Gson gson = new Gson();
		ClientData[] clientDataArray = gson.fromJson(clientDataJson, ClientData[].class);
		// This fixed-size list replaces the empty ArrayList from the field initializer.
		clientDatas = Arrays.asList(clientDataArray);
		listView = (ExpandableHeightListView) findViewById(R.id.layout_client_data);
		adapter = new AdapterClientDataList(context, clientDatas);
		listView.setAdapter(adapter);
		listView.setExpanded(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
			}
		});

	}

	@Override
	public void onBackPressed() {
		Intent in = new Intent(this, Grid_Menu.class);
		// This brings back an existing Grid_Menu and finishes anything above it; finish() removes
		// this screen in either case.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(in);
		this.finish();
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer helpConfig=new ConfigBaseDrawer();
		helpConfig.setShowHelp(false);
		helpConfig.setShowTutorial(false);
		return helpConfig;
	}
}
