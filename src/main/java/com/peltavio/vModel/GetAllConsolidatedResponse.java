package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of Trips/GetDeviceResponsesByInstitutionId: one entry per running trip of the institution, with its vehicle's latest reading.
 */
public class GetAllConsolidatedResponse {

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
    private List<ConsolidatedOpenTrip> tripList;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<ConsolidatedOpenTrip> getTripList() {
        return tripList;
    }
}
