/*
 * Data of one electronic top-up: phone number, amount, date, transaction, folio, carrier and a
 * message. All are Strings with no parsing or validation, so each keeps the exact text it was
 * given or stays null.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define una recarga electronica
 */
public class Reload {

    private String cel;
    /**
     * Amount as text; a caller must parse it before any arithmetic.
     */
    private String amount;
    private String date;
    private String transaction;
    private String folio;
    private String carrier;
    private String message;

    public String getCel() {
        return cel;
    }

    public void setCel(String cel) {
        this.cel = cel;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
