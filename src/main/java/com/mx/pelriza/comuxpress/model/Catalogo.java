/*
 * One catalog entry, an id and a description, whose identity is its id alone.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un elemento de catalogo (estado, ocupacion, estado de animo, giro, tema, escolaridad)
 */
public class Catalogo {

    private Integer id;
    private String descripcion;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Catalogo))
            return false;
        Catalogo other = (Catalogo) o;
        // Equality ignores descripcion: two entries with id 3 are equal even with different texts,
        // and two null ids are also equal.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, so entries equal by id share a hash; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "Catalogo [id=" + id + ", descripcion=" + descripcion + "]";
    }
}
