package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.GridView;
import android.widget.ListView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.InitialConfig;
import com.mx.pelriza.comuxpress.model.MenuItem;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stub.backend.Backend;

/**
 * Consulta Mensajes: menu -> bandeja de no leidos -> mensaje, con el backend de prueba (cuenta 1001: dos no leidos)
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadMessagesActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.iniciar(8089);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        InitialConfig sesion = new RestService().login(RuntimeEnvironment.getApplication(), "1001", "10011001", "351756051523999");
        sesion.setPassword("1001");
        InternalStorageService.getInstance().setSessionData(sesion);
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /** Como en el telefono: los Resources de AppCompat inflan con el cargador de Android (barra del ProgressDialog). */
    private static <T extends Activity> ActivityController<T> abrir(ActivityController<T> controller) {
        ReflectionHelpers.setField(Resources.class, controller.get().getResources(), "mClassLoader", Resources.class.getClassLoader());
        return controller.setup();
    }

    @Test
    public void abrirUnMensajeLoMarcaLeidoYElContadorBajaAUno() {
        ActivityController<Grid_Menu> menu = abrir(Robolectric.buildActivity(Grid_Menu.class));
        shadowMainLooper().idle();
        GridView grid = (GridView) menu.get().findViewById(R.id.layout_Menu);
        assertEquals(Integer.valueOf(2), ((MenuItem) grid.getAdapter().getItem(3)).getCounter());

        grid.performItemClick(null, 3, 3);
        shadowMainLooper().idle();
        Intent bandeja = shadowOf(menu.get()).getNextStartedActivity();
        menu.pause();
        ActivityController<UnreadMessagesActivity> mensajes = abrir(Robolectric.buildActivity(UnreadMessagesActivity.class, bandeja));
        shadowMainLooper().idle();
        ListView lista = (ListView) mensajes.get().findViewById(R.id.lvUnreadMessages);
        assertEquals(2, lista.getCount());

        lista.performItemClick(null, 0, 0);
        Intent texto = shadowOf(mensajes.get()).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), texto.getComponent().getClassName());
        mensajes.pause();
        Robolectric.buildActivity(TextActivity.class, texto).setup();
        shadowMainLooper().idle();

        mensajes.resume();
        shadowMainLooper().idle();
        assertEquals(1, lista.getCount());
        menu.resume();
        shadowMainLooper().idle();
        assertEquals(Integer.valueOf(1), ((MenuItem) grid.getAdapter().getItem(3)).getCounter());
    }
}
