/*
 * Process-wide singleton holding the current session's InitialConfig in memory; it is null until
 * setSessionData runs and lives only as long as the process.
 */
package com.mx.pelriza.comuxpress.service.impl;

import com.mx.pelriza.comuxpress.model.InitialConfig;

/**
 * Servicio que guarda en memoria los datos de la sesion del usuario
 */
public class InternalStorageService {

    private static InternalStorageService instance;

    private InitialConfig sessionData;

    private InternalStorageService() {
    }

    /**
     * Synchronized so that two threads calling it first at the same time still share one instance.
     */
    public static synchronized InternalStorageService getInstance() {
        if (instance == null) {
            instance = new InternalStorageService();
        }
        return instance;
    }

    public InitialConfig getSessionData() {
        return sessionData;
    }

    public void setSessionData(InitialConfig sessionData) {
        this.sessionData = sessionData;
    }
}
