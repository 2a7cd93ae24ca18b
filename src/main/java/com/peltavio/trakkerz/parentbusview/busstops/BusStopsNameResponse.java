/*
 * Gson reply of the running status: same shape as BusStopsResponse, but its BusStopsModel entries
 * also carry Status and Created for the current trip.
 */
package com.peltavio.trakkerz.parentbusview.busstops;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.trakkerz.parentbusview.BusStopsModel;
import java.util.List;

/**
 * Reply of Trips/GetBusRunningStatus.
 */
public class BusStopsNameResponse {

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
     * Gson keeps the array order of responseObject and leaves the field null when that key is
     * absent.
     */
    @SerializedName("responseObject")
    @Expose
    private List<BusStopsModel> busStopsNameList;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<BusStopsModel> getBusStopsNameList() {
        return busStopsNameList;
    }
}
