/*
 * Holds a municipality with its own id, the id of its state and its name. Equality and hashing
 * depend on idMunicipio alone.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un municipio de un estado
 */
public class Municipio {

    private Integer idMunicipio;
    private int idEstado;
    private String nombreMunicipio;

    public Integer getIdMunicipio() {
        return idMunicipio;
    }

    public void setIdMunicipio(Integer idMunicipio) {
        this.idMunicipio = idMunicipio;
    }

    public int getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(int idEstado) {
        this.idEstado = idEstado;
    }

    public String getNombreMunicipio() {
        return nombreMunicipio;
    }

    public void setNombreMunicipio(String nombreMunicipio) {
        this.nombreMunicipio = nombreMunicipio;
    }

    /**
     * Two objects with idMunicipio 12 but a different idEstado or name are equal. Two objects
     * whose ids are both null are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Municipio))
            return false;
        Municipio other = (Municipio) o;
        return idMunicipio == null ? other.idMunicipio == null : idMunicipio.equals(other.idMunicipio);
    }

    /**
     * Agrees with equals: a null id hashes to 0 and any other id uses the Integer's hash, so equal
     * objects share a hash code.
     */
    @Override
    public int hashCode() {
        return idMunicipio == null ? 0 : idMunicipio.hashCode();
    }

    @Override
    public String toString() {
        return "Municipio [idMunicipio=" + idMunicipio + ", idEstado=" + idEstado + ", nombreMunicipio=" + nombreMunicipio + "]";
    }
}
