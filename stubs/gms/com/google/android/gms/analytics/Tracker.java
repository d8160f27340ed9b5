// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (not available here):
// AplicationAnalytics hands one out; nothing in the app sends hits through it.
package com.google.android.gms.analytics;

/**
 * Unlike the real Tracker, this one has no methods for sending hits.
 */
public class Tracker {

    Tracker() {
    }
}
