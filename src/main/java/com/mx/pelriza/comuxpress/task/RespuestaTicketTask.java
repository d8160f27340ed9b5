/*
 * Posts a reply, mensaje, to the ticket identified by id for the session NIP, and passes the
 * returned MensajeTicket to a public callback on the context named by getMethod(). Both inputs are
 * set by the constructor and are visible within the package, since they are not private. REST and
 * other failures are logged under the class-name tag and stored as a RestException. onPostExecute
 * then shows an alert and still invokes the callback, with a null MensajeTicket.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.MensajeTicket;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;

public class RespuestaTicketTask extends BackAsyncTask {

    private MensajeTicket mensajeTicket;
    String id;
    String mensaje;
    private RestException error;
    private String TAG = RespuestaTicketTask.class.getSimpleName();

    public RespuestaTicketTask(Context context, String method, String id, String mensaje) {
        super(context, method);
        this.id = id;
        this.mensaje = mensaje;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            // The arguments go to the service in the order NIP, id, mensaje.
            mensajeTicket = rs.respuestaTicket(getContext(), iss.getSessionData().getNip(), id, mensaje);
            return mensajeTicket;
        } catch (RestException re) {
            Log.e(TAG, "error: " + re.getMessage());
            error = re;
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
            // A non-REST failure is logged with its own message, while the user sees this fixed
            // text instead.
            error = new RestException("Servicio no disponible, por favor intente mas tarde");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        // The alert is raised before the callback, and the callback is never given the error, only
        // the possibly null MensajeTicket.
        if (error != null) {
            UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
        }
        try {
            // The callback must be public and declare a single MensajeTicket parameter. Reflection
            // failures are printed without any alert.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), MensajeTicket.class);
            methodReflection.invoke(getContext(), mensajeTicket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
