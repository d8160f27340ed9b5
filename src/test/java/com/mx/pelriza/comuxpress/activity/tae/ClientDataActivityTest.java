/*
 * Tests the clients menu on Robolectric against the test backend. clientes() logs in with the
 * given account and taps menu position 7. For distributor 1001 that opens a list dialog whose item
 * 0 leads to the create form and item 1 to the client list; cashier 1004 gets a permission message
 * instead. formulario() opens the create form with every field filled except the address and
 * commissions, which selecciona() and comision() set. Results are checked on the screens and also
 * directly against the backend, through RestService or its state.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.CarrierComision;
import com.mx.pelriza.comuxpress.model.ClientData;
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
 * Menu Clientes: el distribuidor 1001 da de alta un cliente y lo ve en su lista; un cajero no tiene permiso (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class ClientDataActivityTest {

    private Backend backend;
    private Context context;
    /**
     * Used for direct backend queries that bypass the screens: a new client's carriers and the
     * size of a distributor's client list.
     */
    private RestService rs = new RestService();

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /** Entra con la cuenta dada y toca "Clientes" en el menu. */
    private Grid_Menu clientes(String nip, String clave, String imei) throws Exception {
        Pruebas.entrar(nip, clave, imei);
        Grid_Menu menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 7, 7);
        // The menu is returned so the caller can read the activity started from it after choosing
        // a dialog option.
        return menu;
    }

    /** "Crear cliente" del distribuidor 1001, con todo lo valido salvo la direccion y las comisiones. */
    private ClientDataActivity formulario() throws Exception {
        Grid_Menu menu = clientes("1001", "10011001", "351756051523999");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClientDataActivity form = Pruebas.abrir(Robolectric.buildActivity(ClientDataActivity.class, shadowOf(menu).getNextStartedActivity()));
        // Idling after opening lets the form finish whatever it posted while starting, before any
        // field is written.
        shadowMainLooper().idle();
        escribe(form, R.id.etClienteNombre, "Lucía");
        escribe(form, R.id.etClienteApePaterno, "Gómez");
        escribe(form, R.id.etClienteApeMaterno, "Pérez");
        escribe(form, R.id.etClienteEmail, "lucia@correo.mx");
        escribe(form, R.id.etClienteTelefono, "2222345678");
        escribe(form, R.id.etClienteMovil, "2221234567");
        escribe(form, R.id.etClienteCalle, "5 de Mayo");
        escribe(form, R.id.etClienteNoExterior, "12");
        escribe(form, R.id.etClienteClave, "10011001");
        ((CheckBox) form.findViewById(R.id.cbClienteVendeAndroid)).setChecked(true);
        return form;
    }

    private static void escribe(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    /**
     * Chooses the entry whose adapter item id equals idCatalogo, not its position. With no match
     * the selection stays as it was; if several entries match, the last one wins.
     */
    private static void selecciona(Activity activity, int id, long idCatalogo) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getAdapter().getItemId(i) == idCatalogo) spinner.setSelection(i);
        }
        // Idling lets work posted by the selection finish, so a dependent spinner or the postal
        // code can be read next.
        shadowMainLooper().idle();
    }

    /** Marca la compañia n de la lista (Telcel, Iusacell, ...) con su comision. */
    private static void comision(Activity activity, int n, String comision) {
        // Each carrier takes three children of this layout: a checkbox at 3n, the commission field
        // at 3n+1 and, as the invalid-data test shows, an error view at 3n+2. For n = 0 that is
        // children 0, 1 and 2.
        LinearLayout carriers = (LinearLayout) activity.findViewById(R.id.llClienteCarriers);
        ((CheckBox) carriers.getChildAt(3 * n)).setChecked(true);
        ((EditText) carriers.getChildAt(3 * n + 1)).setText(comision);
    }

    @Test
    public void clienteCreadoApareceEnLaLista() throws Exception {
        ClientDataActivity form = formulario();
        selecciona(form, R.id.spClienteEstado, 21);
        selecciona(form, R.id.spClienteMunicipio, 21114);
        selecciona(form, R.id.spClienteColonia, 1);
        // Choosing the settlement fills the postal code without any typing.
        assertEquals("72000", ((EditText) form.findViewById(R.id.etClienteCP)).getText().toString());
        comision(form, 0, "5.5");

        form.findViewById(R.id.btnClienteCrear).performClick();
        shadowMainLooper().idle();
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        // The backend gives the new client nip 1006, which is then used to query its carriers.
        assertEquals("Se creó el cliente con nip 1006", shadowOf(alerta).getMessage().toString());
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(form.isFinishing());

        JsonObject json = new JsonObject();
        json.addProperty("nip", "1006");
        // Only carrier 0 was marked, so exactly one commission comes back, with the typed 5.5.
        List<CarrierComision> comisiones = rs.getCarriers(context, json);
        assertEquals(1, comisiones.size());
        assertEquals(5.5, comisiones.get(0).getComision(), 0);

        Grid_Menu menu = clientes("1001", "10011001", "351756051523999");
        // Item 1 of the same dialog opens the client list. The new client is third of three, after
        // the two the distributor already had.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowMainLooper().idle();
        ClientDataListActivity lista = Pruebas.abrir(Robolectric.buildActivity(ClientDataListActivity.class, shadowOf(menu).getNextStartedActivity()));
        ListView clientes = (ListView) lista.findViewById(R.id.layout_client_data);
        assertEquals(3, clientes.getAdapter().getCount());
        assertEquals("Lucía Gómez Pérez", ((ClientData) clientes.getAdapter().getItem(2)).getNombreCompleto());
    }

    @Test
    public void datoInvalidoMuestraSuErrorYNoEnvia() throws Exception {
        ClientDataActivity form = formulario();
        selecciona(form, R.id.spClienteEstado, 21);
        ((CheckBox) form.findViewById(R.id.cbClienteDireccionDesconocida)).setChecked(true);
        escribe(form, R.id.etClienteMunicipio, "Cuautlancingo");
        escribe(form, R.id.etClienteCP, "72700");
        // sin colonia, y mas comision de la que tiene el distribuidor en Telcel (6.0)
        comision(form, 0, "9");

        form.findViewById(R.id.btnClienteCrear).performClick();
        shadowMainLooper().idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvClienteColoniaDesconocidaError).getVisibility());
        LinearLayout carriers = (LinearLayout) form.findViewById(R.id.llClienteCarriers);
        // Child 2 is carrier 0's error view, shown for the excessive commission.
        assertEquals(View.VISIBLE, carriers.getChildAt(2).getVisibility());
        // The name error stays hidden, so only the invalid fields are flagged.
        assertEquals(View.GONE, form.findViewById(R.id.tvClienteNombreError).getVisibility());
        // The distributor still has only its two clients, so nothing was created.
        assertEquals(2, rs.listClientData(context, "1001").size());
    }

    @Test
    public void cajeroNoTienePermiso() throws Exception {
        // Cashier 1004 taps the same menu item and gets a permission message instead of the option
        // dialog.
        clientes("1004", "10041004", "353918057481123");
        assertEquals("No tiene permisos para ejecutar esta acción.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void clienteSinCorreoSeListaIgual() throws Exception {
        // The backend state is edited before login so that client 1005's profile has a blank
        // email.
        backend.estado().cuentas.stream().filter(c -> c.nip.equals("1005")).findFirst().get().perfil.addProperty("email", "");
        Grid_Menu menu = clientes("1001", "10011001", "351756051523999");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowMainLooper().idle();
        ClientDataListActivity lista = Pruebas.abrir(Robolectric.buildActivity(ClientDataListActivity.class, shadowOf(menu).getNextStartedActivity()));
        ListView clientes = (ListView) lista.findViewById(R.id.layout_client_data);
        // Row 1 is built straight from the adapter, and its email label is expected to read
        // "***@***" for the blank value.
        View fila = clientes.getAdapter().getView(1, null, clientes);
        assertEquals("***@***", ((TextView) fila.findViewById(R.id.cliente_label3)).getText().toString());
    }
}
