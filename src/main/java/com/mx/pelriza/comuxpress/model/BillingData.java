/*
 * Holds billing data (business name, RFC and email) plus a nested Direccion for the fiscal
 * address; every field is a plain get/set pair without checks.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define los datos de facturacion
 */
public class BillingData {

    private String razonSocial;
    private String rfc;
    private String email;
    //direccion fiscal
    private Direccion direccion;

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Direccion getDireccion() {
        return direccion;
    }

    /**
     * Stores the given reference, so later changes to that Direccion show here too.
     */
    public void setDireccion(Direccion direccion) {
        this.direccion = direccion;
    }
}
