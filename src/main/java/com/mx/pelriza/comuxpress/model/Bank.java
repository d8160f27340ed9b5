package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un banco para el registro de depositos
 */
public class Bank {

    //clave del banco
    private String bankId;
    //nombre del banco
    private String name;
    //"1" si el deposito requiere comprobante
    private String needsVoucher;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNeedsVoucher() {
        return needsVoucher;
    }

    public void setNeedsVoucher(String needsVoucher) {
        this.needsVoucher = needsVoucher;
    }
}
