/*
 * Has no message field, so isOk alone signals failure, and Gson drops any JSON key without a
 * matching field.
 */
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
     * Null when absent; test before use.
     */
    @SerializedName("responseObject")
    @Expose
    private GetTripIdByGroupIdModel responseObject;

    public boolean isOk() {
        return isOk;
    }

    public GetTripIdByGroupIdModel getResponseObject() {
        return responseObject;
    }
}
