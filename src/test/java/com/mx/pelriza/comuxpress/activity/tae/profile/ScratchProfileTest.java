package com.mx.pelriza.comuxpress.activity.tae.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.InitialConfig;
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

import stub.backend.Backend;

/**
 * Mi Perfil de la cajera 1003 (sin domicilios): datos personales, domicilio de negocio y su ubicacion se guardan y vuelven
 */
@RunWith(RobolectricTestRunner.class)
public class ScratchProfileTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.iniciar(8089);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // como en el telefono: un spinner avisa su seleccion al acomodarse y solo si cambio
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        InitialConfig sesion = new RestService().login(RuntimeEnvironment.getApplication(), "1003", "10031003", "490154203237518");
        sesion.setPassword("1003");
        InternalStorageService.getInstance().setSessionData(sesion);
    }

    @After
    public void tearDown() {
        backend.detener();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Como en el telefono: los Resources de AppCompat inflan con el cargador de Android (barra del ProgressDialog). */
    private static ProfilePagerActivity abrirPerfil() {
        ActivityController<ProfilePagerActivity> controller = Robolectric.buildActivity(ProfilePagerActivity.class);
        ReflectionHelpers.setField(Resources.class, controller.get().getResources(), "mClassLoader", Resources.class.getClassLoader());
        ProfilePagerActivity perfil = controller.setup().get();
        shadowMainLooper().idle();
        return perfil;
    }

    private static void escribe(View pantalla, int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    private static String texto(View pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    /** Elige en el spinner el elemento con ese id de catalogo. */
    private static void elige(View pantalla, int id, long idCatalogo) {
        Spinner spinner = (Spinner) pantalla.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemIdAtPosition(i) == idCatalogo) spinner.setSelection(i);
        }
        shadowMainLooper().idle();
    }

    private static void guarda(View pantalla, int id) {
        pantalla.findViewById(id).performClick();
        shadowMainLooper().idle();
        assertEquals("Cambios Guardados", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
    }

    @Test
    public void fotoEstandar() throws Exception {
        ProfilePagerActivity perfil = abrirPerfil();
        GeneralDataFragment general = (GeneralDataFragment) perfil.mSectionsPagerAdapter.getItem(0);
        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, jpg);
        com.mx.pelriza.comuxpress.model.Perfil p = new RestService().consultarPerfil(perfil, "1003");
        p.setFoto(android.util.Base64.encodeToString(jpg.toByteArray(), android.util.Base64.DEFAULT));
        general.update(p, null);
        System.out.println("DBG std session img " + InternalStorageService.getInstance().getSessionData().getImageProfile());
        System.out.println("DBG std drawer " + ((android.graphics.drawable.BitmapDrawable)((android.widget.ImageView) perfil.findViewById(R.id.ivDrawerPerfil)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void camara() throws Exception {
        ProfilePagerActivity perfil = abrirPerfil();
        PersonalDataFragment datos = (PersonalDataFragment) perfil.mSectionsPagerAdapter.getItem(1);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        datos.getView().findViewById(R.id.imageProfile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.content.Intent pedido = shadowOf(perfil).getNextStartedActivityForResult().intent;
        System.out.println("DBG extras " + pedido.getExtras());
        android.net.Uri salida = (android.net.Uri) ReflectionHelpers.getField(datos, "fileUri");
        System.out.println("DBG cam " + pedido + " " + salida);
        java.io.FileOutputStream out = new java.io.FileOutputStream(salida.getPath());
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(perfil).receiveResult(pedido, android.app.Activity.RESULT_OK, null);
        shadowMainLooper().idle();
        String f = new RestService().consultarPerfil(perfil, "1003").getFoto();
        System.out.println("DBG cam foto " + (f == null ? null : f.length()));
    }

    @Test
    public void foto() throws Exception {
        ProfilePagerActivity perfil = abrirPerfil();
        GeneralDataFragment general = (GeneralDataFragment) perfil.mSectionsPagerAdapter.getItem(0);
        android.net.Uri foto = android.net.Uri.parse("content://media/external/images/media/7");
        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, 0xff000000 | (x * 7919 + y * 104729));
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, jpg);
        shadowOf(perfil.getContentResolver()).registerInputStream(foto, new java.io.ByteArrayInputStream(jpg.toByteArray()));
        general.getView().findViewById(R.id.profileImage).performClick();
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(1);
        android.content.Intent pedido = shadowOf(perfil).getNextStartedActivityForResult().intent;
        System.out.println("DBG intent " + pedido);
        shadowOf(perfil).receiveResult(pedido, android.app.Activity.RESULT_OK, new android.content.Intent().setData(foto));
        shadowMainLooper().idle();
        String f = new RestService().consultarPerfil(perfil, "1003").getFoto();
        System.out.println("DBG foto " + (f == null ? null : f.length() + " " + f.substring(0, 40) + " dash=" + f.contains("-") + " us=" + f.contains("_")));
        System.out.println("DBG session img " + InternalStorageService.getInstance().getSessionData().getImageProfile());
        System.out.println("DBG drawer " + ((android.widget.ImageView) perfil.findViewById(R.id.ivDrawerPerfil)).getDrawable());
    }

    @Test
    public void domicilioPersonal() {
        ProfilePagerActivity perfil = abrirPerfil();
        View p = perfil.mSectionsPagerAdapter.getItem(2).getView();
        escribe(p, R.id.etPersonalAddressCalle, "Av. Juárez");
        escribe(p, R.id.etPersonalAddressNoExterior, "15");
        escribe(p, R.id.etPersonalAddressNoInterior, "B");
        elige(p, R.id.spDomicilioPersonalEstado, 21);
        elige(p, R.id.spDomicilioPersonalMunicipio, 21119);
        elige(p, R.id.spDomicilioPersonalLocalidad, 9);
        guarda(p, R.id.btnPersonalAddressGuardar);
        perfil = abrirPerfil();
        p = perfil.mSectionsPagerAdapter.getItem(2).getView();
        assertEquals(9, ((Spinner) p.findViewById(R.id.spDomicilioPersonalLocalidad)).getSelectedItemId());
        assertEquals("72830", texto(p, R.id.etPersonalAddressCP));
        System.out.println("DBG general " + texto(perfil.mSectionsPagerAdapter.getItem(0).getView(), R.id.direccion).replace("\n","|"));
    }
}
