/*
 * Exercises the account statement screen of account 1001 against a test backend. setUp appends a
 * movement dated now to the account's backend state before signing in, so the screen's first query
 * already sees it. The tests check that only today's movement is listed, that a concept filter
 * with no matches empties the list and shows an alert, and that a start date after the end date is
 * rejected with no query.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.StatementAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stub.backend.Backend;

/**
 * "Estado de Cuenta" del distribuidor 1001: los movimientos del dia y los filtros (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class StatementAccountListActivityTest {

    private Backend backend;
    private StatementAccountListActivity estado;
    private ListView movimientos;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        // una recarga de hoy, ademas de los movimientos de la semilla
        JsonObject hoy = new JsonObject();
        // The current time is used so the movement falls on today, the one date the default
        // listing is expected to match.
        hoy.addProperty("fecha", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        hoy.addProperty("tipo", 2);
        hoy.addProperty("movimiento", "Recarga Telcel 2229876543");
        hoy.addProperty("monto", "-50.00");
        hoy.addProperty("saldo", "4950.00");
        // get() throws if account 1001 is not in the seed. The entry must be added before the
        // screen opens, because the first query runs while it opens.
        backend.estado().cuentas.stream().filter(c -> c.nip.equals("1001")).findFirst().get().movimientos.add(hoy);
        Pruebas.entrar("1001", "10011001", "351756051523999");
        Grid_Menu menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 11, 11);
        shadowMainLooper().idle();
        estado = Pruebas.abrir(Robolectric.buildActivity(StatementAccountListActivity.class, shadowOf(menu).getNextStartedActivity()));
        movimientos = (ListView) estado.findViewById(R.id.layout_statementaccount);
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    @Test
    public void listaLosMovimientosDelDia() {
        // Only the movement added in setUp matches, so the seeded movements fall outside the
        // default range.
        assertEquals(1, movimientos.getAdapter().getCount());
        assertEquals("Recarga Telcel 2229876543", ((StatementAccount) movimientos.getAdapter().getItem(0)).getMovimiento());
    }

    @Test
    public void filtroSinCoincidenciasVaciaLaLista() {
        ((Spinner) estado.findViewById(R.id.spinnerConcept)).setSelection(1);
        shadowMainLooper().idle();
        estado.consultar(null);
        shadowMainLooper().idle();
        // A filter with no matches both shows this alert and clears the list rather than keeping
        // the previous rows.
        assertEquals("No hay datos que coincidan con los filtros", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, movimientos.getAdapter().getCount());
    }

    @Test
    public void fechaInicialPosteriorNoConsulta() {
        ((EditText) estado.findViewById(R.id.fechaDesde)).setText("31/12/2999");
        estado.consultar(null);
        TextView error = (TextView) estado.findViewById(R.id.fechadError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Fecha inicial posterior a fecha final", error.getText().toString());
        // Still 1 row: the failed validation left the earlier results in place.
        assertEquals(1, movimientos.getAdapter().getCount());
    }
}
