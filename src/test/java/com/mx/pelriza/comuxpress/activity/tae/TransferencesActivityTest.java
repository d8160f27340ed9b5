/*
 * Exercises two balance movements of distributor 1001 against a test backend: a transfer to client
 * 1005 and the return of cashier 1004's whole balance. pantallaAbierta runs TransferencesTask the
 * way the menu option does, then builds the screen from the intent it started. confirmar passes
 * through the confirmation alert and the result alert. Balances are then read back through
 * RestService. From a distributor balance of 5000.00, a transfer of 150.50 leaves 4849.50, and a
 * return of 300.00 gives 5300.00.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.Client;
import com.mx.pelriza.comuxpress.model.Rol;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.TransferencesTask;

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
 * Transferencia del distribuidor 1001 a su cliente 1005 y regreso del saldo de su cajero 1004 (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class TransferencesActivityTest {

    private Backend backend;
    private Context context;
    /**
     * One instance is shared for the balance and account queries made after each operation.
     */
    private RestService rs = new RestService();
    private String nip;
    private Grid_Menu menu;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        context = RuntimeEnvironment.getApplication();
        // The nip returned by sign-in is what the list and balance queries below are made with.
        nip = Pruebas.entrar("1001", "10011001", "351756051523999").getNip();
        menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /** Lo que hace la opcion del menu Transferencias: consulta las cuentas y abre la pantalla. */
    private <T extends BaseDrawerActivity> T pantallaAbierta(Class<T> clase, int callback, Rol rol) {
        // The cast to Void[] passes a null array to the varargs execute call. The callback string
        // and the role choose the screen and the kind of account queried.
        new TransferencesTask(menu, menu.getString(callback), rol).execute((Void[]) null);
        // Draining the looper lets the task finish and start the screen, so the started intent can
        // be read next.
        shadowMainLooper().idle();
        return Pruebas.abrir(Robolectric.buildActivity(clase, shadowOf(menu).getNextStartedActivity()));
    }

    /** Confirma la operacion y devuelve la respuesta mostrada. */
    private String confirmar(BaseDrawerActivity pantalla, int boton) {
        // The button only shows a confirmation alert. Its positive button sends the operation, and
        // the result alert that follows closes the screen when accepted.
        pantalla.findViewById(boton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        AlertDialog respuesta = ShadowAlertDialog.getLatestAlertDialog();
        respuesta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(pantalla.isFinishing());
        return shadowOf(respuesta).getMessage().toString();
    }

    /**
     * Linear search by nip; returns null when no account matches, which makes the assertEquals
     * that follows fail.
     */
    private String saldoDe(String nipCuenta, List<Client> cuentas) {
        for (Client cuenta : cuentas) {
            if (cuenta.getNip().equals(nipCuenta)) return cuenta.getSaldo();
        }
        return null;
    }

    @Test
    public void transferenciaAClienteMueveElSaldo() throws Exception {
        TransferencesActivity pantalla = pantallaAbierta(TransferencesActivity.class, R.string.postTransferences, Rol.CLIENTE);
        // clientes de 1001: Jorge Sánchez (1002) y Marta Díaz (1005)
        ((Spinner) pantalla.findViewById(R.id.spinnerClient)).setSelection(1);
        shadowMainLooper().idle();
        ((EditText) pantalla.findViewById(R.id.monto)).setText("150.5");
        ((EditText) pantalla.findViewById(R.id.clave)).setText("10011001");

        assertTrue(confirmar(pantalla, R.id.btnTransferir).startsWith("Se transfirieron $150.50 a Marta Díaz"));
        assertEquals("Saldo:4849.50", rs.consultaSaldo(context, "1001", nip).getMessage());
        // After receiving 150.50, the client holds 950.50, meaning its balance before the transfer
        // was 800.00.
        assertEquals("950.50", saldoDe("1005", rs.listClient(context, nip, Rol.CLIENTE)));
    }

    @Test
    public void regresarSaldoDelCajeroLoDevuelve() throws Exception {
        ReturnBalanceActivity pantalla = pantallaAbierta(ReturnBalanceActivity.class, R.string.postRegresarSaldo, Rol.CAJERO);
        ((EditText) pantalla.findViewById(R.id.clave)).setText("10011001");

        // No amount is typed. The cashier's full 300.00 comes back, so the cashier is left at 0.00
        // and the distributor rises from 5000.00 to 5300.00.
        assertTrue(confirmar(pantalla, R.id.returnButton).startsWith("Se regresaron $300.00 de Pedro Ruiz"));
        assertEquals("Saldo:5300.00", rs.consultaSaldo(context, "1001", nip).getMessage());
        assertEquals("0.00", saldoDe("1004", rs.listCashier(context, nip, Rol.CAJERO)));
    }
}
