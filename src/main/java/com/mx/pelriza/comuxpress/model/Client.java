package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un cliente o cajero al que se transfiere o del que se regresa saldo
 */
public class Client {

    private String nip;
    private String nombreCompleto;
    private String saldo;
    //"2" bloqueado
    private String bloqueo;

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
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

    public String getBloqueo() {
        return bloqueo;
    }

    public void setBloqueo(String bloqueo) {
        this.bloqueo = bloqueo;
    }
}
