// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment (not available here):
// a support-v4 Fragment whose view is a TextView in which its stand-in GoogleMap lists what it shows.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap mapa;
    private final List<OnMapReadyCallback> pendientes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView vista = new TextView(inflater.getContext());
        mapa = new GoogleMap(vista);
        for (OnMapReadyCallback callback : pendientes)
            entregar(callback);
        pendientes.clear();
        return vista;
    }

    /** Like the real one, answers later on the main thread, once the map exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapa == null)
            pendientes.add(callback);
        else
            entregar(callback);
    }

    private void entregar(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }
}
