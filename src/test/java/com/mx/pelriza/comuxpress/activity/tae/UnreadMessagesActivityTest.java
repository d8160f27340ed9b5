package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.backend.Backend;

/**
 * Consulta Mensajes: menu -> bandeja de no leidos -> mensaje, con el backend de prueba (cuenta 1001: dos no leidos)
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadMessagesActivityTest {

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

    @Test
    public void abrirUnMensajeLoMarcaLeidoYElContadorBajaAUno() {
        ActivityController<Grid_Menu> menu = Robolectric.buildActivity(Grid_Menu.class);
        Pruebas.abrir(menu);
        shadowMainLooper().idle();
        GridView grid = (GridView) menu.get().findViewById(R.id.layout_Menu);
        // Grid item 3 is Consulta Mensajes, and its counter shows the two unread messages of 1001.
        assertEquals(Integer.valueOf(2), ((MenuItem) grid.getAdapter().getItem(3)).getCounter());

        grid.performItemClick(null, 3, 3);
        shadowMainLooper().idle();
        Intent bandeja = shadowOf(menu.get()).getNextStartedActivity();
        // Pausing the menu stands for leaving it, so the later resume is where the new count is
        // expected.
        menu.pause();
        ActivityController<UnreadMessagesActivity> mensajes = Robolectric.buildActivity(UnreadMessagesActivity.class, bandeja);
        Pruebas.abrir(mensajes);
        shadowMainLooper().idle();
        ListView lista = (ListView) mensajes.get().findViewById(R.id.lvUnreadMessages);
        assertEquals(2, lista.getCount());

        lista.performItemClick(null, 0, 0);
        Intent texto = shadowOf(mensajes.get()).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), texto.getComponent().getClassName());
        // The inbox is paused the same way before the message opens.
        mensajes.pause();
        // Opening the message is what marks it read.
        Robolectric.buildActivity(TextActivity.class, texto).setup();
        shadowMainLooper().idle();

        mensajes.resume();
        shadowMainLooper().idle();
        // The inbox is only checked after resuming, and one unread message remains.
        assertEquals(1, lista.getCount());
        menu.resume();
        shadowMainLooper().idle();
        assertEquals(Integer.valueOf(1), ((MenuItem) grid.getAdapter().getItem(3)).getCounter());
    }

    @Test
    public void accionNoSeListaYElMensajeWebSeMuestraTalCual() {
        JsonObject accion = new JsonObject();
        accion.addProperty("messageId", "9");
        accion.addProperty("titulo", "Actualiza la app");
        accion.addProperty("message", "update");
        accion.addProperty("contentType", "ACTION");
        accion.addProperty("leido", false);
        // An ACTION message inserted first is not listed, so the inbox still shows the two seeded
        // ones.
        backend.estado().cuentas.stream().filter(c -> c.nip.equals("1001")).findFirst().get().mensajes.add(0, accion);
        UnreadMessagesActivity mensajes = Pruebas.abrir(Robolectric.buildActivity(UnreadMessagesActivity.class));
        shadowMainLooper().idle();
        ListView lista = (ListView) mensajes.findViewById(R.id.lvUnreadMessages);
        assertEquals(2, lista.getCount());

        // Position 1 is the second seeded message. Its HTML must reach the WebView unchanged.
        lista.performItemClick(null, 1, 1);
        NotificationMessageActivity web = Pruebas.abrir(Robolectric.buildActivity(NotificationMessageActivity.class,
                shadowOf(mensajes).getNextStartedActivity()));
        assertEquals("<h2>Nuevas comisiones</h2><p>Desde enero Telcel paga 6% en recargas.</p>",
                shadowOf((WebView) web.findViewById(R.id.webkit)).getLastLoadDataWithBaseURL().data);
    }
}
