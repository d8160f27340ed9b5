/*
 * Exercises the credit request screen against a test backend, signed in as account 1002. Each test
 * fills the amount, key and description through solicitar and reads the alert that results. The
 * distributor's unread messages, fetched through RestService, show whether the request was
 * delivered: the seeded inbox holds 2 messages, an accepted request adds a third, and a rejected
 * or invalid request leaves the count at 2.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.Message;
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
 * Solicitud de credito del cliente 1002; su distribuidor 1001 la recibe en su buzon (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {

    private Backend backend;
    private Context context;
    private CreditActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        context = RuntimeEnvironment.getApplication();
        // Signing in happens before the menu is built, so the credit screen opens under this
        // account.
        Pruebas.entrar("1002", "10021002", "356938035643809");
        Grid_Menu menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 19, 19);
        Intent credito = shadowOf(menu).getNextStartedActivity();
        activity = Pruebas.abrir(Robolectric.buildActivity(CreditActivity.class, credito));
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /**
     * Fills the three fields, presses the request button and drains the main looper. It returns
     * the message of the latest alert, or null when no alert was shown, which is how the
     * empty-fields test detects that validation stopped the request.
     */
    private String solicitar(String monto, String clave, String descripcion) {
        ((EditText) activity.findViewById(R.id.montoCredito)).setText(monto);
        ((EditText) activity.findViewById(R.id.claveCredito)).setText(clave);
        ((EditText) activity.findViewById(R.id.descripcionCredito)).setText(descripcion);
        activity.findViewById(R.id.btnSolicitarCredito).performClick();
        shadowMainLooper().idle();
        // The latest dialog is looked up twice; both calls see the same dialog because nothing
        // runs between them.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private List<Message> buzonDelDistribuidor() throws Exception {
        // Reads the distributor's unread messages straight from the service, bypassing any screen,
        // so the check does not depend on the distributor's UI.
        return new RestService().unreadMessageList(context, "1001");
    }

    @Test
    public void solicitudAceptadaLlegaAlDistribuidor() throws Exception {
        assertEquals("Tu solicitud de crédito fue aceptada", solicitar("1500", "10021002", "Temporada alta"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        // Confirming the acceptance alert closes the credit screen.
        assertTrue(activity.isFinishing());
        List<Message> buzon = buzonDelDistribuidor();
        // The seeded inbox holds 2 messages plus the new request, so the count is 3 and the new
        // one is at index 2. The amount typed as 1500 arrives formatted as $1500.00.
        assertEquals(3, buzon.size());
        assertTrue(buzon.get(2).getMessage().endsWith("$1500.00: Temporada alta"));
    }

    @Test
    public void claveIncorrectaEsRechazada() throws Exception {
        assertEquals("Tu solicitud de crédito fue rechazada", solicitar("1500", "99999999", "Temporada alta"));
        // A wrong key is rejected, so nothing reaches the inbox and it keeps its seeded 2
        // messages.
        assertEquals(2, buzonDelDistribuidor().size());
    }

    @Test
    public void camposVaciosMuestranSusErroresYNoEnvian() throws Exception {
        // Null means no alert appeared at all: validation stopped before anything was sent.
        assertNull(solicitar("", "", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.montoCreditoError).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.claveCreditoError).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.descripcionCreditoError).getVisibility());
        assertEquals(2, buzonDelDistribuidor().size());
    }
}
