/*
 * Maps the inactive and active device states to the integers 0 and 1.
 */
package com.mx.pelriza.comuxpress.model;

public enum DeviceStatus {
    INACTIVE(0),
    ACTIVE(1);
    private int status;

    DeviceStatus(int status){
        this.status = status;
    }

    public int getStatus(){
        return this.status;
    }
}
