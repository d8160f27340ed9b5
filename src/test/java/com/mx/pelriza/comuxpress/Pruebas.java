package com.mx.pelriza.comuxpress;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.mx.pelriza.comuxpress.model.InitialConfig;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import stub.backend.Backend;
import stub.device.Dispositivo;

/**
 * Lo que comparten las pruebas: el backend de prueba, la sesion como la deja MainActivity y abrir pantallas como en el telefono.
 */
public final class Pruebas {

    private Pruebas() {
    }

    /** Backend de prueba con el estado de la semilla; las tareas corren en el mismo hilo y su resultado espera en el looper principal. */
    public static Backend backend() throws Exception {
        // The executor must be replaced before any task runs. Tasks then run inline, but their
        // results are still posted, so tests call idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The backend listens on port 8089. Each test stops it in tearDown so the next test can
        // start it again.
        return Backend.iniciar(8089);
    }

    /** Entra como MainActivity: login por la terminal y la sesion en InternalStorageService. */
    public static InitialConfig entrar(String password, String clave, String imei) throws Exception {
        InitialConfig sesion = new RestService().login(RuntimeEnvironment.getApplication(), password, clave, imei);
        // The typed password is stored in the session, as the login screen does; MainActivityTest
        // checks that it is there.
        sesion.setPassword(password);
        InternalStorageService.getInstance().setSessionData(sesion);
        return sesion;
    }

    /** Como en el telefono: los Resources de AppCompat inflan con el cargador de Android (barra del ProgressDialog). */
    public static <T extends Activity> T abrir(ActivityController<T> controller) {
        // The loader must be set before setup(), because setup inflates the layouts.
        cargadorDeAndroid(controller.get());
        return controller.setup().get();
    }

    private static void cargadorDeAndroid(Activity activity) {
        // This replaces the private mClassLoader field through reflection, so it depends on that
        // field existing in Resources.
        ReflectionHelpers.setField(Resources.class, activity.getResources(), "mClassLoader", Resources.class.getClassLoader());
    }

    /** Como en el telefono: mientras la camara toma la foto y la guarda donde se le pidio, el sistema recrea la pantalla (al girar); el resultado llega a la nueva. */
    public static <T extends Activity> T fotoTrasRecrear(ActivityController<T> controller, Runnable abrirCamara) throws Exception {
        // takePicture only logs and returns unless storage reports MEDIA_MOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(Dispositivo.Medios.class).create(MediaStore.AUTHORITY);
        abrirCamara.run();
        ShadowActivity.IntentForResult camara = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40x30 PNG is written to the exact path the activity gave the camera.
        try (FileOutputStream foto = new FileOutputStream(salida.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, foto);
        }
        // recreate goes through onSaveInstanceState and onCreate, so the activity must keep
        // fileUri in its bundle.
        controller.recreate();
        // The new instance has fresh Resources and needs the loader set again.
        cargadorDeAndroid(controller.get());
        // The result goes to the new instance with an empty Intent, so the image can only be found
        // through the saved fileUri.
        shadowOf(controller.get()).internalCallDispatchActivityResult(null, camara.requestCode, Activity.RESULT_OK, new Intent());
        shadowMainLooper().idle();
        return controller.get();
    }
}
