/*
 * Covers customer-service tickets for account 1002 on Robolectric with the test backend. In the
 * main test a ticket is created from the form with a gallery image, found in the list, answered in
 * its detail screen and closed with a rating; the list then shows it closed. formulario() opens
 * the form and fills every field, but leaves sending to each test. Other tests check three things:
 * a blank description never reaches the backend, a camera photo survives recreating the form, and
 * a detail screen whose load failed still shows a message sent later.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.MensajeTicket;
import com.mx.pelriza.comuxpress.model.Ticket;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stub.backend.Backend;

/**
 * Ticket de atencion del cliente 1002: se crea con el formulario, se ve en la lista, se responde y se cierra (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class AtentionActivityTest {

    /**
     * Reassigned after a restart in seguimientoQueNoCargoRecibeElMensajeNuevo, so tearDown stops
     * the running instance, not the one already stopped.
     */
    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        // The application context serves both the shadow content resolver and the direct
        // RestService queries.
        context = RuntimeEnvironment.getApplication();
        Pruebas.entrar("1002", "10021002", "356938035643809");
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /**
     * Returns the form unsent so the caller can attach an image first or submit it directly.
     */
    private AtentionActivity formulario(String descripcion) {
        AtentionActivity form = Pruebas.abrir(Robolectric.buildActivity(AtentionActivity.class));
        ((EditText) form.findViewById(R.id.etAtnDescripcion)).setText(descripcion);
        ((EditText) form.findViewById(R.id.etAtnEmail)).setText("jorge@correo.mx");
        ((EditText) form.findViewById(R.id.etAtnTelefono)).setText("2222345678");
        ((EditText) form.findViewById(R.id.etAtnCelular)).setText("2221234567");
        return form;
    }

    @Test
    public void ticketCreadoSeRespondeYSeCierra() throws Exception {
        AtentionActivity form = formulario("No veo mis recargas");
        // evidencia elegida de la galeria
        Uri foto = Uri.parse("content://media/external/images/media/7");
        // Real PNG bytes of a 40×30 bitmap are registered for the content Uri, so the form can
        // read the picked image through the content resolver.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(png.toByteArray()));
        // Starts the gallery pick. The launched intent is then answered with RESULT_OK and the Uri
        // as data, which is how the chosen image reaches the form and makes the image panel
        // visible.
        form.getPictureFromGallery(null);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(foto));
        assertEquals(View.VISIBLE, form.findViewById(R.id.imagePanel).getVisibility());

        form.findViewById(R.id.btnAtnEnviarTicket).performClick();
        shadowMainLooper().idle();
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alerta).getMessage().toString().startsWith("Se creó el ticket"));
        // Accepting the success message is what finishes the form.
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(form.isFinishing());

        AtentionListActivity lista = Pruebas.abrir(Robolectric.buildActivity(AtentionListActivity.class));
        ListView tickets = (ListView) lista.findViewById(R.id.lvAtnListaTickets);
        // The newly created ticket is expected first in the list.
        assertEquals("No veo mis recargas", ((Ticket) tickets.getAdapter().getItem(0)).getDescripcion());
        tickets.performItemClick(null, 0, 0);

        // Opens the detail screen from the intent started by the list item click.
        AtentionDetailActivity detalle = Pruebas.abrir(Robolectric.buildActivity(AtentionDetailActivity.class,
                shadowOf(lista).getNextStartedActivity()));
        ((EditText) detalle.findViewById(R.id.etAtnNuevoMensaje)).setText("Sigue sin aparecer");
        detalle.findViewById(R.id.btnAtnEnviarNuevoMensaje).performClick();
        shadowMainLooper().idle();
        ListView conversacion = (ListView) detalle.findViewById(R.id.lvConversacion);
        // The conversation grows to two entries, and the message just sent is the second one.
        assertEquals(2, conversacion.getAdapter().getCount());
        assertEquals("Sigue sin aparecer", ((MensajeTicket) conversacion.getAdapter().getItem(1)).getMensaje());

        // Closing asks for a rating in a dialog grid. Tapping position 3 submits it, after which a
        // dialog titled "Ticket Cerrado" appears and the close button is disabled.
        detalle.findViewById(R.id.btnAtnCerrarTicket).performClick();
        ((GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gvEvaluacion)).performItemClick(null, 3, 3);
        shadowMainLooper().idle();
        assertEquals("Ticket Cerrado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(detalle.findViewById(R.id.btnAtnCerrarTicket).isEnabled());

        // A freshly opened list loads again from the backend. The first row's view is built
        // straight from the adapter so its status text can be read.
        lista = Pruebas.abrir(Robolectric.buildActivity(AtentionListActivity.class));
        tickets = (ListView) lista.findViewById(R.id.lvAtnListaTickets);
        View fila = tickets.getAdapter().getView(0, null, tickets);
        assertEquals("Cerrado", ((TextView) fila.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void campoVacioMuestraSuErrorYNoEnvia() throws Exception {
        // Tickets of account 1002 are counted straight from the backend through RestService before
        // and after the attempt, so the check does not depend on the list screen.
        int antes = new RestService().consultarTicket(context, "1002").size();
        // A single space shows that a whitespace-only description is treated as empty.
        AtentionActivity form = formulario(" ");
        form.findViewById(R.id.btnAtnEnviarTicket).performClick();
        shadowMainLooper().idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.etAtnDescripcionError).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(antes, new RestService().consultarTicket(context, "1002").size());
    }

    @Test
    public void fotoDeLaCamaraLlegaAunqueSeRecreeLaPantalla() throws Exception {
        ActivityController<AtentionActivity> controller = Robolectric.buildActivity(AtentionActivity.class);
        Pruebas.abrir(controller);
        // The lambda reads controller.get() when it runs, so it starts the camera from whichever
        // activity instance the controller holds at that moment. The activity returned by the
        // helper is the one checked.
        AtentionActivity form = Pruebas.fotoTrasRecrear(controller, () -> controller.get().takePicture(null));
        assertEquals(View.VISIBLE, form.findViewById(R.id.imagePanel).getVisibility());
    }

    @Test
    public void seguimientoQueNoCargoRecibeElMensajeNuevo() throws Exception {
        // Switches to account 1001 and stops the backend before opening ticket 3001, so the detail
        // screen's initial load fails.
        Pruebas.entrar("1001", "10011001", "351756051523999");
        backend.detener();
        // The extras carry the ticket id, description and status that the detail screen reads from
        // its intent.
        Intent ticket = new Intent(context, AtentionDetailActivity.class).putExtra("idTicket", "3001")
                .putExtra("descripcion", "No me llega el comprobante de mis recargas").putExtra("estatusTicket", "1");
        AtentionDetailActivity detalle = Pruebas.abrir(Robolectric.buildActivity(AtentionDetailActivity.class, ticket));
        shadowMainLooper().idle();
        // A new backend is started after the failed load, so only the send reaches a live server.
        backend = Pruebas.backend();
        ((EditText) detalle.findViewById(R.id.etAtnNuevoMensaje)).setText("¿Hay novedades?");
        detalle.findViewById(R.id.btnAtnEnviarNuevoMensaje).performClick();
        shadowMainLooper().idle();
        ListView conversacion = (ListView) detalle.findViewById(R.id.lvConversacion);
        // Because the initial load failed, the message just sent is the first entry of the
        // conversation.
        assertEquals("¿Hay novedades?", ((MensajeTicket) conversacion.getAdapter().getItem(0)).getMensaje());
    }
}
