package com.mx.pelriza.comuxpress.model;

/**
 * Clase que permite mapear los datos para la pantalla de comisiones por distribuidor
 */
public class CarrierComision {

    //clave/id del carrier
    private String idCarrier;
    //descripcion del carrier
    private String descripcion;
    //la comision asiganda
    private double comision;
    //indicador para la seleccion en pantalla
    private boolean checked;
    //comision a ingresar por el usuario
    private double comisionIngresada;
    //mensaje de error
    private String error;

    public String getIdCarrier() {
        return idCarrier;
    }

    public void setIdCarrier(String idCarrier) {
        this.idCarrier = idCarrier;
    }

    public double getComision() {
        return comision;
    }

    public void setComision(double comision) {
        this.comision = comision;
    }

    /**
     * Arguments come in the order descripcion, comision, idCarrier, which differs from the field
     * order. checked, comisionIngresada and error keep their defaults: false, 0.0 and null.
     */
    public CarrierComision(String descripcion, double comision, String idCarrier){
        this.idCarrier = idCarrier;
        this.comision = comision;
        this.descripcion = descripcion;
    }

    /**
     * Leaves every field at its default: strings null, both amounts 0.0, checked false.
     */
    public CarrierComision(){}

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public double getComisionIngresada() {
        return comisionIngresada;
    }

    public void setComisionIngresada(double comisionIngresada) {
        this.comisionIngresada = comisionIngresada;
    }
}
