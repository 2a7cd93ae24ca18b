/*
 * Gson reply of a group's stops: isOk tells whether busStopsList, read from responseObject, holds
 * the stops or message holds the reason.
 */
package com.peltavio.trakkerz.parentbusview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of Trips/GetBusStops.
 */
public class BusStopsResponse {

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
     * Gson leaves it null when responseObject is absent from the reply.
     */
    @SerializedName("responseObject")
    @Expose
    private List<BusStopsModel> busStopsList;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<BusStopsModel> getBusStopsList() {
        return busStopsList;
    }
}
