// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (not available here):
// remembers the drawable resource of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int recurso;

    BitmapDescriptor(int recurso) {
        this.recurso = recurso;
    }
}
