/*
 * Fetches the Deposit list for the NIP held in the stored session data and hands it back to the
 * calling context by reflection. doInBackground keeps either the list or the RestException in
 * fields. onPostExecute ignores its result argument and reads those fields instead. It then calls
 * the public method named by getMethod() on the context, with parameters (List, RestException), so
 * the callback has to decide what an error means.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Deposit;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ConsDepositTask extends BackAsyncTask {

    private List<Deposit> listResponseDeposit;
    private RestException error;

    public ConsDepositTask(Context context, String method) {
        super(context, method);
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            listResponseDeposit = rs.depositConsultation(getContext(), iss.getSessionData().getNip());
            return listResponseDeposit;
        } catch (RestException re) {

            error = re;
        } catch (Exception e) {
            // Failures that are not RestException are only printed, so error stays null and the
            // callback then receives a null list and a null error.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        try {
            // getMethod finds only public methods whose parameters are declared exactly as (List,
            // RestException). A missing or mismatched callback, or an exception thrown inside it,
            // ends in this catch and shows the generic alert.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class, RestException.class);
            methodReflection.invoke(getContext(), listResponseDeposit, error);
        } catch (Exception e) {
            UIUtils.alert(getContext(), "¡Error!", "Por favor intenta mas tarde.");
            e.printStackTrace();
        }
    }
}
