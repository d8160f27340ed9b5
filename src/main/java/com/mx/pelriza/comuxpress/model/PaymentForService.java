/*
 * Record of one service payment, with every value, including the date and the amount, kept as a
 * String. Nothing here parses, formats or validates them, and each field stays null until its
 * setter runs.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un pago de servicio
 */
public class PaymentForService {

    private String uid;
    private String transaction;
    private String folio;
    private String paymentDate;
    private String serviceName;
    /**
     * The amount is text, not a number, so any sum or comparison needs the caller to parse it
     * first and handle a parse failure.
     */
    private String amount;
    private String reference;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
