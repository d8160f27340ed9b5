/*
 * Submits a credit request with monto, clave and descripcion for the session NIP, and reports the
 * service's boolean answer to a public callback on the context named by getMethod(). The
 * constructor takes monto, clave, descripcion in that order, and they are forwarded to the service
 * in the same order. Failures are logged, turned into a RestException and shown as a warning
 * alert. After the alert, the callback is still invoked.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;

public class SolicitarCreditoTask extends BackAsyncTask {

    /**
     * credito is a primitive that defaults to false, so after any failure the callback receives
     * false rather than null.
     */
    private boolean credito;
    private String monto;
    private String descripcion;
    private String clave;
    private RestException error;
    private String TAG = SolicitarCreditoTask.class.getSimpleName();

    public SolicitarCreditoTask(Context context, String method,String monto,String clave,String descripcion) {
        super(context, method);
        this.monto=monto;
        this.clave=clave;
        this.descripcion=descripcion;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            credito = rs.solicitarCredito(getContext(), iss.getSessionData().getNip(),monto,clave,descripcion);
            // The boolean is boxed to an Object for the return value; onPostExecute reads the
            // field, not this result.
            return credito;
        } catch (RestException re) {
            Log.e(TAG, "error: "+re.getMessage());
            error = re;
        } catch (Exception e) {
            Log.e(TAG, "error: "+e.getMessage());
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
            // The callback must declare a primitive boolean parameter, because a method taking
            // Boolean would not match boolean.class. The false value is boxed for invoke and
            // unboxed into that parameter.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), boolean.class);
            methodReflection.invoke(getContext(), credito);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
