/*
 * Asks the service to issue a NIP or CLAVE, chosen by type, and reports only the resulting
 * RestException, null on success, to a public callback on the context named by getMethod(). One
 * constructor takes the type and uses the session NIP. The other always requests CLAVE for an
 * explicitly given NIP. RequestNipClaveType carries the numeric codes 1 and 2 that go with those
 * two choices.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import java.lang.reflect.Method;

public class RequestNipClaveTask extends BackAsyncTask {

    public enum RequestNipClaveType  {
        /**
         * getValue returns 1 for NIP and 2 for CLAVE.
         */
        NIP(1),CLAVE(2);

        int value;

        RequestNipClaveType(int value){
            this.value=value;
        }

        public int getValue(){return value;}
    }

    private RequestNipClaveType type;
    private RestException error;
    /**
     * This field stays null unless the String constructor is used. A null here means the session
     * NIP is used at request time.
     */
    private String nip=null;


    public RequestNipClaveTask(Context context, String method, RequestNipClaveType type) {
        super(context, method);
        this.type = type;
    }
    /**
     * This overload fixes the type to CLAVE. Passing a null nip makes it behave like the first
     * constructor with CLAVE.
     */
    public RequestNipClaveTask(Context context, String method, String nip) {
        super(context, method);
        this.type = RequestNipClaveType.CLAVE;
        this.nip = nip;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            // The NIP is chosen when the task runs, not at construction, so the session value read
            // here is the current one.
            rs.nipClaveRequest(getContext(), nip==null? iss.getSessionData().getNip():nip, type);
        } catch (RestException ex) {
            error = ex;
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("UnreadMessageCountTask", e.getMessage());
            // Every non-REST failure maps to the same generic message, so the callback can't tell
            // them apart.
            error = new RestException("No se pudo ejecutar tu solicitud.");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        try {
            // The callback's parameter must be declared exactly as RestException.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), RestException.class);
            methodReflection.invoke(getContext(),  error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
