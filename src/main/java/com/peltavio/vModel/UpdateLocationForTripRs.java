/*
 * Gson model of the reply to a trip location update; only its isOk flag is read.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Trips/UpdateLatLngForTrip.
 */
public class UpdateLocationForTripRs {

    /**
     * Stays false when the reply has no isOk key.
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    public boolean isOk() {
        return isOk;
    }
}
