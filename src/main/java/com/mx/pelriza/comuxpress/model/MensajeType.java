/*
 * Lists the message categories as plain constants with no attached values.
 */
package com.mx.pelriza.comuxpress.model;

public enum MensajeType {
    NO_ESPECIFICADO,
    WELCOME_ANDROID,
    WELCOME_PORTAL,
    COORPORATIVO,
    GENERAL,
    VIDEO,
}
