package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Trips/GetTripIdByGroupId: the open trip of the group.
 */
public class GetTripIdByGroupIdResponse {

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
    private GetTripIdByGroupIdModel responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public GetTripIdByGroupIdModel getResponseObject() {
        return responseObject;
    }
}
