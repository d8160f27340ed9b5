// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptorFactory (not available here):
// only fromResource, the one MapActivity calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * This needs no map initialization, unlike the real factory.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
