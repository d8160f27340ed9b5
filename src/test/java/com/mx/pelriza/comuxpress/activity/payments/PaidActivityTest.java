/*
 * Drives the service-payment flow on Robolectric against the test backend. setUp logs in, opens
 * the main menu, taps grid position 4 and opens the services grid that tap starts, and keeps it in
 * servicios. servicio() taps a position on that grid and opens the activity the tap started, so
 * one grid serves both for paying (position 2) and for the later payment lookup (position 0).
 * pagoCfe() fills and submits a payment but leaves any dialog for the test to answer. Each test
 * starts its own backend, and tearDown stops it.
 */
package com.mx.pelriza.comuxpress.activity.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.GridMenuPS;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.PaymentForService;
import com.mx.pelriza.comuxpress.utils.ZoomableImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.Backend;

/**
 * "Pago de Servicios" desde el menu principal: pago de CFE, su recibo de ejemplo y la consulta de pagos (backend de prueba)
 */
@RunWith(RobolectricTestRunner.class)
public class PaidActivityTest {

    private Backend backend;
    /**
     * Kept after setUp so that servicio() can tap several positions of the same services grid
     * within one test.
     */
    private GridMenuPS servicios;

    @Before
    public void setUp() throws Exception {
        backend = Pruebas.backend();
        Pruebas.entrar("1001", "10011001", "351756051523999");
        Grid_Menu menu = Pruebas.abrir(Robolectric.buildActivity(Grid_Menu.class));
        ((GridView) menu.findViewById(R.id.layout_Menu)).performItemClick(null, 4, 4);
        servicios = Pruebas.abrir(Robolectric.buildActivity(GridMenuPS.class, shadowOf(menu).getNextStartedActivity()));
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    /**
     * Taps the grid item at posicion and builds the activity from the intent that tap started.
     * getNextStartedActivity() removes that intent from Robolectric's queue, so each call reads
     * only the launch made by its own tap.
     */
    private <T extends Activity> T servicio(Class<T> clase, int posicion) {
        ((GridView) servicios.findViewById(R.id.layout_MenuPS)).performItemClick(null, posicion, posicion);
        return Pruebas.abrir(Robolectric.buildActivity(clase, shadowOf(servicios).getNextStartedActivity()));
    }

    private PaidActivity pagoCfe(String monto) {
        PaidActivity pago = servicio(PaidActivity.class, 2);
        ((EditText) pago.findViewById(R.id.editTextmonto)).setText(monto);
        ((EditText) pago.findViewById(R.id.editTextReference)).setText("123456789012");
        ((EditText) pago.findViewById(R.id.editTextMail)).setText("laura@pelriza.mx");
        ((EditText) pago.findViewById(R.id.clavePS)).setText("10011001");
        // Calls the submit handler directly with a null view instead of clicking a button. Idling
        // the main looper afterwards lets posted work, such as a dialog, appear before the method
        // returns.
        pago.paidApp(null);
        shadowMainLooper().idle();
        return pago;
    }

    @Test
    public void pagoApareceEnLaListaDePagos() throws Exception {
        PaidActivity pago = pagoCfe("350.50");
        // Answers the confirmation with its positive button. The success message is a second
        // dialog that only exists after the looper runs again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Se ha realizado correctamente su pago"));

        pago.findViewById(R.id.sampleImage).performClick();
        assertEquals(ImageReferenceActivity.class.getName(), shadowOf(pago).getNextStartedActivity().getComponent().getClassName());

        // Position 0 of the same services grid opens the payment lookup. The test expects the
        // payment just made at index 0 of its list, with the amount kept exactly as typed.
        PaymentsInquiryActivity consulta = servicio(PaymentsInquiryActivity.class, 0);
        PaymentForService ultimo = (PaymentForService) ((ListView) consulta.findViewById(R.id.lvPIList)).getAdapter().getItem(0);
        assertEquals("CFE", ultimo.getServiceName());
        assertEquals("350.50", ultimo.getAmount());
        assertEquals("123456789012", ultimo.getReference());
    }

    @Test
    public void montoVacioNoSeEnvia() throws Exception {
        PaidActivity pago = pagoCfe("");
        assertEquals(View.VISIBLE, pago.findViewById(R.id.editText1Error).getVisibility());
        // No dialog at all shows that the empty amount stopped the flow before any confirmation
        // was asked.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void imagenPuestaYaAcomodadaSeAjustaALaVista() {
        PaidActivity pago = servicio(PaidActivity.class, 2);
        pago.findViewById(R.id.sampleImage).performClick();
        ImageReferenceActivity recibo = Pruebas.abrir(Robolectric.buildActivity(ImageReferenceActivity.class, shadowOf(pago).getNextStartedActivity()));
        // Runs pending main-thread work before the view's width is read below.
        shadowMainLooper().idle();
        ZoomableImageView imagen = (ZoomableImageView) recibo.findViewById(R.id.zoomableimg);
        // The bitmap is half the view's width, so fitting it to the view takes a horizontal scale
        // of 2. For example, a 480-pixel view gets a 240-pixel bitmap, and 240 × 2 = 480. The
        // assert allows 0.01 of rounding.
        imagen.setImageBitmap(Bitmap.createBitmap(imagen.getWidth() / 2, 10, Bitmap.Config.ARGB_8888));
        float[] valores = new float[9];
        imagen.getImageMatrix().getValues(valores);
        assertEquals(2f, valores[Matrix.MSCALE_X], 0.01f);
    }
}
