/*
 * Tests the sign-up screen reached from the login's create-account button, on Robolectric with the
 * test backend. setUp fills every field with valid data, and each test changes only what it checks
 * before registrarme() submits. A valid form shows a thank-you dialog, finishes when the dialog is
 * accepted and leaves a pre-registration in the backend state. A mismatched email confirmation, an
 * underage birth date or a missing sex each show their error on screen, open no dialog and store
 * nothing.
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
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.MainActivity;
import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stub.backend.Backend;

/**
 * Registro desde el login: cada campo se revisa en pantalla y el pre-registro valido queda en el backend de prueba
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountActivityTest {

    private Backend backend;
    private CreateAccountActivity pantalla;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        MainActivity login = Pruebas.abrir(Robolectric.buildActivity(MainActivity.class));
        login.findViewById(R.id.btnCreateAccount).performClick();
        // The registration screen is built from the intent the login's button started.
        pantalla = Pruebas.abrir(Robolectric.buildActivity(CreateAccountActivity.class, shadowOf(login).getNextStartedActivity()));
        escribe(R.id.etRegistroNombre, "Ana");
        escribe(R.id.etRegistroApellidoPaterno, "Torres");
        escribe(R.id.etRegistroApellidoMaterno, "Vega");
        // Area code and phone are typed into separate fields; the backend receives them joined.
        escribe(R.id.etRegistroLada, "222");
        escribe(R.id.etRegistroTelefono, "5556677");
        escribe(R.id.etRegistroMovil, "2223334455");
        escribe(R.id.etRegistroEmail, "ana@correo.mx");
        escribe(R.id.etRegistroConfirmacionEmail, "ana@correo.mx");
        escribe(R.id.etRegistroFechaNacimiento, "01/06/1990");
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    private void escribe(int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    /**
     * The female option is clicked only when asked. Otherwise no sex is chosen at all, which the
     * underage test relies on.
     */
    private void registrarme(boolean mujer) {
        if (mujer) {
            pantalla.findViewById(R.id.rbRegistroMujer).performClick();
        }
        // Calls the submit handler directly with a null view, then idles so any posted dialog or
        // request completes.
        pantalla.registro(null);
        shadowMainLooper().idle();
    }

    @Test
    public void registroValidoQuedaEnElBackend() {
        registrarme(true);
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gracias Ana, recibimos tu registro. Te enviaremos tus datos de acceso a ana@correo.mx",
                shadowOf(aviso).getMessage().toString());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(pantalla.isFinishing());

        JsonObject registro = backend.estado().preregistros.get(0);
        // The joined area code and number: "222" + "5556677" gives "2225556677".
        assertEquals("2225556677", registro.get("telefono").getAsString());
        // Choosing the female option is stored as "F".
        assertEquals("F", registro.get("sexo").getAsString());
        assertEquals("01/06/1990", registro.get("fechaNacimiento").getAsString());
    }

    @Test
    public void correosDistintosSeRechazanEnPantalla() {
        escribe(R.id.etRegistroConfirmacionEmail, "ana@correo.com");
        registrarme(true);
        TextView error = (TextView) pantalla.findViewById(R.id.tvRegistroConfirmacionEmailError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Los correos no coinciden", error.getText().toString());
        // With no dialog of any kind and an empty pre-registration list, validation stopped the
        // submit on the screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(backend.estado().preregistros.isEmpty());
    }

    @Test
    public void menorDeEdadYSinSexoSeRechazan() {
        // The birth date is today minus 17 years, so it stays underage whenever the test runs. It
        // uses the same dd/MM/yyyy pattern as the valid date.
        Calendar hace17 = Calendar.getInstance();
        hace17.add(Calendar.YEAR, -17);
        escribe(R.id.etRegistroFechaNacimiento, new SimpleDateFormat("dd/MM/yyyy").format(hace17.getTime()));
        registrarme(false);
        assertEquals("Debes ser mayor de edad para registrarte.",
                ((TextView) pantalla.findViewById(R.id.tvRegistroFechaNacimientoError)).getText().toString());
        // registrarme(false) chose no sex, so that error shows alongside the age error.
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.tvsexoError).getVisibility());
        assertTrue(backend.estado().preregistros.isEmpty());
    }
}
