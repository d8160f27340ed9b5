/*
 * One terminal linked to the account: IMEI, alias, date and an array of commissions, each wrapped
 * in the nested Comision class that holds its amount as a string.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define una terminal ligada a la cuenta
 */
public class Device {

    private String imei;
    private String alias;
    private String fecha;
    //[0] precio de localizacion, [1] precio de mensaje
    private Comision[] comisiones;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * Returns the array itself, so writes to its elements change this device; it is null when
     * never set.
     */
    public Comision[] getComisiones() {
        return comisiones;
    }

    public void setComisiones(Comision[] comisiones) {
        this.comisiones = comisiones;
    }

    /**
     * Static, so it can be built without a Device instance.
     */
    public static class Comision {
        //monto de la comision
        private String comision;

        public String getComision() {
            return comision;
        }

        public void setComision(String comision) {
            this.comision = comision;
        }
    }
}
