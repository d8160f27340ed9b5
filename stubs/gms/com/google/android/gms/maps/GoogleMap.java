// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (not available here).
// It draws nothing: it keeps the camera, markers and polylines it is given and writes them as text
// into the view of its SupportMapFragment, so a screen dump shows what the map would.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final TextView vista;
    private boolean miUbicacion;
    private CameraUpdate camara;
    private final List<Marker> marcadores = new ArrayList<>();
    private final List<PolylineOptions> lineas = new ArrayList<>();

    GoogleMap(TextView vista) {
        this.vista = vista;
        mostrar();
    }

    public void setMyLocationEnabled(boolean enabled) {
        miUbicacion = enabled;
        mostrar();
    }

    public void moveCamera(CameraUpdate update) {
        camara = update;
        mostrar();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marcador = new Marker(options);
        marcadores.add(marcador);
        mostrar();
        return marcador;
    }

    public void addPolyline(PolylineOptions options) {
        lineas.add(options);
        mostrar();
    }

    private void mostrar() {
        StringBuilder texto = new StringBuilder("Mapa");
        if (miUbicacion)
            texto.append("\nMi ubicación activada");
        if (camara != null)
            texto.append("\nCámara ").append(camara.posicion).append(" zoom ").append(camara.zoom);
        for (Marker marcador : marcadores)
            texto.append('\n').append(marcador);
        for (PolylineOptions linea : lineas)
            texto.append('\n').append(linea);
        vista.setText(texto);
    }
}
