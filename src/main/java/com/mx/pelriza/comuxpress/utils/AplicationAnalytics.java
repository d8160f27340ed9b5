/*
 * Application subclass supplying Google Analytics trackers. getTracker, synchronized on the
 * application object, builds a new Tracker from the app_tracker XML on every call.
 */
package com.mx.pelriza.comuxpress.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mx.pelriza.comuxpress.R;

/** GoogleAnalytics. **/
public class AplicationAnalytics extends Application{
	
	/** Tracker. **/
	synchronized public Tracker getTracker() {
		
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
		return t;
	  }
}
