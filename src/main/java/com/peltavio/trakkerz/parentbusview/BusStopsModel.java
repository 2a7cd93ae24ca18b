package com.peltavio.trakkerz.parentbusview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bus stop of a group, and for the running status whether and when the bus reached it.
 */
public class BusStopsModel {

    @SerializedName("BusStopId")
    @Expose
    private String busStopId;

    @SerializedName("GroupId")
    @Expose
    private String groupId;

    /**
     * The address, comma separated.
     */
    @SerializedName("Place")
    @Expose
    private String place;

    @SerializedName("Lat")
    @Expose
    private String lat;

    @SerializedName("Lng")
    @Expose
    private String lng;

    /**
     * When the bus reached the stop, "yyyy-MM-ddTHH:mm:ss"; running status only.
     */
    @SerializedName("Created")
    @Expose
    private String created;

    /**
     * "1" once the bus has reached the stop on the current trip, else "0"; running status only.
     */
    @SerializedName("Status")
    @Expose
    private String status;

    public String getBusStopId() {
        return busStopId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPlace() {
        return place;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }
}
