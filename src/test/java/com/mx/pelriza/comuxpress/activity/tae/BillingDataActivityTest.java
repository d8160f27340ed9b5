/*
 * Tests the billing-data screen for account 1002 on Robolectric with the test backend. Menu
 * position 5 shows a list dialog whose first item opens BillingDataActivity.
 * pantallaDatosFiscales() returns the controller without opening it, so the camera test can
 * recreate the same screen, while datosFiscales() opens it. The main test checks that an invalid
 * RFC is refused without storing anything, then sends a valid one and reopens the screen to read
 * back every saved value.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Colonia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.Backend;

/**
 * "Facturación" del cliente 1002: llenar los datos fiscales, guardarlos y verlos al volver a abrir (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class BillingDataActivityTest {

    private Backend backend;
    /**
     * Opened once in setUp. Each call to pantallaDatosFiscales() taps it again, which is how saved
     * data gets loaded into a new screen.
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

    /** "Facturación" > "Llenar o editar datos fiscales". */
    private ActivityController<BillingDataActivity> pantallaDatosFiscales() {
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 5, 5);
        // clickOnItem(0) picks the first option of the list dialog the grid tap opened. The idle
        // lets the resulting launch happen before the intent is read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowMainLooper().idle();
        return Robolectric.buildActivity(BillingDataActivity.class, shadowOf(menu).getNextStartedActivity());
    }

    private BillingDataActivity datosFiscales() {
        return Pruebas.abrir(pantallaDatosFiscales());
    }

    private static String texto(BillingDataActivity pantalla, int id) {
        return ((EditText) pantalla.findViewById(id)).getText().toString();
    }

    /**
     * Idles after setSelection so anything posted by the selection finishes before the next
     * spinner is used. The test picks spinner1, spinner2 and spinner3 in that order.
     */
    private static void elige(BillingDataActivity pantalla, int id, int posicion) {
        ((Spinner) pantalla.findViewById(id)).setSelection(posicion);
        shadowMainLooper().idle();
    }

    @Test
    public void datosGuardadosSeMuestranAlVolver() {
        BillingDataActivity pantalla = datosFiscales();
        ((EditText) pantalla.findViewById(R.id.editTextBillingRazon)).setText("Abarrotes Don Jorge SA");
        ((EditText) pantalla.findViewById(R.id.editTextBillingRfc)).setText("XYZ");
        ((EditText) pantalla.findViewById(R.id.editTextBillingEmaildata)).setText("facturas@donjorge.mx");
        ((EditText) pantalla.findViewById(R.id.editTextBillingCalle)).setText("16 de Septiembre");
        ((EditText) pantalla.findViewById(R.id.editTextBillingNumeroExterior)).setText("4305");
        // These positions are read back after reopening: spinner1 at 21 as "Puebla" and spinner3
        // at 1 as "Centro".
        elige(pantalla, R.id.spinner1, 21);
        elige(pantalla, R.id.spinner2, 1);
        elige(pantalla, R.id.spinner3, 1);
        // un RFC que no cumple UIUtils.isRFCValid no se envia
        pantalla.sendBilling(null);
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.editTextBillingRfcError).getVisibility());
        // Reads the backend's state directly: account 1002 still has no billing data after the
        // refused attempt.
        assertNull(backend.estado().cuentas.stream().filter(c -> c.nip.equals("1002")).findFirst().get().facturacion);

        ((EditText) pantalla.findViewById(R.id.editTextBillingRfc)).setText("ADJ0501019K3");
        // A well-formed RFC replaces the invalid one, so the second send passes validation and
        // shows the success dialog.
        pantalla.sendBilling(null);
        shadowMainLooper().idle();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Se enviaron los datos de facturación con éxito", shadowOf(aviso).getMessage().toString());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();

        // Reopening goes through the menu again, so the values shown come from the backend and not
        // from the old screen.
        pantalla = datosFiscales();
        assertEquals("Abarrotes Don Jorge SA", texto(pantalla, R.id.editTextBillingRazon));
        assertEquals("ADJ0501019K3", texto(pantalla, R.id.editTextBillingRfc));
        assertEquals("16 de Septiembre", texto(pantalla, R.id.editTextBillingCalle));
        assertEquals("Puebla", ((Catalogo) ((Spinner) pantalla.findViewById(R.id.spinner1)).getSelectedItem()).getDescripcion());
        assertEquals("Centro", ((Colonia) ((Spinner) pantalla.findViewById(R.id.spinner3)).getSelectedItem()).getNombreColonia());
        // The postal code was never typed; the test expects it filled from the selected
        // settlement.
        assertEquals("72000", texto(pantalla, R.id.editTextBillingCodigoPostal));
    }

    @Test
    public void fotoDeLaCamaraLlegaAunqueSeRecreeLaPantalla() throws Exception {
        // The controller is built but not opened so it can be handed to the helper. Its lambda
        // reads controller.get() on each run and so targets the current instance.
        ActivityController<BillingDataActivity> controller = pantallaDatosFiscales();
        Pruebas.abrir(controller);
        BillingDataActivity pantalla = Pruebas.fotoTrasRecrear(controller, () -> controller.get().takePicture(null));
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.imagePaneles).getVisibility());
    }
}
