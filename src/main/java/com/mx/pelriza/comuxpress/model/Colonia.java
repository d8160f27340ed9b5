/*
 * One neighborhood: its id, the owning municipality id, postal code and name, with identity by
 * coloniaId alone.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define una colonia de un municipio
 */
public class Colonia {

    /**
     * May be null; equals and hashCode both handle that case.
     */
    private Integer coloniaId;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int municipioId;
    private String codigoPostal;
    private String nombreColonia;

    public Integer getColoniaId() {
        return coloniaId;
    }

    public void setColoniaId(Integer coloniaId) {
        this.coloniaId = coloniaId;
    }

    public int getMunicipioId() {
        return municipioId;
    }

    public void setMunicipioId(int municipioId) {
        this.municipioId = municipioId;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public String getNombreColonia() {
        return nombreColonia;
    }

    public void setNombreColonia(String nombreColonia) {
        this.nombreColonia = nombreColonia;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Colonia))
            return false;
        Colonia other = (Colonia) o;
        // municipioId, postal code and name are ignored: two colonias with id 12 match even in
        // different municipalities, and two null ids match.
        return coloniaId == null ? other.coloniaId == null : coloniaId.equals(other.coloniaId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals; a null id hashes to 0.
        return coloniaId == null ? 0 : coloniaId.hashCode();
    }

    @Override
    public String toString() {
        return "Colonia [coloniaId=" + coloniaId + ", municipioId=" + municipioId + ", codigoPostal=" + codigoPostal
                + ", nombreColonia=" + nombreColonia + "]";
    }
}
