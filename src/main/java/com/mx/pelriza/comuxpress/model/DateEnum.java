/*
 * Holds the date pattern strings used by the app, a service and file names.
 */
package com.mx.pelriza.comuxpress.model;

public enum DateEnum {
    APP_FORMAT("dd/MM/yyyy"),
    /**
     * Puts the day before the month, unlike APP_FORMAT.
     */
    SERVICE_FORMAT("yyyy/dd/MM"),
    FILE_FORMAT("yyyyMMdd_HHmmss");

    String format;

    public String getFormat(){
        return this.format;
    }

    DateEnum(String format){
        this.format = format;
    }

}
