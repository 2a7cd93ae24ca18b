package com.peltavio.feesmodule.feecreate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to saving a fee: "isOk" is the server's verdict, and "message" says why a save was refused.
 */
public class SetFeesDetailsResponse {

    @Expose
    @SerializedName("isOk")
    private boolean isOk;
    @Expose
    @SerializedName("message")
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SetFeesDetailsResponse{isOk=" + isOk + ", message=" + message + "}";
    }
}
