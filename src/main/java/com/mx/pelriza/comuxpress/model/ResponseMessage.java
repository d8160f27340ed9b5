/*
 * Generic server reply made of a response string and a message string, with plain accessors and no
 * checks on either value.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define la respuesta generica del servidor
 */
public class ResponseMessage {

    private String response;
    private String message;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
