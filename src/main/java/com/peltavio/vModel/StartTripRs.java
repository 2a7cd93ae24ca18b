package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Trips/StartTrip: the trip that was started.
 */
public class StartTripRs {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    /**
     * The server's text: the reason when isOk is false.
     */
    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private OpenTrip openTrip;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public OpenTrip getOpenTrip() {
        return openTrip;
    }
}
