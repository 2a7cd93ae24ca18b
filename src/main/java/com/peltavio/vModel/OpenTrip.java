package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A trip of a group and the last position of its bus. Coordinates arrive as text.
 */
public class OpenTrip {

    @SerializedName("TripId")
    @Expose
    private String tripId;

    @SerializedName("Latitude")
    @Expose
    private String latitude;

    @SerializedName("Longitude")
    @Expose
    private String longitude;

    /**
     * "0" while the trip runs, "1" once it has ended or when the group has no trip.
     */
    @SerializedName("Ended")
    @Expose
    private String ended;

    public String getTripId() {
        return tripId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getEnded() {
        return ended;
    }
}
