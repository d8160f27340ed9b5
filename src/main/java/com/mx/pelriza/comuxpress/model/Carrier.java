package com.mx.pelriza.comuxpress.model;

import java.util.List;

/**
 * Clase que permitie mapear los datos de las comisiones por carrier por cadena de distribucion
 */
public class Carrier {

    //identificador del carrier
    private Integer idCarrier;
    //nombre del carrier
    private String carrier;
    //lista de montos permitidos para el carrier
    private List<Integer> montos;

    public Integer getIdCarrier() {
        return idCarrier;
    }

    public void setIdCarrier(Integer idCarrier) {
        this.idCarrier = idCarrier;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public List<Integer> getMontos() {
        return montos;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it through either side show up
     * in getMontos; null is kept as null.
     */
    public void setMontos(List<Integer> montos) {
        this.montos = montos;
    }
}
