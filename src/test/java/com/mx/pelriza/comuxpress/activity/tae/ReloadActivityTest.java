/*
 * Exercises the balance query and the electronic reload options of the main menu against a test
 * backend. Each test signs in its own account and builds the menu; opcionDelMenu and recargas then
 * open options and return the resulting dialogs. The reload test traces the balance from 5,000.00
 * down to 4,980.00 after a 20.00 reload, and then finds that reload in the list of recent reloads.
 * The other tests cover a number that is too short and an account without permission.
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
import android.widget.ListView;

import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.Reload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.Backend;

/**
 * "Consultar Saldo" y "Recargas electrónicas" desde el menu principal (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class ReloadActivityTest {

    private Backend backend;
    /**
     * Assigned inside each test rather than in setUp, because each test must sign in with its own
     * account before the menu is built.
     */
    private Grid_Menu menu;

    @Before
    public void setUp() throws Exception {
        // No sign-in here; pantallaDeRecarga or the test itself signs in.
        backend = Pruebas.backend();
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /**
     * Clicks a grid position, drains the looper and returns the latest dialog. This serves both
     * option lists and the balance message at position 1.
     */
    private AlertDialog opcionDelMenu(int posicion) {
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, posicion, posicion);
        shadowMainLooper().idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** "Recargas electrónicas" y luego la opcion n de la lista. */
    private void recargas(int opcion) {
        // Grid position 2 shows the reload options: option 0 leads to the reload screen and option
        // 1 to the recent reloads list.
        shadowOf(opcionDelMenu(2)).clickOnItem(opcion);
        shadowMainLooper().idle();
    }

    private ReloadActivity pantallaDeRecarga(String celular) throws Exception {
        Pruebas.entrar("1001", "10011001", "351756051523999");
        menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        recargas(0);
        ReloadActivity pantalla = Pruebas.abrir(Robolectric.buildActivity(ReloadActivity.class, shadowOf(menu).getNextStartedActivity()));
        ((EditText) pantalla.findViewById(R.id.phoneNumber)).setText(celular);
        ((EditText) pantalla.findViewById(R.id.claveR)).setText("10011001");
        // Clears earlier dialogs, so a null latest dialog afterward proves rechargeCredit showed
        // none.
        ShadowAlertDialog.reset();
        // Called directly with no View, which is why null is passed.
        pantalla.rechargeCredit(null);
        shadowMainLooper().idle();
        return pantalla;
    }

    @Test
    public void recargaBajaElSaldoYApareceEnUltimasRecargas() throws Exception {
        ReloadActivity pantalla = pantallaDeRecarga("2229876543");
        // The first alert is a confirmation, and only its positive button sends the reload. The
        // second alert is the notification of the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        AlertDialog respuesta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notificación", shadowOf(respuesta).getTitle().toString());
        respuesta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(pantalla.isFinishing());

        // No amount is typed, yet the balance drops by 20.00, from 5,000.00 to 4,980.00, matching
        // the 20.00 recorded in the list below.
        assertEquals("$ 4,980.00", shadowOf(opcionDelMenu(1)).getMessage().toString());

        recargas(1);
        ReloadListActivity lista = Pruebas.abrir(Robolectric.buildActivity(ReloadListActivity.class, shadowOf(menu).getNextStartedActivity()));
        Reload ultima = (Reload) ((ListView) lista.findViewById(R.id.lvReloads)).getAdapter().getItem(0);
        assertEquals("2229876543", ultima.getCel());
        // Index 0 is the reload just made.
        assertEquals("20.00", ultima.getAmount());
    }

    @Test
    public void numeroIncompletoNoSeEnvia() throws Exception {
        // Five digits fail validation, so the error label shows and, because of the reset, no
        // dialog exists.
        ReloadActivity pantalla = pantallaDeRecarga("22298");
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.phoneNumberError).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cuentaSinPermisoDeRecargasRecibeLaAlerta() throws Exception {
        // Account 1005 lacks reload permission. Choosing option 0 raises an alert instead of
        // starting the reload screen.
        Pruebas.entrar("1005", "10051005", "359881030314356");
        menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        recargas(0);
        assertEquals("No tienes permisos para realizar esta operación",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
