package com.peltavio.trakkerz.map.locationbygroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of Trips/GetLocationsByGroupId: the positions recorded on a trip of the group.
 */
public class GetLocationsByGroupIdRs {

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
    private List<GetLocationsByGroupIdModel> locations;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<GetLocationsByGroupIdModel> getGetLocationsByGroupId() {
        return locations;
    }
}
