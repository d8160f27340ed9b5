/*
 * Holds one cashier's data: nip, alias, full name, email, a balance, a second shown balance and a
 * block flag, all kept as strings with plain getters and setters and no conversion or checks.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un cajero
 */
public class Cashier {

    private String nip;
    private String alias;
    private String nombreCompleto;
    /**
     * saldo and saldoMostrado are separate fields; setting one never updates the other.
     */
    private String saldo;
    private String saldoMostrado;
    private String email;
    //"1" activo
    private String bloqueo;

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getSaldoMostrado() {
        return saldoMostrado;
    }

    public void setSaldoMostrado(String saldoMostrado) {
        this.saldoMostrado = saldoMostrado;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returned as the raw string; no mapping to a boolean is done here.
     */
    public String getBloqueo() {
        return bloqueo;
    }

    public void setBloqueo(String bloqueo) {
        this.bloqueo = bloqueo;
    }
}
