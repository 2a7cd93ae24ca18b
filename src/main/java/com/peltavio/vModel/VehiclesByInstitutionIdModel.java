/*
 * Gson model of one vehicle in an institution's bus list, read from the VehicleId and Number keys.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle of an institution.
 */
public class VehiclesByInstitutionIdModel {

    /**
     * Null when the reply has no VehicleId; a numeric id is read into this string.
     */
    @SerializedName("VehicleId")
    @Expose
    private String vehicleId;

    /**
     * The registration number, e.g. "KA-01-AB-1234".
     */
    @SerializedName("Number")
    @Expose
    private String number;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getNumber() {
        return number;
    }
}
