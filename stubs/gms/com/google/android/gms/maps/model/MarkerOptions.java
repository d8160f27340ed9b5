// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (not available here):
// keeps the anchor, icon and position MapActivity sets.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private BitmapDescriptor icono;
    private LatLng posicion;

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icono = icon;
        return this;
    }

    /**
     * A null position is kept here, unlike the real method, which throws.
     */
    public MarkerOptions position(LatLng latLng) {
        this.posicion = latLng;
        return this;
    }

    @Override
    public String toString() {
        return "Marcador " + posicion + " ancla (" + anchorU + ", " + anchorV + ")"
                + (icono == null ? "" : " icono 0x" + Integer.toHexString(icono.recurso));
    }
}
