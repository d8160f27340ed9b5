package com.mx.pelriza.comuxpress.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.InitialConfig;
import com.mx.pelriza.comuxpress.model.Reload;
import com.mx.pelriza.comuxpress.model.Rol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

/**
 * RestService through libcomuxpress against the stand-in backend (stub.backend, seed.json)
 */
@RunWith(RobolectricTestRunner.class)
public class RestServiceTest {

    private Backend backend;
    private Context context;
    private RestService rs;

    @Before
    public void setUp() throws Exception {
        backend = Backend.iniciar(8089);
        context = RuntimeEnvironment.getApplication();
        rs = new RestService();
    }

    @After
    public void tearDown() {
        backend.detener();
    }

    @Test
    public void loginConImeiDeLaTerminal() throws Exception {
        InitialConfig config = rs.login(context, "1001", "10011001", "351756051523999");
        assertEquals("00001001", config.getNip());
        assertEquals(Rol.DISTRIBUIDOR, config.getRol());
        assertEquals("1", config.getPagoAutorizado());
    }

    @Test
    public void recargaBajaElSaldo() throws Exception {
        String nip = rs.login(context, "1001", "10011001", "351756051523999").getNip();
        assertEquals("Saldo:5000.00", rs.consultaSaldo(context, "1001", nip).getMessage());
        Reload reload = rs.reloads(context, "1001", "2221234567", "0050", "001", "10011001", nip);
        assertEquals("50.00", reload.getAmount());
        assertEquals("Saldo:4950.00", rs.consultaSaldo(context, "1001", nip).getMessage());
    }

    @Test
    public void cuentaSinPermisoDeRecargasRecibe300() throws Exception {
        try {
            rs.listCarrier(context, "1005");
            fail();
        } catch (RestException e) {
            assertEquals(300, e.getErrorCode());
            assertEquals("No tienes permisos para realizar esta operación", e.getMessageError());
        }
    }

    @Test
    public void servidorCaidoEsRestException() throws Exception {
        backend.detener();
        try {
            rs.consultaSaldo(context, "1001", "1001");
            fail();
        } catch (RestException e) {
            assertEquals("Servicio no disponible, por favor intente mas tarde", e.getMessageError());
        } finally {
            backend = Backend.iniciar(8089);
        }
    }
}
