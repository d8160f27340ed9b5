/*
 * Names the catalogs the application handles, each paired with a lowercase table string.
 */
package com.mx.pelriza.comuxpress.model;

public enum CatalogType {
    ESTADO("estado"),
    MUNICIPIO("municipio"),
    COLONIA("colonia"),
    OCCUPATION("occupation"),
    MOOD("mood"),
    COMMERCIALBUSINESS("commercialBusiness"),
    TOPIC("topic"),
    GRADE("grade");
    private String table;

    CatalogType(String table){
        this.table = table;
    }

    public String getTable() {
        return this.table;
    }

    /**
     * Compares against the constant name, not the table string, so "ESTADO" finds ESTADO while
     * "estado" returns null.
     */
    public static CatalogType getType(String name) {
        for(CatalogType type: CatalogType.values()){
            if(type.toString().equals(name))
                return type;
        }
        return null;
    }
}
