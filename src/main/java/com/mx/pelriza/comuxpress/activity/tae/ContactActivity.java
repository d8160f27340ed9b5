/*
 * Shows a static contact screen inside the shared drawer layout, with a back action and a help
 * configuration that turns off both the help option and the tutorial.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.os.Bundle;
import android.view.View;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;

public class ContactActivity extends BaseDrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_contact);
	}

	/**
	 * Click handler with the public, single View argument signature that layouts can name in XML;
	 * it just runs the normal back navigation.
	 */
	public void back(View view) {
		super.onBackPressed();
	}
	
	@Override
	public ConfigBaseDrawer getHelpConfig()
	{
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(false);
		helpConfig.setShowTutorial(false);
		return helpConfig;
	}

}
