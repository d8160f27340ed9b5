/*
 * Exercises cashier creation end to end under Robolectric, against a test backend that is started
 * before each test and stopped after it. The test signs in, opens the cashier options from the
 * menu grid, fills every field of the creation form, ticks one carrier checkbox and submits. It
 * then checks the result two ways: directly through RestService, for the carriers the new account
 * gets, and on screen, through the cashier list reached from the same menu. Both screens are
 * opened by the cajeros helper, so they are reached the same way.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.CarrierComision;
import com.mx.pelriza.comuxpress.model.Cashier;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stub.backend.Backend;

/**
 * Menu Cajeros del distribuidor 1001: crea un cajero con las compañias elegidas y lo ve en su lista (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class CreateCashierActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so each backend lives for exactly one test.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        // Signing in happens before any screen is built, so every activity below opens under this
        // account.
        Pruebas.entrar("1001", "10011001", "351756051523999");
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /** Toca "Cajeros" en el menu y la opcion dada de su lista. */
    private static Grid_Menu cajeros(int opcion) {
        Grid_Menu menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 6, 6);
        // In this test, option 0 leads to the creation form and option 1 to the cashier list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcion);
        // Running queued main-thread work records the started activity, so callers can read it
        // with getNextStartedActivity.
        shadowMainLooper().idle();
        return menu;
    }

    /**
     * The cast throws ClassCastException if the id does not belong to an EditText, which makes the
     * test fail loudly when the layout changes.
     */
    private static void escribe(CreateCashierActivity form, int id, String texto) {
        ((EditText) form.findViewById(id)).setText(texto);
    }

    @Test
    public void cajeroCreadoApareceEnLaLista() throws Exception {
        Grid_Menu menu = cajeros(0);
        CreateCashierActivity form = Pruebas.abrir(Robolectric.buildActivity(CreateCashierActivity.class,
                shadowOf(menu).getNextStartedActivity()));
        // Lets any work the form posted while opening run before the fields are filled and the
        // carrier rows are counted.
        shadowMainLooper().idle();
        escribe(form, R.id.editTextCreaCajeroNombre, "Pedro");
        escribe(form, R.id.editTextCreaCajeroApellidoP, "Lopez");
        escribe(form, R.id.editTextCreaCajeroApellidoM, "Diaz");
        escribe(form, R.id.editTextCreaCajerodaMail, "pedro@correo.mx");
        escribe(form, R.id.editTextCreaCajeroLadaTelefono, "222");
        escribe(form, R.id.editTextCreaCajeroTelefono, "3456789");
        escribe(form, R.id.editTextCreaCajeroMovil, "2221112233");
        escribe(form, R.id.editTextCreaCajeroPuestoNEgocio, "Mostrador");
        escribe(form, R.id.editTextCreaCajeroClaveSeguridad, "10011001");
        ((CheckBox) form.findViewById(R.id.crearCajeroVenderAndroid)).setChecked(true);
        // Telcel, Iusacell, Unefon, Movistar, Nextel: se elige Movistar
        LinearLayout carriers = (LinearLayout) form.findViewById(R.id.llCajeroCarriers);
        // Guards the index used next: if the number of carrier rows changed, index 3 could point
        // at a different carrier than the one the later check expects.
        assertEquals(5, carriers.getChildCount());
        ((CheckBox) carriers.getChildAt(3)).setChecked(true);

        // The click handler is called directly, so no View is available and null is passed.
        form.creaCajero(null);
        shadowMainLooper().idle();
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Se creó el Cajero con éxito", shadowOf(alerta).getMessage().toString());
        // Pressing the positive button on the success alert is what closes the form, which
        // isFinishing then confirms.
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(form.isFinishing());

        // al cajero nuevo (nip 1006) solo le llega la compañia elegida
        JsonObject json = new JsonObject();
        // The test expects the created cashier to receive nip 1006 from the seeded backend data.
        json.addProperty("nip", "1006");
        List<CarrierComision> comisiones = new RestService().getCarriers(RuntimeEnvironment.getApplication(), json);
        // Only one carrier checkbox was ticked, so exactly one commission entry must come back,
        // and it must be the chosen one.
        assertEquals(1, comisiones.size());
        assertEquals("Movistar", comisiones.get(0).getDescripcion());

        // The same menu is reused with option 1 to open the list after the form has finished.
        menu = cajeros(1);
        CashierListActivity lista = Pruebas.abrir(Robolectric.buildActivity(CashierListActivity.class,
                shadowOf(menu).getNextStartedActivity()));
        ListView lvCajeros = (ListView) lista.findViewById(R.id.layout_cashierslist);
        // Two entries are expected: one cashier that was already present, with the new cashier at
        // index 1 after it.
        assertEquals(2, lvCajeros.getAdapter().getCount());
        assertEquals("Pedro Lopez Diaz", ((Cashier) lvCajeros.getAdapter().getItem(1)).getNombreCompleto());
    }
}
