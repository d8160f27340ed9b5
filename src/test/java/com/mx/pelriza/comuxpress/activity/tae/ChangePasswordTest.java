/*
 * Tests the password change for account 1001 on Robolectric with the test backend; setUp logs in
 * and opens the screen from menu position 12. llenar() fills the current password, the new one,
 * its confirmation and the security key, then presses the button; when the fields pass, this asks
 * for confirmation in a dialog. confirmar() accepts that dialog and returns the reply. After a
 * successful change the old password is refused with a 401 and the new one logs in to the same
 * account. A wrong key or a mismatched confirmation changes nothing.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.mx.pelriza.comuxpress.MainActivity;
import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;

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
 * "Contraseña" del distribuidor 1001: el cambio regresa al login, donde solo entra la contraseña nueva (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * The same device id is used for every login, so only the password varies between attempts.
     */
    private static final String IMEI = "351756051523999";
    private Backend backend;
    private ChangePassword pantalla;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        Pruebas.entrar("1001", "10011001", IMEI);
        Grid_Menu menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 12, 12);
        pantalla = Pruebas.abrir(Robolectric.buildActivity(ChangePassword.class, shadowOf(menu).getNextStartedActivity()));
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    private void llenar(String actual, String nueva, String confirmacion, String clave) {
        ((EditText) pantalla.findViewById(R.id.editText1)).setText(actual);
        ((EditText) pantalla.findViewById(R.id.editText2)).setText(nueva);
        ((EditText) pantalla.findViewById(R.id.editText3)).setText(confirmacion);
        ((EditText) pantalla.findViewById(R.id.etPasswordClave)).setText(clave);
        pantalla.findViewById(R.id.changepassButton).performClick();
    }

    /** Confirma con "Si" y devuelve la respuesta mostrada. */
    private AlertDialog confirmar() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply dialog only appears after posted work runs, so the looper is idled before it
        // is read.
        shadowMainLooper().idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void despuesDelCambioSoloEntraLaNueva() throws Exception {
        llenar("1001", "2002", "2002", "10011001");
        AlertDialog respuesta = confirmar();
        assertEquals("Tu contraseña se cambió con éxito, ingresa de nuevo", shadowOf(respuesta).getMessage().toString());
        respuesta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        // Accepting the reply starts the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());

        // The old password is now refused: the login helper throws RestException with code 401.
        assertEquals(401, assertThrows(RestException.class, () -> Pruebas.entrar("1001", "10011001", IMEI)).getErrorCode());
        // The new password logs in to the same account, whose nip comes back as "00001001".
        assertEquals("00001001", Pruebas.entrar("2002", "10011001", IMEI).getNip());
    }

    @Test
    public void claveIncorrectaNoCambiaLaContrasena() throws Exception {
        llenar("1001", "2002", "2002", "99999999");
        assertEquals("La clave de seguridad es incorrecta", shadowOf(confirmar()).getMessage().toString());
        // No activity was started, so the screen did not send the user back to login.
        assertNull(shadowOf(pantalla).getNextStartedActivity());
        assertEquals("00001001", Pruebas.entrar("1001", "10011001", IMEI).getNip());
    }

    @Test
    public void confirmacionDistintaSeMarcaYNoPregunta() {
        llenar("1001", "2002", "2003", "10011001");
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.widget6error).getVisibility());
        // ShadowDialog tracks every kind of dialog, so null shows that not even the confirmation
        // was asked.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
