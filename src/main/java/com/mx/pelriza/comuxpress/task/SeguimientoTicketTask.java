/*
 * Loads the conversation for the ticket given by id, as a list of MensajeTicket, for the session
 * NIP and delivers it to a one-argument public callback on the context named by getMethod(). The
 * id is fixed at construction. Errors of either kind are logged under the class-name tag and
 * converted into a RestException whose message is shown as a warning alert. After that, the
 * callback still runs and receives a null list.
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
import java.util.List;

public class SeguimientoTicketTask extends BackAsyncTask {

    private List<MensajeTicket> listaConversacion;
    String id;
    private RestException error;
    private String TAG = SeguimientoTicketTask.class.getSimpleName();

    public SeguimientoTicketTask(Context context, String method, String id) {
        super(context, method);
        this.id = id;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            // listaConversacion is assigned only on a normal return, so it stays null when any
            // exception is thrown.
            listaConversacion = rs.seguimientoTicket(getContext(), iss.getSessionData().getNip(), id);
            return listaConversacion;
        } catch (RestException re) {
            Log.e(TAG, "error: " + re.getMessage());
            error = re;
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
            // The fixed message replaces the original, whose text survives only in the log line
            // above.
            error = new RestException("Servicio no disponible, por favor intente mas tarde");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        // A null error does not guarantee a non-empty list, since the service's own result is
        // passed on unchanged.
        if (error != null) {
            UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
        }
        try {
            // Lookup is by the exact parameter type List. A missing callback is printed only, so
            // the UI gets no feedback.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class);
            methodReflection.invoke(getContext(), listaConversacion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
