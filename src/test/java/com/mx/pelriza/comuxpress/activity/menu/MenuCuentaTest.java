/*
 * Robolectric tests of the account options in distributor 1001's menu. They log in directly
 * through Pruebas.entrar instead of the login screen, then open Grid_Menu with that session. Each
 * test clicks an option and picks an item or button in the resulting dialog. It then drains the
 * main looper and checks the result message or the backend's recorded state.
 */
package com.mx.pelriza.comuxpress.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.MainActivity;
import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.tae.ContactActivity;
import com.mx.pelriza.comuxpress.connection.RestException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stub.backend.Backend;

/**
 * Opciones de la cuenta en el menu del distribuidor 1001: Solicita tu Clave / Nip, Ifai y Contacto (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class MenuCuentaTest {

    private static final String IMEI = "351756051523999";
    private Backend backend;
    private Grid_Menu menu;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        Pruebas.entrar("1001", "10011001", IMEI);
        menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /**
     * Both the position and the id are the option index, e.g. 14 for the nip request.
     */
    private AlertDialog toca(int opcion) {
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, opcion, opcion);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String mensaje() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void solicitarNipLoEnviaAlCorreo() {
        shadowOf(toca(14)).clickOnItem(0);
        shadowMainLooper().idle();
        assertEquals("La información solicitada se ha enviado a tu correo electrónico.", mensaje());
        // The backend keeps every email it sends, and the newest is the last one in the list.
        List<JsonObject> correos = backend.estado().correos;
        JsonObject correo = correos.get(correos.size() - 1);
        assertEquals("laura@pelriza.mx", correo.get("para").getAsString());
        assertEquals("Tu nip es 1001", correo.get("texto").getAsString());
    }

    @Test
    public void regenerarClaveRegresaAlLoginConLaNueva() throws Exception {
        // Item 1 of option 13 asks for the current clave before generating a new one.
        shadowOf(toca(13)).clickOnItem(1);
        AlertDialog pide = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pide.findViewById(R.id.etAlert)).setText("10011001");
        pide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        // Accepting the result dialog sends the user back to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // The regenerated clave is read from the backend's account list.
        String nueva = backend.estado().cuentas.stream().filter(c -> c.nip.equals("1001")).findFirst().get().clave;
        // The old clave is now refused with error code 401.
        assertEquals(401, assertThrows(RestException.class, () -> Pruebas.entrar("1001", "10011001", IMEI)).getErrorCode());
        // The new clave logs in and yields the padded nip.
        assertEquals("00001001", Pruebas.entrar("1001", nueva, IMEI).getNip());
    }

    @Test
    public void ifaiMuestraElAvisoDePrivacidad() {
        toca(16);
        assertEquals(menu.getString(R.string.privacy), mensaje());
    }

    @Test
    public void contactoAbreSuPantallaYRegresa() {
        toca(17);
        // ContactActivity is built from the Intent the menu started.
        ContactActivity contacto = Pruebas.abrir(Robolectric.buildActivity(ContactActivity.class, shadowOf(menu).getNextStartedActivity()));
        // back with a null View finishes the screen.
        contacto.back(null);
        assertTrue(contacto.isFinishing());
    }
}
