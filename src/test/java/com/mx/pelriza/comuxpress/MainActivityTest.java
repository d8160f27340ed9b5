/*
 * Robolectric tests of the login screen against the stub backend. setUp grants phone-state and
 * fine-location permissions, gives the telephony service a fixed IMEI and opens MainActivity. The
 * login helper types the password and clave, presses the button and drains the main looper, where
 * Pruebas.backend leaves the results of tasks run inline. The tests cover a successful entry, a
 * rejected password and an empty field.
 */
package com.mx.pelriza.comuxpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.InitialConfig;
import com.mx.pelriza.comuxpress.model.Rol;
import com.mx.pelriza.comuxpress.model.TerminalGeo;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // seed: nip 1002, CLIENTE, contraseña 1002, clave 10021002
    private static final String IMEI = "356938035643809";
    /**
     * Stopped in tearDown so the next test can start its own backend on the same port.
     */
    private Backend backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        activity = Pruebas.abrir(Robolectric.buildActivity(MainActivity.class));
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    private void login(String password, String clave) {
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etClave)).setText(clave);
        activity.findViewById(R.id.btnLogin).performClick();
        // Without idling, the login result would still be queued, so nothing would be stored or
        // started yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void entrarAbreElMenuYEnviaLaPosicion() throws Exception {
        // The last known GPS fix must exist before logging in. The test later reads it back
        // through the backend's geolocation query for this IMEI.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(19.0512);
        location.setLongitude(-98.2021);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        login("1002", "10021002");

        InitialConfig session = InternalStorageService.getInstance().getSessionData();
        // The typed nip 1002 comes back padded to eight digits. The password is the one entered on
        // screen, not one from the server.
        assertEquals("00001002", session.getNip());
        assertEquals(Rol.CLIENTE, session.getRol());
        assertEquals("1002", session.getPassword());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Grid_Menu.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("Aviso"));

        Grid_Menu menu = Robolectric.buildActivity(Grid_Menu.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) menu.findViewById(R.id.layout_Menu);
        // Counts the options the menu grid offers this CLIENTE session.
        assertEquals(20, grid.getAdapter().getCount());

        TerminalGeo geo = new RestService().consultarGeolocalizacion(activity, session.getNip(), IMEI);
        // Latitude is compared within 0.0001 degrees.
        assertEquals(19.0512, geo.getLocalizacion()[0].getUltimaLatitud(), 0.0001);
    }

    @Test
    public void contrasenaIncorrectaMuestraElRechazo() {
        login("9999", "10021002");

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contraseña o clave incorrecta", shadowOf(alert).getMessage().toString());
        // A rejected login starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void campoVacioMuestraSuErrorYNoEnviaNada() {
        login("1002", "");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvClaveError).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvPasswordError).getVisibility());
        // No dialog at all means validation stopped the login before any dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
