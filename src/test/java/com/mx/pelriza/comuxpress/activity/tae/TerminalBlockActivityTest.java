/*
 * Exercises blocking a linked terminal, signed in as distributor 1001 against a test backend. The
 * test opens the block screen from the menu and checks that the fifth terminal in the list carries
 * the device value that account 1005 later signs in with. It then tries to block it with a wrong
 * key and with the right one. A successful block shrinks the list from 5 to 4 and makes a later
 * sign-in with that device throw RestException.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.Backend;

/**
 * Administracion, "Bloquear terminal ligada": el distribuidor 1001 bloquea la terminal de su cliente 1005 con su clave (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalBlockActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        Pruebas.entrar("1001", "10011001", "351756051523999");
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /** Toca la terminal n de la lista, escribe la clave y acepta. */
    private static String bloquear(ListView terminales, int n, String clave) {
        terminales.performItemClick(null, n, n);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.etAlert)).setText(clave);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void terminalBloqueadaSaleDeLaListaYYaNoEntra() throws Exception {
        Grid_Menu menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 15, 15);
        // Grid position 15 shows the administration options, and option 2 starts the block screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TerminalBlockActivity bloqueo = Pruebas.abrir(Robolectric.buildActivity(TerminalBlockActivity.class,
                shadowOf(menu).getNextStartedActivity()));
        shadowMainLooper().idle();
        ListView terminales = (ListView) bloqueo.findViewById(R.id.layout_listTerminals);
        // Index 4 must hold the device that account 1005 uses in the sign-in below, so blocking it
        // is what makes that sign-in fail.
        assertEquals(5, terminales.getAdapter().getCount());
        assertEquals("359881030314356", ((Device) terminales.getAdapter().getItem(4)).getImei());

        assertEquals("La clave de seguridad es incorrecta", bloquear(terminales, 4, "12345678"));
        // A wrong key leaves the list at 5.
        assertEquals(5, terminales.getAdapter().getCount());

        assertEquals("Se bloqueó la terminal Papelería Marta", bloquear(terminales, 4, "10011001"));
        // The blocked terminal drops out of the list, which goes from 5 entries to 4.
        assertEquals(4, terminales.getAdapter().getCount());
        try {
            Pruebas.entrar("1005", "10051005", "359881030314356");
            // Reached only if the sign-in succeeds, which would mean the block did not take
            // effect.
            fail();
        } catch (RestException e) {
            assertEquals("Esta terminal está bloqueada", e.getMessageError());
        }
    }
}
