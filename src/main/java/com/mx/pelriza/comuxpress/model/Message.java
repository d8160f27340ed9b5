/*
 * Plain holder for one inbox message: an id, a title, the body text and a ContentType. Each value
 * is read and written through its own getter and setter with no checks, so any field may be null
 * until it is set.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un mensaje del buzon
 */
public class Message {

    private String messageId;
    private String titulo;
    private String message;
    private ContentType contentType;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }
}
