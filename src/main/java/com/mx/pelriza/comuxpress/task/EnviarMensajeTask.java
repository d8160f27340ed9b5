/*
 * Sends a message for the session NIP to the target given by imeiMensaje and delivers the
 * service's ResponseMessage to a public callback on the context named by getMethod(). Both values
 * come in through the constructor and are passed on unchanged, in the order NIP, imeiMensaje,
 * mensaje. Failures are logged, stored as a RestException and shown as an alert before the
 * callback runs with a null response.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;

public class EnviarMensajeTask extends BackAsyncTask {

    /**
     * The log tag is the class's simple name, so log lines from this task can be filtered by it.
     */
    private String TAG = EnviarMensajeTask.class.getSimpleName();

    private ResponseMessage respuesta;
    private String imeiMensaje;
    private String mensaje;
    private RestException error;

    public EnviarMensajeTask(Context context, String method,String imeiMensaje,String mensaje) {
        super(context, method);
        this.imeiMensaje=imeiMensaje;
        this.mensaje=mensaje;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            // respuesta is set only when the call returns, and it stays null on any exception.
            respuesta = rs.enviarMensaje(getContext(), iss.getSessionData().getNip(),imeiMensaje,mensaje);
            return respuesta;
        } catch (RestException re) {
            Log.e(TAG, "error: "+re.getMessage());
            error = re;
        } catch (Exception e) {
            Log.e(TAG, "error: "+e.getMessage());
            // The original exception's message is only logged. The user sees this fixed text
            // through the alert in onPostExecute.
            error = new RestException("Servicio no disponible, por favor intente mas tarde");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        if (error != null) {
            UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
        }
        try {
            // The callback has to accept exactly one ResponseMessage parameter. It runs even after
            // the alert, so it must tolerate a null response.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), ResponseMessage.class);
            methodReflection.invoke(getContext(), respuesta);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
