/*
 * Holds the business contact data tied to an address: phone, person in charge and opening hours,
 * all free-form strings with no format check, so callers must validate or parse them.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define los datos del negocio de una direccion
 */
public class NegocioTo {

    private String telefono;
    private String encargado;
    private String horario;

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getEncargado() {
        return encargado;
    }

    public void setEncargado(String encargado) {
        this.encargado = encargado;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }
}
