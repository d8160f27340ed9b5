/*
 * Describes a terminal through three status strings and an array of its recent positions, each a
 * date string with a latitude and a longitude. The outer class only stores and returns that array.
 * Localizacion is a non-static inner class, so each instance must be created through an existing
 * TerminalGeo, for example geo.new Localizacion().
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Clase para dar informacion de las últimas localizaciones de la terminal
 */
public class TerminalGeo {

    private String pila;
    private String senal;
    //Compania telefonica
    private String compania;
    //array de localizaciones
    private Localizacion[] localizacion;

    public String getPila() {
        return pila;
    }

    public void setPila(String pila) {
        this.pila = pila;
    }

    public String getSenal() {
        return senal;
    }

    public void setSenal(String senal) {
        this.senal = senal;
    }

    public String getCompania() {
        return compania;
    }

    public void setCompania(String compania) {
        this.compania = compania;
    }

    /**
     * Returns the stored array itself, so callers that change its elements change this object's
     * data.
     */
    public Localizacion[] getLocalizacion() {
        return localizacion;
    }

    /**
     * Stores the caller's array by reference without copying it, so a null argument leaves the
     * field null.
     */
    public void setLocalizacion(Localizacion[] localizacion) {
        this.localizacion = localizacion;
    }

    /**
     * Being non-static, each instance keeps a reference to the TerminalGeo that created it.
     */
    public class Localizacion {
        //fecha de la localizacion
        private String fecha;
        //ultima localizacion en latitud
        private double ultimaLatitud;
        //ultima localizacion en longitud
        private double ultimaLongitud;

        public String getFecha() {
            return fecha;
        }

        public void setFecha(String fecha) {
            this.fecha = fecha;
        }

        public double getUltimaLatitud() {
            return ultimaLatitud;
        }

        public void setUltimaLatitud(double ultimaLatitud) {
            this.ultimaLatitud = ultimaLatitud;
        }

        public double getUltimaLongitud() {
            return ultimaLongitud;
        }

        public void setUltimaLongitud(double ultimaLongitud) {
            this.ultimaLongitud = ultimaLongitud;
        }
    }
}
