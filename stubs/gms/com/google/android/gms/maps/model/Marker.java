// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (not available here):
// a marker placed on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions opciones;

    public Marker(MarkerOptions opciones) {
        this.opciones = opciones;
    }

    @Override
    public String toString() {
        return opciones.toString();
    }
}
