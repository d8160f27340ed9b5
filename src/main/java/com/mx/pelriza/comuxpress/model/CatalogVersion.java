/*
 * Holds version data for one catalog: a record id, an integer version and the CatalogType it
 * applies to.
 */
package com.mx.pelriza.comuxpress.model;

public class CatalogVersion {

    private Integer versionCatalogoId;
    private Integer version;
    /**
     * Typed as a CatalogType, so only catalogs listed in that enum can be recorded here.
     */
    private CatalogType descripcion;

    public Integer getVersionCatalogoId() {
        return versionCatalogoId;
    }

    public void setVersionCatalogoId(Integer versionCatalogoId) {
        this.versionCatalogoId = versionCatalogoId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public CatalogType getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(CatalogType descripcion) {
        this.descripcion = descripcion;
    }
}
