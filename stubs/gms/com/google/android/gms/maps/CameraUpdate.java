// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (not available here):
// the position and zoom the camera is asked to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng posicion;
    final float zoom;

    CameraUpdate(LatLng posicion, float zoom) {
        this.posicion = posicion;
        this.zoom = zoom;
    }
}
