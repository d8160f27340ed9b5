// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory (not available here):
// only newLatLngZoom, the one MapActivity calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * This works without map initialization, unlike the real factory, which throws until maps are
     * initialized.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
