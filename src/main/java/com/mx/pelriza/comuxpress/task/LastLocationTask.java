/*
 * Requests the last locations of the session's devices, filtered to DeviceStatus.ACTIVE, and hands
 * the Device list and any RestException to a public callback on the context named by getMethod().
 * Non-REST exceptions are turned into a fixed unavailable-service RestException. The callback
 * therefore always gets either a list from the service or a non-null error, and no alert is raised
 * by this task.
 */
package com.mx.pelriza.comuxpress.task;

import android.content.Context;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Device;
import com.mx.pelriza.comuxpress.model.DeviceStatus;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;

import java.lang.reflect.Method;
import java.util.List;

public class LastLocationTask extends BackAsyncTask {

    private List<Device> locations;
    private RestException error;

    public LastLocationTask(Context context, String method){
        super(context, method);
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            InternalStorageService iss = InternalStorageService.getInstance();
            RestService rs = new RestService();
            // The status filter is hard-coded, so devices in any other status are never requested
            // by this task.
            locations = rs.lastLocation(getContext(),iss.getSessionData().getNip(), DeviceStatus.ACTIVE);
            return locations;
        } catch (RestException re) {
            error = re;
        } catch (Exception e) {
            error = new RestException("Servicio no disponible, por favor intente mas tarde");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        pdDismiss();
        try {
            // The callback must be public with parameters (List, RestException). Any lookup or
            // invocation failure is printed and otherwise swallowed.
            Method methodReflection = getContext().getClass().getMethod(getMethod(), List.class, RestException.class);
            methodReflection.invoke(getContext(), locations, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
