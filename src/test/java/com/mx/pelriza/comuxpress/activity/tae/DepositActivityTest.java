/*
 * Exercises the deposit options of the menu against a test backend, signed in as account 1002. The
 * depositos helper opens the options dialog, registro fills the deposit form, and ficha feeds a
 * generated PNG through a registered content Uri as if picked from the gallery. The tests check
 * the form's refusal when the image is missing, the registered deposit in the backend state and in
 * the deposit list, the out-of-hours notice, the credit-payment flag, and a camera photo surviving
 * screen recreation.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.Deposit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stub.backend.Backend;

/**
 * "Depósitos" del cliente 1002 desde el menu: registro con la ficha de la galeria y "Consultar Depósitos" (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    private Backend backend;
    /**
     * Built once in setUp and shared by the helpers, so every option dialog and started intent is
     * read from this same menu.
     */
    private Grid_Menu menu;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        Pruebas.entrar("1002", "10021002", "356938035643809");
        menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /** "Depósitos" y luego la opcion n de la lista. */
    private AlertDialog depositos(int opcion) {
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 10, 10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcion);
        shadowMainLooper().idle();
        // Returns the dialog that is current after the choice, so callers can inspect a notice the
        // choice raised instead of a started screen.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private DepositActivity registro() {
        depositos(0);
        // Amount 250.50 is typed here and expected back, formatted the same way, in the
        // confirmation message and in the list.
        DepositActivity registro = Pruebas.abrir(Robolectric.buildActivity(DepositActivity.class, shadowOf(menu).getNextStartedActivity()));
        ((EditText) registro.findViewById(R.id.referencia)).setText("123456");
        ((EditText) registro.findViewById(R.id.monto)).setText("250.50");
        ((EditText) registro.findViewById(R.id.claveDep)).setText("10021002");
        return registro;
    }

    /** La ficha elegida de la galeria. */
    private static void ficha(DepositActivity registro) {
        // The Uri only has to match the one registered with the content resolver and the one
        // returned as the pick result.
        Uri ficha = Uri.parse("content://media/external/images/media/3");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A small real bitmap is compressed to PNG, so the stream the activity reads can be
        // decoded as an image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(registro.getContentResolver()).registerInputStream(ficha, new ByteArrayInputStream(png.toByteArray()));
        // Starts the pick intent. The result is then delivered with RESULT_OK and the registered
        // Uri, as a gallery selection would be.
        registro.getPictureFromGallery(null);
        shadowOf(registro).receiveResult(shadowOf(registro).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(ficha));
    }

    @Test
    public void depositoRegistradoApareceEnConsultarDepositos() throws Exception {
        DepositActivity registro = registro();
        // Banamex pide la ficha: sin imagen no se envia
        registro.reportDeposit(null);
        assertEquals(View.VISIBLE, registro.findViewById(R.id.imageError).getVisibility());
        // Reads the backend state directly. get() throws if account 1002 is missing from the seed,
        // and an empty list proves nothing was sent.
        assertTrue(backend.estado().cuentas.stream().filter(c -> c.nip.equals("1002")).findFirst().get().depositos.isEmpty());

        ficha(registro);
        registro.reportDeposit(null);
        shadowMainLooper().idle();
        AlertDialog respuesta = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(respuesta).getMessage().toString().startsWith("Tu depósito por $250.50 quedó registrado"));
        respuesta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        // Confirming the success alert closes the registration form.
        assertTrue(registro.isFinishing());

        depositos(1);
        DepositListActivity lista = Pruebas.abrir(Robolectric.buildActivity(DepositListActivity.class, shadowOf(menu).getNextStartedActivity()));
        // The deposit just registered is expected at index 0 of the list.
        Deposit deposito = (Deposit) ((ListView) lista.findViewById(R.id.layout_deposits)).getAdapter().getItem(0);
        assertEquals("Banamex", deposito.getBank().getName());
        assertEquals("250.50", deposito.getAmount());
    }

    @Test
    public void fueraDeHorarioMuestraElHorario() {
        // horario vacio: siempre fuera de horario
        backend.horarioDepositos("23:59", "00:00");
        AlertDialog aviso = depositos(0);
        assertEquals("Aviso", shadowOf(aviso).getTitle().toString());
        // Null proves the registration form was never started; only the notice appeared.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void pagoDeCreditoMarcadoLlegaComoPagoDeCredito() {
        DepositActivity registro = registro();
        // Clicking toggles checkBox2 on, so the deposit is sent as a credit payment.
        registro.findViewById(R.id.checkBox2).performClick();
        ficha(registro);
        registro.reportDeposit(null);
        shadowMainLooper().idle();
        // Index 0 is this test's deposit, because the account starts with no deposits, as the
        // first test checks. The backend stores the flag as the string 1.
        assertEquals("1", backend.estado().cuentas.stream().filter(c -> c.nip.equals("1002")).findFirst().get()
                .depositos.get(0).get("pagoCredito").getAsString());
    }

    @Test
    public void fotoDeLaCamaraLlegaAunqueSeRecreeLaPantalla() throws Exception {
        depositos(0);
        ActivityController<DepositActivity> controller = Robolectric.buildActivity(DepositActivity.class, shadowOf(menu).getNextStartedActivity());
        Pruebas.abrir(controller);
        // The helper is given the controller and the action that starts the camera, and it returns
        // the DepositActivity to inspect afterward.
        DepositActivity registro = Pruebas.fotoTrasRecrear(controller, () -> controller.get().takePicture(null));
        // The visible image panel shows that the photo reached the recreated screen.
        assertEquals(View.VISIBLE, registro.findViewById(R.id.imagePanel).getVisibility());
    }
}
