/*
 * Holds one client of the distributor (id, alias, email, full name and block flag) as plain
 * strings with getters and setters and no checks.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un cliente del distribuidor
 */
public class ClientData {

    private String id;
    private String alias;
    private String email;
    private String nombreCompleto;
    //"1" activo
    private String bloqueo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getBloqueo() {
        return bloqueo;
    }

    /**
     * The flag is stored as given; nothing limits it to the value named in the field comment.
     */
    public void setBloqueo(String bloqueo) {
        this.bloqueo = bloqueo;
    }
}
