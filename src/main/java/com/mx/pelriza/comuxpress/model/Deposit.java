/*
 * One registered deposit: the Bank it went to, plus the amount and date, both kept as unparsed
 * strings.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un deposito registrado
 */
public class Deposit {

    private Bank bank;
    private String amount;
    private String depositDate;

    public Bank getBank() {
        return bank;
    }

    /**
     * Stores the given Bank reference itself, not a copy.
     */
    public void setBank(Bank bank) {
        this.bank = bank;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(String depositDate) {
        this.depositDate = depositDate;
    }
}
