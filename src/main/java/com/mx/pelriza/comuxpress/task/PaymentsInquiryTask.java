/*
 * Retrieves the PaymentForService list for the session NIP and delivers it to a one-argument
 * public callback on the context named by getMethod(). A RestException is kept, and any other
 * exception is replaced by a fixed unavailable-service RestException. On failure, onPostExecute
 * raises a warning alert with that message and then invokes the callback with a null list.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.PaymentForService;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.List;

public class PaymentsInquiryTask extends BackAsyncTask {

    private List<PaymentForService> listPaymentsInquiry;
    private RestException error;

    public PaymentsInquiryTask(Context context, String method) {
        super(context, method);
    }


    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            listPaymentsInquiry = rs.paymentsInquiry(getContext(), iss.getSessionData().getNip());
            return listPaymentsInquiry;
        } catch (RestException re) {
            error = re;
        } catch (Exception e) {
            // Replacing the original exception gives the user a readable message, but its own
            // message is not logged anywhere.
            error = new RestException("Servicio no disponible, por favor intente mas tarde");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        // The callback never receives the error. A null list is its only sign that the request
        // failed.
        if (error != null) {
            UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
        }
        try {
            // The callback's single parameter must be declared as List. If it is not found, the
            // exception is printed and no alert appears.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class);
            methodReflection.invoke(getContext(), listPaymentsInquiry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
