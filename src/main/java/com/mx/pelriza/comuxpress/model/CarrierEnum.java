/*
 * Maps each carrier's display name to a three-digit string id, and offers two static lookups that
 * scan the constants in declaration order using exact, case-sensitive name matching.
 */
package com.mx.pelriza.comuxpress.model;

public enum CarrierEnum {
    TELCEL("Telcel", "001"),
    IUSACELL("Iusacell", "002"),
    UNEFON("Unefon", "003"),
    MOVISTAR("Movistar", "004"),
    NEXTEL("Nextel", "005");

    private String carrier;
    private String carrierId;

    public String getCarrier() {
        return carrier;
    }

    public String getCarrierId() {
        return carrierId;
    }

    CarrierEnum(String carrier, String carrierId) {
        this.carrier = carrier;
        this.carrierId = carrierId;
    }

    /**
     * Matches the argument against each constant's name and returns that constant's id, so
     * "Telcel" gives "001"; "telcel" or null match nothing and yield the fixed not-valid text
     * instead of null.
     */
    public static String getCarrierById(String carr) {
        for(CarrierEnum c : CarrierEnum.values()){
            if(c.getCarrier().equals(carr)){
                return c.getCarrierId();
            }
        }
        return "CARRIER ID NO VALIDO";
    }

    /**
     * Returns the name itself only on an exact match, otherwise the same not-valid text.
     */
    public static String getCarrierByName(String carr) {
        for(CarrierEnum c : CarrierEnum.values()){
            if(c.getCarrier().equals(carr)){
                return c.getCarrier();
            }
        }
        return "CARRIER ID NO VALIDO";
    }
}
