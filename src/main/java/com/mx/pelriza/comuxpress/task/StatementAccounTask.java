/*
 * Retrieves the StatementAccount list for the session NIP, filtered by the three strings
 * fechainicio, fechafin and movimiento, and reports the list together with any RestException to a
 * public callback on the context named by getMethod(). Only REST failures set error. Any other
 * exception is printed and leaves both values null. onPostExecute shows a generic alert only when
 * the reflective call itself fails.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.StatementAccount;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

public class StatementAccounTask extends BackAsyncTask {

    private List<StatementAccount> statementAccounts = null;
    String fechainicio, fechafin, movimiento;
    private RestException error;


    public StatementAccounTask(Context context, String method, String fechad, String fechah, String movimiento) {
        super(context, method);
        // The constructor parameters fechad and fechah map to fechainicio and fechafin, and all
        // three strings are forwarded unchanged to the service.
        this.fechainicio = fechad;
        this.fechafin = fechah;
        this.movimiento = movimiento;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            statementAccounts = rs.listStatementAccount(getContext(), iss.getSessionData().getNip(), fechainicio, fechafin, movimiento);
            return statementAccounts;
        } catch (RestException re) {
            error = re;
        } catch (Exception e) {
            // This path leaves error null, so the callback sees a null list with no error, just as
            // it would if the service itself returned null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        try {
            // The parameters must be declared exactly as (List, RestException). An exception
            // thrown inside the callback is also caught here and shows the same generic alert.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class, RestException.class);
            methodReflection.invoke(getContext(), statementAccounts, error);
        } catch (Exception e) {
            UIUtils.alert(getContext(), "¡Error!", "Por favor intenta mas tarde.");
            e.printStackTrace();
        }
    }
}
