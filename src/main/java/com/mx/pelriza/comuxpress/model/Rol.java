/*
 * Gives each user role a fixed integer: 1, 2 and 3.
 */
package com.mx.pelriza.comuxpress.model;

/**
 * Enumerador utilizado para los posibles roles de un usuario.
 */
public enum Rol {
    CLIENTE(1), CAJERO(2), DISTRIBUIDOR(3);

    private Integer value;

    Rol(Integer value){
        this.value = value;
    }

    public Integer getValue(){
        return this.value;
    }

    /**
     * Checks every constant without stopping early and keeps the one whose value equals idRol, so
     * 2 gives CAJERO and an unlisted value such as 7 gives null.
     */
    public static Rol getRol(int idRol) {
        Rol rol = null;
        for(Rol rolunique : Rol.values()){
            if(rolunique.getValue().equals(idRol)){
                rol = rolunique;
            }
        }
        return rol;
    }
}
