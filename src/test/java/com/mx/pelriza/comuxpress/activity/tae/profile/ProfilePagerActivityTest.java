/*
 * Drives the profile screen of cashier 1003 against the local backend. Each test reaches fragments
 * through mSectionsPagerAdapter by page index (0 general, 1 personal data, 3 business address, 4
 * its location), edits and saves them, then opens a new activity to see the values come back.
 * setUp turns on real spinner selection and tearDown clears it again, because a system property
 * stays set for the whole JVM and would change later tests. Each save is confirmed by its dialog,
 * which guarda clears after checking.
 */
package com.mx.pelriza.comuxpress.activity.tae.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.backend.Backend;

/**
 * Mi Perfil de la cajera 1003 (sin domicilios): datos personales, domicilio de negocio y su ubicacion se guardan y vuelven
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagerActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        // como en el telefono: un spinner avisa su seleccion al acomodarse y solo si cambio
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Pruebas.entrar("1003", "10031003", "490154203237518");
    }

    @After
    public void tearDown() {
        backend.detener();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static ProfilePagerActivity abrirPerfil() {
        ProfilePagerActivity perfil = Pruebas.abrir(Robolectric.buildActivity(ProfilePagerActivity.class));
        // Idling runs what the activity queued on the main looper while opening, so the pages are
        // filled before a test reads them.
        shadowMainLooper().idle();
        return perfil;
    }

    private static void escribe(View pantalla, int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    private static String texto(View pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    /** Los datos del domicilio de negocio que no dependen del catalogo. */
    private static void escribeNegocio(View negocio) {
        escribe(negocio, R.id.etBACalle, "Av. Juárez");
        escribe(negocio, R.id.etBAExterior, "15");
        escribe(negocio, R.id.etBAInterior, "B");
        escribe(negocio, R.id.etBATelefono, "2221112233");
        escribe(negocio, R.id.etBAEncargado, "Ana Torres");
        escribe(negocio, R.id.etBAHorario, "8:00 a 20:00");
    }

    /** Elige en el spinner el elemento con ese id de catalogo. */
    private static void elige(View pantalla, int id, long idCatalogo) {
        Spinner spinner = (Spinner) pantalla.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every position is checked and the last one whose item id matches is selected. With
            // no match the selection is left as it was.
            if (spinner.getItemIdAtPosition(i) == idCatalogo) spinner.setSelection(i);
        }
        // With real spinner selection the listener fires only when the looper runs. This idle lets
        // a choice refill the dependent spinner before the next elige searches it, which is why
        // estado, municipio and localidad are chosen in that order.
        shadowMainLooper().idle();
    }

    private static void guarda(View pantalla, int id) {
        pantalla.findViewById(id).performClick();
        shadowMainLooper().idle();
        assertEquals("Cambios Guardados", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clearing the dialogs keeps the next guarda from passing on this dialog when its own save
        // shows none.
        ShadowAlertDialog.reset();
    }

    @Test
    public void datosDomicilioYUbicacionSeGuardanYVuelven() {
        ProfilePagerActivity perfil = abrirPerfil();
        View ubicacion = perfil.mSectionsPagerAdapter.getItem(4).getView();
        // Cashier 1003 starts with no business address, so the location page's save button is
        // hidden until one has been saved.
        assertEquals(View.GONE, ubicacion.findViewById(R.id.btnBALGuardar).getVisibility());

        View datos = perfil.mSectionsPagerAdapter.getItem(1).getView();
        escribe(datos, R.id.etPersonalDataEmailSecundario, "ana.caja@correo.mx");
        ((Spinner) datos.findViewById(R.id.spPersonalDataMood)).setSelection(0);
        guarda(datos, R.id.btnPersonalData);
        // The drawer text is expected to change as soon as the mood is saved, without reopening
        // the screen.
        assertEquals("Cansado", texto(perfil.getWindow().getDecorView(), R.id.tvDrawerMood));

        View negocio = perfil.mSectionsPagerAdapter.getItem(3).getView();
        escribeNegocio(negocio);
        elige(negocio, R.id.spBAEstado, 21);
        elige(negocio, R.id.spBAMunicipio, 21119);
        elige(negocio, R.id.spBALocalidad, 9);
        // No postal code is typed here: choosing locality 9 of municipio 21119 is expected to fill
        // it.
        assertEquals("72830", texto(negocio, R.id.etBACP));
        guarda(negocio, R.id.btnBAGuardar);

        // ya hay domicilio de negocio: su ubicacion se puede guardar
        escribe(ubicacion, R.id.etBALReferencia, "Frente al mercado");
        escribe(ubicacion, R.id.etBALDatosAdicionales1, "Entre 3 Sur");
        escribe(ubicacion, R.id.etBALDatosAdicionales2, "y 5 Sur");
        guarda(ubicacion, R.id.btnBALGuardar);

        // The new activity reads everything back from the state held in the Backend object started
        // in setUp. This proves the values were stored, not just left in the old views.
        perfil = abrirPerfil();
        datos = perfil.mSectionsPagerAdapter.getItem(1).getView();
        assertEquals("ana.caja@correo.mx", texto(datos, R.id.etPersonalDataEmailSecundario));
        assertEquals(0, ((Spinner) datos.findViewById(R.id.spPersonalDataMood)).getSelectedItemPosition());
        negocio = perfil.mSectionsPagerAdapter.getItem(3).getView();
        assertEquals("Av. Juárez", texto(negocio, R.id.etBACalle));
        // A stored business address comes back with its street field disabled.
        assertFalse(negocio.findViewById(R.id.etBACalle).isEnabled());
        assertEquals(21119, ((Spinner) negocio.findViewById(R.id.spBAMunicipio)).getSelectedItemId());
        assertEquals(9, ((Spinner) negocio.findViewById(R.id.spBALocalidad)).getSelectedItemId());
        assertEquals("72830", texto(negocio, R.id.etBACP));
        ubicacion = perfil.mSectionsPagerAdapter.getItem(4).getView();
        assertEquals("Frente al mercado", texto(ubicacion, R.id.etBALReferencia));
        assertEquals("Entre 3 Sur", texto(ubicacion, R.id.etBALDatosAdicionales1));
        assertEquals("y 5 Sur", texto(ubicacion, R.id.etBALDatosAdicionales2));
    }

    @Test
    public void domicilioDesconocidoConservaSuCodigoPostal() {
        View negocio = abrirPerfil().mSectionsPagerAdapter.getItem(3).getView();
        ((CheckBox) negocio.findViewById(R.id.cbBADireccionDesconocida)).setChecked(true);
        // With the address marked unknown, municipio, colonia and postal code are typed instead of
        // picked; only the estado still comes from its spinner.
        escribeNegocio(negocio);
        elige(negocio, R.id.spBAEstado, 21);
        escribe(negocio, R.id.etBAMunicipio, "Zacatlán");
        escribe(negocio, R.id.etBAColonia, "Centro");
        escribe(negocio, R.id.etBACP, "73310");
        guarda(negocio, R.id.btnBAGuardar);

        negocio = abrirPerfil().mSectionsPagerAdapter.getItem(3).getView();
        assertEquals("Zacatlán", texto(negocio, R.id.etBAMunicipio));
        // The typed postal code must come back unchanged; for a known address it would come from
        // the chosen locality, as in the previous test.
        assertEquals("73310", texto(negocio, R.id.etBACP));
    }

    @Test
    public void alRecrearseElPerfilLlegaALasPaginasVisibles() {
        ActivityController<ProfilePagerActivity> controller = Robolectric.buildActivity(ProfilePagerActivity.class);
        Pruebas.abrir(controller);
        shadowMainLooper().idle();
        // recreate destroys and rebuilds the activity and its fragments. The email check shows
        // that page 0 still gets its data after that.
        controller.recreate();
        shadowMainLooper().idle();
        View general = controller.get().mSectionsPagerAdapter.getItem(0).getView();
        assertEquals("ana@correo.mx", texto(general, R.id.email));
    }

    @Test
    public void fotoDeLaCamaraSeGuardaAunqueSeRecreeLaPantalla() throws Exception {
        // This is the same JsonObject the backend updates when a profile is saved, so a new photo
        // shows up here without another request. String.valueOf turns a missing photo into "null",
        // so the comparison also works when the account had none.
        JsonObject perfil = backend.estado().cuentas.stream().filter(c -> c.nip.equals("1003")).findFirst().get().perfil;
        String antes = String.valueOf(perfil.get("foto"));
        ActivityController<ProfilePagerActivity> controller = Robolectric.buildActivity(ProfilePagerActivity.class);
        Pruebas.abrir(controller);
        shadowMainLooper().idle();
        // The photo is taken from the personal data page through Pruebas.fotoTrasRecrear; the
        // assertion only checks that the backend's foto value changed.
        Pruebas.fotoTrasRecrear(controller, () -> ((PersonalDataFragment) controller.get().mSectionsPagerAdapter.getItem(1)).takePicture());
        assertFalse(antes.equals(String.valueOf(perfil.get("foto"))));
    }

    @Test
    public void sinCarpetaParaLaFotoNoSeAbreLaCamara() throws Exception {
        ProfilePagerActivity perfil = abrirPerfil();
        // Storage is reported mounted, so the case under test is the folder that cannot be
        // created, not missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Pictures apunta a una carpeta donde no se puede crear la de la app
        File imagenes = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The directory is deleted first because creating a symbolic link fails when the path
        // already exists, and delete only removes an empty directory.
        imagenes.delete();
        // Pointing Pictures at /proc assumes a Linux host, where no folder can be created inside
        // it.
        Files.createSymbolicLink(imagenes.toPath(), Paths.get("/proc"));
        ((GeneralDataFragment) perfil.mSectionsPagerAdapter.getItem(0)).takePicture();
        // No started activity means the camera intent was never sent.
        assertNull(shadowOf(perfil).getNextStartedActivity());
    }
}
