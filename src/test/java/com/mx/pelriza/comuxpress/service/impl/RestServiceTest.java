/*
 * Starts the backend on port 8089 before each test and stops it afterwards. The one test stops it
 * early to see how RestService reports a server it cannot reach.
 */
package com.mx.pelriza.comuxpress.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;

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
    public void servidorCaidoEsRestException() throws Exception {
        // With the server stopped the connection itself fails, and RestService must turn that
        // failure into a RestException that carries the user message.
        backend.detener();
        try {
            rs.consultaSaldo(context, "1001", "1001");
            fail();
        } catch (RestException e) {
            assertEquals("Servicio no disponible, por favor intente mas tarde", e.getMessageError());
        } finally {
            // The backend is restarted in finally so that tearDown has a running server to stop.
            backend = Backend.iniciar(8089);
        }
    }
}
