package com.mx.pelriza.comuxpress;

import android.app.Activity;
import android.content.res.Resources;

import com.mx.pelriza.comuxpress.model.InitialConfig;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stub.backend.Backend;

/**
 * Lo que comparten las pruebas: el backend de prueba, la sesion como la deja MainActivity y abrir pantallas como en el telefono.
 */
public final class Pruebas {

    private Pruebas() {
    }

    /** Backend de prueba con el estado de la semilla; las tareas corren en el mismo hilo y su resultado espera en el looper principal. */
    public static Backend backend() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Backend.iniciar(8089);
    }

    /** Entra como MainActivity: login por la terminal y la sesion en InternalStorageService. */
    public static InitialConfig entrar(String password, String clave, String imei) throws Exception {
        InitialConfig sesion = new RestService().login(RuntimeEnvironment.getApplication(), password, clave, imei);
        sesion.setPassword(password);
        InternalStorageService.getInstance().setSessionData(sesion);
        return sesion;
    }

    /** Como en el telefono: los Resources de AppCompat inflan con el cargador de Android (barra del ProgressDialog). */
    public static <T extends Activity> T abrir(ActivityController<T> controller) {
        ReflectionHelpers.setField(Resources.class, controller.get().getResources(), "mClassLoader", Resources.class.getClassLoader());
        return controller.setup().get();
    }
}
