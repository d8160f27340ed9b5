/*
 * Queries the TerminalGeo for the session NIP and the terminal given by imeiGeo, then reports the
 * outcome to a public callback on the context named by getMethod(). The background step fills
 * either terminalGeo or error. A non-REST failure becomes a fixed unavailable-service
 * RestException. onPostExecute shows nothing itself; it passes both fields so the callback can
 * decide how to handle an error.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.TerminalGeo;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import java.lang.reflect.Method;

public class GeolocalizacionTask extends BackAsyncTask {


    private TerminalGeo terminalGeo;
    private String imeiGeo;
    private RestException error;

    public GeolocalizacionTask(Context context, String method,String imeiGeo) {
        super(context, method);
        this.imeiGeo=imeiGeo;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            // imeiGeo is fixed at construction and sent with the NIP taken from the session data.
            terminalGeo = rs.consultarGeolocalizacion(getContext(), iss.getSessionData().getNip(),imeiGeo);
            return terminalGeo;
        } catch (RestException re) {
            error = re;
        } catch (Exception e) {
            error = new RestException("Servicio no disponible, por favor intente mas tarde");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        try {
            // The parameters must be declared exactly as (TerminalGeo, RestException). Reflection
            // or callback failures are only printed.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), TerminalGeo.class, RestException.class);
            methodReflection.invoke(getContext(), terminalGeo, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
