/*
 * Sends a recycle request for the NIP or CLAVE chosen by type, with the given clave, on behalf of
 * the session NIP. The service returns nothing used here. The only outcome reported is error,
 * passed to a public callback on the context named by getMethod(). A null error means the call
 * completed without throwing.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import java.lang.reflect.Method;

public class RecycleNipClaveTask extends BackAsyncTask {

    private RequestNipClaveTask.RequestNipClaveType type;
    private String clave;
    private RestException error;

    public RecycleNipClaveTask(Context context, String method, RequestNipClaveTask.RequestNipClaveType type, String clave) {
        super(context, method);
        this.clave= clave;
        this.type = type;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            // The return value, if any, is discarded, and doInBackground always returns null.
            rs.nipClaveRecycle(getContext(), iss.getSessionData().getNip(), type, clave);
        } catch (RestException ex) {
            error = ex;
        } catch (Exception e) {
            // The message is logged under a fixed tag only when the exception carries one. The
            // user-facing error is replaced either way.
            if (e.getMessage() != null)
                Log.e("UnreadMessageCountTask", e.getMessage());
            error = new RestException("No se pudo ejecutar tu solicitud.");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        try {
            // The callback must be public and declare exactly one RestException parameter. It
            // receives null on success.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), RestException.class);
            methodReflection.invoke(getContext(),  error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
