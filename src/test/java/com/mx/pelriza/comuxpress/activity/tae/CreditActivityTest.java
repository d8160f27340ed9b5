package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.InitialConfig;
import com.mx.pelriza.comuxpress.model.Message;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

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
        backend = Backend.iniciar(8089);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        InitialConfig sesion = new RestService().login(context, "1002", "10021002", "356938035643809");
        sesion.setPassword("1002");
        InternalStorageService.getInstance().setSessionData(sesion);
        Grid_Menu menu = abrir(Robolectric.buildActivity(Grid_Menu.class)).get();
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 19, 19);
        Intent credito = shadowOf(menu).getNextStartedActivity();
        activity = abrir(Robolectric.buildActivity(CreditActivity.class, credito)).get();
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

    private String solicitar(String monto, String clave, String descripcion) {
        ((EditText) activity.findViewById(R.id.montoCredito)).setText(monto);
        ((EditText) activity.findViewById(R.id.claveCredito)).setText(clave);
        ((EditText) activity.findViewById(R.id.descripcionCredito)).setText(descripcion);
        activity.findViewById(R.id.btnSolicitarCredito).performClick();
        shadowMainLooper().idle();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private List<Message> buzonDelDistribuidor() throws Exception {
        return new RestService().unreadMessageList(context, "1001");
    }

    @Test
    public void solicitudAceptadaLlegaAlDistribuidor() throws Exception {
        assertEquals("Tu solicitud de crédito fue aceptada", solicitar("1500", "10021002", "Temporada alta"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(activity.isFinishing());
        List<Message> buzon = buzonDelDistribuidor();
        assertEquals(3, buzon.size());
        assertTrue(buzon.get(2).getMessage().endsWith("$1500.00: Temporada alta"));
    }

    @Test
    public void claveIncorrectaEsRechazada() throws Exception {
        assertEquals("Tu solicitud de crédito fue rechazada", solicitar("1500", "99999999", "Temporada alta"));
        assertEquals(2, buzonDelDistribuidor().size());
    }

    @Test
    public void camposVaciosMuestranSusErroresYNoEnvian() throws Exception {
        assertNull(solicitar("", "", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.montoCreditoError).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.claveCreditoError).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.descripcionCreditoError).getVisibility());
        assertEquals(2, buzonDelDistribuidor().size());
    }
}
