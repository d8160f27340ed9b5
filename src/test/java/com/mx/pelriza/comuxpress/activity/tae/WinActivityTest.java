/*
 * Logs in as account 1002 against the local backend, reaches the invitation screen from the grid
 * menu and fills every field in setUp, so each test starts from a valid form. One test sends the
 * form and reads what the backend recorded. The other breaks two fields and checks that nothing is
 * sent.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

/**
 * "Invitar Amigo" del cliente 1002: la invitacion llega al backend de prueba
 */
@RunWith(RobolectricTestRunner.class)
public class WinActivityTest {

    private Backend backend;
    private WinActivity pantalla;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        Pruebas.entrar("1002", "10021002", "356938035643809");
        Grid_Menu menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 18, 18);
        // The screen is built from the intent the grid started when position 18 was clicked, not
        // from a fresh intent.
        pantalla = Pruebas.abrir(Robolectric.buildActivity(WinActivity.class, shadowOf(menu).getNextStartedActivity()));
        escribe(R.id.editTextRecomiendaNombre, "Pedro");
        escribe(R.id.editTextRecomiendaApellidoP, "Gómez");
        escribe(R.id.editTextRecomiendaApellidoM, "Ruiz");
        escribe(R.id.editTextRecomiendaLadaTelefono, "222");
        escribe(R.id.editTextRecomiendaTelefono, "5551234");
        escribe(R.id.editTextRecomiendaMovil, "2221112233");
        escribe(R.id.editTextRecomiendaMail, "pedro@correo.mx");
        escribe(R.id.editTextRecomiendaMensaje, "Únete a ComuXpress");
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    private void escribe(int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    @Test
    public void invitacionLlegaAlBackend() {
        pantalla.win100App(null);
        // Idling runs the work queued on the main looper after sending, so the result dialog
        // exists before it is looked up.
        shadowMainLooper().idle();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Se envio la invitación con éxito", shadowOf(aviso).getMessage().toString());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(pantalla.isFinishing());

        JsonObject invitacion = backend.estado().invitaciones.get(0);
        // The backend stores the request body as the app sent it, so the nip is in the zero-padded
        // eight-digit form that login in the backend returns (pad8 of "1002"), not "1002".
        assertEquals("00001002", invitacion.get("nip").getAsString());
        // The phone is the area code and the number typed in setUp, joined: "222" + "5551234"
        // gives "2225551234".
        assertEquals("2225551234", invitacion.get("telefono").getAsString());
        assertEquals("pedro@correo.mx", invitacion.get("email").getAsString());
    }

    @Test
    public void correoYCelularInvalidosNoSeEnvian() {
        // Compared with setUp's valid values, the mail has no dot in its domain and the mobile has
        // 5 digits instead of 10.
        escribe(R.id.editTextRecomiendaMail, "pedro@correo");
        escribe(R.id.editTextRecomiendaMovil, "22212");
        pantalla.win100App(null);
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.editTextErrorEmail).getVisibility());
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.tvErrorMovil).getVisibility());
        // No dialog and no recorded invitation together show that the request never reached the
        // backend.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(backend.estado().invitaciones.isEmpty());
    }
}
