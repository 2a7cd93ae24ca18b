package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Trips/GetLatLngByGroupId: the open trip of the group and where its bus is.
 */
public class GetLocationForTripByGroupIdRs {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    /**
     * The server's text: the reason when isOk is false.
     */
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * False when the group has no open trip (isOk is then false too).
     */
    @SerializedName("isTripStarted")
    @Expose
    private boolean isTripStarted;

    @SerializedName("responseObject")
    @Expose
    private OpenTrip openTrip;

    public boolean getIsOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public boolean getIsTripStarted() {
        return isTripStarted;
    }

    public OpenTrip getOpenTrip() {
        return openTrip;
    }
}
