/*
 * Lists the two ticket kinds as plain constants without values.
 */
package com.mx.pelriza.comuxpress.model;

public enum TicketType {
    DEPOSIT,
    CLIENT_ATETION;
}
