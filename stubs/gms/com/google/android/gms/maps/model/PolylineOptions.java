// Stand-in for Google Play services' com.google.android.gms.maps.model.PolylineOptions (not available here):
// keeps the color, width and points MapActivity sets.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private int color = 0xff000000;
    private float ancho = 10f;
    private final List<LatLng> puntos = new ArrayList<>();

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.ancho = width;
        return this;
    }

    public PolylineOptions add(LatLng point) {
        puntos.add(point);
        return this;
    }

    @Override
    public String toString() {
        return "Línea color #" + String.format("%08X", color) + " ancho " + ancho + " puntos " + puntos;
    }
}
