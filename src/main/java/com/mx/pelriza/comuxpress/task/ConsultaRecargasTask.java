/*
 * Loads the Reload list for the session NIP in the background and delivers it to a public callback
 * on the context that takes one List argument and is named by getMethod(). Every failure ends up
 * as a RestException in error. A REST failure is kept as thrown; any other failure gets a fixed
 * unavailable-service message. onPostExecute shows that message as an alert and then still invokes
 * the callback.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Reload;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ConsultaRecargasTask extends BackAsyncTask {

    private List<Reload> listResponseRecargas;
    private RestException error;

    public ConsultaRecargasTask(Context context, String method) {
        super(context, method);
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            listResponseRecargas = rs.consultarRecargas(getContext(), iss.getSessionData().getNip());
            return listResponseRecargas;
        } catch (RestException re) {
            error = re;
        } catch (Exception e) {
            // Wrapping every other failure here means onPostExecute always has a message to show
            // whenever the list is missing.
            error = new RestException("Servicio no disponible, por favor intente mas tarde");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        // The alert is raised before the callback runs. The callback gets only the list, which is
        // null after a failure, so it cannot see the error itself.
        if (error != null) {
            UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
        }
        try {
            // The lookup needs the exact parameter type List, and reflection failures are only
            // printed, with no alert to the user.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class);
            methodReflection.invoke(getContext(), listResponseRecargas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
