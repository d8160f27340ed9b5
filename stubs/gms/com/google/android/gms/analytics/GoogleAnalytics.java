// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics (not available here):
// only getInstance and newTracker, the members AplicationAnalytics calls; it reports nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instancia;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instancia == null)
            instancia = new GoogleAnalytics();
        return instancia;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
