/*
 * User profile: names, contact data, birth date, occupation, a picture and a mood id, plus the
 * list of the user's addresses. Every scalar field is a String with no validation, so dates and
 * phone numbers keep whatever format they were set with, and each field is null until set.
 */
package com.mx.pelriza.comuxpress.model;

import java.util.List;

/**
 * Clase que define el perfil del usuario
 */
public class Perfil {

    private String nombre;
    private String apePaterno;
    private String apeMaterno;
    private String alias;
    private String email;
    private String emailSecundario;
    /**
     * Kept as text; nothing in this class checks or parses the date format.
     */
    private String fechaNacimiento;
    private String telefono;
    private String movil;
    private String ocupacion;
    //imagen en base64
    private String foto;
    //id del catalogo MOOD
    private String estadoAnimo;
    /**
     * Holds the list reference exactly as given to setDirecciones, or null if never set.
     */
    private List<Direccion> direcciones;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApePaterno() {
        return apePaterno;
    }

    public void setApePaterno(String apePaterno) {
        this.apePaterno = apePaterno;
    }

    public String getApeMaterno() {
        return apeMaterno;
    }

    public void setApeMaterno(String apeMaterno) {
        this.apeMaterno = apeMaterno;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailSecundario() {
        return emailSecundario;
    }

    public void setEmailSecundario(String emailSecundario) {
        this.emailSecundario = emailSecundario;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getMovil() {
        return movil;
    }

    public void setMovil(String movil) {
        this.movil = movil;
    }

    public String getOcupacion() {
        return ocupacion;
    }

    public void setOcupacion(String ocupacion) {
        this.ocupacion = ocupacion;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getEstadoAnimo() {
        return estadoAnimo;
    }

    public void setEstadoAnimo(String estadoAnimo) {
        this.estadoAnimo = estadoAnimo;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * profile.
     */
    public List<Direccion> getDirecciones() {
        return direcciones;
    }

    /**
     * Stores the caller's list without copying, so later edits to that list also show up here.
     */
    public void setDirecciones(List<Direccion> direcciones) {
        this.direcciones = direcciones;
    }
}
