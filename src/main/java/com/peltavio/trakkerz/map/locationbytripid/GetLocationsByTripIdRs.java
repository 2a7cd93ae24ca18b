package com.peltavio.trakkerz.map.locationbytripid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Trips/GetLocationByTripId: the trip record with its bus's latest position.
 */
public class GetLocationsByTripIdRs {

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
    private GetLocationsByTripIdModel getLocationByTripIdModel;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public GetLocationsByTripIdModel getGetLocationByTripIdModel() {
        return getLocationByTripIdModel;
    }
}
