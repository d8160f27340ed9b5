package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un mensaje del seguimiento de un ticket
 */
public class MensajeTicket {

    //"0" si el mensaje es del ejecutivo
    private String idCliente;
    //nombre del ejecutivo
    private String idUsuario;
    private String mensaje;

    public String getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }
}
