/*
 * Fetches the Perfil for the session NIP and reports it, together with any RestException, to a
 * public callback on the context named by getMethod(). Any non-REST exception becomes a fixed
 * unavailable-service RestException, so on failure error is never null. No alert is shown here;
 * the callback gets both values and handles errors itself.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Perfil;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import java.lang.reflect.Method;

public class ConsultarPerfilTask extends BackAsyncTask {

    private Perfil perfil;
    private RestException error;

    public ConsultarPerfilTask(Context context, boolean showLoading, String method) {
        // The showLoading flag is forwarded to the three-argument base constructor, whose argument
        // order differs from this constructor's.
        super(context, method,showLoading);


    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            perfil = rs.consultarPerfil(getContext(), iss.getSessionData().getNip());
            return perfil;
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
            // The callback's parameters must be declared exactly as (Perfil, RestException).
            // Exactly one of the two arguments is non-null, unless the service itself returns
            // null.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), Perfil.class, RestException.class);
            methodReflection.invoke(getContext(), perfil, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
