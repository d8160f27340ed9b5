/*
 * Shows on a map the recorded locations of one terminal, identified by the imeiGeo intent extra,
 * together with its battery, signal, carrier and a date. onCreate binds the labels, reads the
 * extra and requests the map asynchronously. onMapReady stores the map, centres it on a fixed
 * default point and starts a GeolocalizacionTask for that IMEI. postGeolocalizacion handles a
 * result: on an error or an empty list it hides the terminal panel and shows an alert whose button
 * navigates back. Otherwise it fills the labels, draws a red line through every location, and
 * marks and centres on the first one.
 */
package com.mx.pelriza.comuxpress.activity.tae.admin;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.TerminalGeo;
import com.mx.pelriza.comuxpress.task.GeolocalizacionTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseDrawerActivity implements OnMapReadyCallback
{
    /**
     * Assigned in onMapReady before the task starts there; the success branch of
     * postGeolocalizacion draws on it.
     */
    private GoogleMap map;
    private String TAG = MapActivity.class.getSimpleName();
    /**
     * Collects added markers; one is added per successful result.
     */
    private List<Marker> markers = new ArrayList<>();

    String imeiGeo;
    TextView tvImei;
    TextView tvDate;
    TextView tvCompany;
    TextView tvBattery;
    TextView tvSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.inflateNewLayout(R.layout.map_activity);

        tvImei = (TextView) findViewById(R.id.tvMapaImei);
        tvDate = (TextView) findViewById(R.id.tvMapaDate);
        tvCompany = (TextView) findViewById(R.id.tvMapaCompany);
        tvBattery = (TextView) findViewById(R.id.tvMapaBattery);
        tvSignal = (TextView) findViewById(R.id.tvMapaSignal);

        // Requires the launching intent to carry extras with imeiGeo, because getExtras returns
        // null when the intent has none.
        imeiGeo = getIntent().getExtras().getString("imeiGeo");


        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so no map calls are made here.
        mapFragment.getMapAsync(this);
    }

    public void postGeolocalizacion(TerminalGeo terminalGeo, RestException error)
    {
        // The error is checked before the data, so a failed request never reaches the drawing
        // code.
        if(error != null)
        {
            findViewById(R.id.layoutTerminalData).setVisibility(View.GONE);
            UIUtils.alertWithListener(this,
                    false,
                    false,
                    "¡Advertencia!",
                    error.getMessageError(),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            onBackPressed();
                        }
                    });
        } else
        {
            // A null result and an empty location array are both treated as no data and lead to
            // the same back-navigating alert.
            if(terminalGeo == null || terminalGeo.getLocalizacion().length == 0)
            {
                findViewById(R.id.layoutTerminalData).setVisibility(View.GONE);
                UIUtils.alertWithListener(this,
                        false,
                        false,
                        "Dispositivos",
                        "No hay ubicaciones disponibles por el momento.",
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
            } else
            {
                tvImei.setText(imeiGeo);
                // pila is parsed as a fraction and scaled to a percentage, e.g. "0.5" gives "Pila:
                // 50.0%".
                tvBattery.setText("Pila: "+(Float.valueOf(terminalGeo.getPila()) * 100f)+"%");
                tvCompany.setText(terminalGeo.getCompania());
                // The first location supplies the date label, the marker and the camera target.
                tvDate.setText(terminalGeo.getLocalizacion()[0].getFecha());
                tvSignal.setText("Señal: "+terminalGeo.getSenal());

                PolylineOptions poly = new PolylineOptions();
                poly.color(Color.RED);
                poly.width(5f);

                // Points are joined in array order, drawing the path between consecutive
                // locations.
                for(TerminalGeo.Localizacion localizacion:terminalGeo.getLocalizacion())
                    poly.add(new LatLng(localizacion.getUltimaLatitud(), localizacion.getUltimaLongitud()));

                map.addPolyline(poly);

                // Anchor (0, 1) places the icon's bottom-left corner on the position.
                MarkerOptions op = new MarkerOptions()
                        .anchor(0f, 1f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.celularplace))
                        .position(new LatLng(terminalGeo.getLocalizacion()[0].getUltimaLatitud(), terminalGeo.getLocalizacion()[0].getUltimaLongitud()));
                markers.add(map.addMarker(op));

                // Zoom 12 matches the default view set in onMapReady.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(terminalGeo.getLocalizacion()[0].getUltimaLatitud(), terminalGeo.getLocalizacion()[0].getUltimaLongitud()), 12f));
            }
        }
    }

    @Override
    public ConfigBaseDrawer getHelpConfig() {
        ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
        helpConfig.setShowHelp(false);
        helpConfig.setShowTutorial(false);
        return helpConfig;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.map = googleMap;
        // A null map is only logged; no task starts, so the terminal labels stay empty.
        if(map == null)
        {
            Log.e(TAG, "No se pudo iniciar el mapa");
        } else
        {
            map.setMyLocationEnabled(true);
            // Fixed starting view, shown until a successful result moves the camera.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(19.044403, -98.198582), 12f));
            // The request uses the postGeolocalizacion string resource and the IMEI read from the
            // intent.
            GeolocalizacionTask task = new GeolocalizacionTask(this,
                    getResources().getString(R.string.postGeolocalizacion), imeiGeo);
            task.execute((Void[]) null);
        }
    }
}
