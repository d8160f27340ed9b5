/*
 * One account-statement movement: date, movement text, amount and balance, all kept as Strings, so
 * sorting by date or adding amounts needs the caller to parse them.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un movimiento del estado de cuenta
 */
public class StatementAccount {

    private String fecha;
    private String movimiento;
    private String monto;
    /**
     * The running balance is text like the rest and is never computed here.
     */
    private String saldo;

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getMovimiento() {
        return movimiento;
    }

    public void setMovimiento(String movimiento) {
        this.movimiento = movimiento;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }
}
