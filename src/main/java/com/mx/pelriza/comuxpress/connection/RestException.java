package com.mx.pelriza.comuxpress.connection;

/**
 * Excepcion que se lanza cuando el servidor responde con error o no esta disponible
 */
public class RestException extends RuntimeException {

    //codigo de error (300 sin permisos, 423 fuera de horario)
    private int errorCode;
    //mensaje de error a mostrar
    private String messageError;

    public RestException(String messageError) {
        super(messageError);
        this.messageError = messageError;
    }

    public RestException(int errorCode, String messageError) {
        this(messageError);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessageError() {
        return messageError;
    }
}
