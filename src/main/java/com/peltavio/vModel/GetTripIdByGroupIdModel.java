/*
 * Gson holder for a single "TripId" string, null when the key is absent.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTripIdByGroupIdModel {
    @Expose
    @SerializedName("TripId")
    private String TripId;

    public String getTripId() {
        return TripId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }
}
