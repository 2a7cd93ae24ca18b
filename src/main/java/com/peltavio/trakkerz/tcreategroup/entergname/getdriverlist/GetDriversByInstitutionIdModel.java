/*
 * Gson entry of the driver list in GetDriversByInstitutionIdResponse, read from the DriverId and
 * Name keys; it has no setters.
 */
package com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A driver of an institution.
 */
public class GetDriversByInstitutionIdModel {

    @SerializedName("DriverId")
    @Expose
    private String driverId;

    /**
     * Null when the reply omits the key.
     */
    @SerializedName("Name")
    @Expose
    private String name;

    public String getDriverId() {
        return driverId;
    }

    public String getName() {
        return name;
    }
}
