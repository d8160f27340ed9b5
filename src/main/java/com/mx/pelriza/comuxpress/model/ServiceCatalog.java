/*
 * Assigns each service a numeric id and resolves an id back to its constant through a linear scan.
 */
package com.mx.pelriza.comuxpress.model;

public enum ServiceCatalog {
    MAXIGAS(128),
    MEGACABLE(155),
    TOTAL_PLAY(111),
    TELEVIA(122),
    TELMEX(2),
    TELCEL_FACTURAS(125),
    VETV(150),
    PALACIO_DE_HIERRO(118),
    YVES_ROCHER(109),
    LIVERPOOL(119),
    MAXCOM(96),
    SKY(4),
    UNEFON_FACTURAS(149),
    IUSACELL(6),
    FABRICAS_DE_FRANCIA(120),
    DISH(123),
    IAVE(124),
    ADT(121),
    CFE(3),
    CABLEMAS(11),
    AXTEL(5),
    ARABELA(71),
    TESORERIA_DEL_GDF(21),
    NEXTEL(214),
    AVON(72),
    INFONAVIT(110),
    TELEFONICA_MOVISTAR(7),
    NATURA(112),
    TUPPERWARE(147),
    CABLEVISION(173),
    FULLER(146),
    IZZI(215),
    ORIFLAME(107),
    CONSORCIO_ARA(32);
    /**
     * The 34 ids are distinct and not in numeric order, so each id maps to at most one constant.
     */
    private Integer id;

    ServiceCatalog(Integer id){
        this.id = id;
    }

    public Integer getId(){
        return this.id;
    }

    /**
     * A null id skips the loop and returns null, as does any unlisted id: 214 gives NEXTEL and 1
     * gives null. The comparison uses equals, so boxed ids match by value.
     */
    public static ServiceCatalog getInstance(Integer id){
        if(id!=null){
            for(ServiceCatalog catalog : values()){
                if(catalog.getId().equals(id)){
                    return catalog;
                }
            }
        }
        return null;
    }
}
