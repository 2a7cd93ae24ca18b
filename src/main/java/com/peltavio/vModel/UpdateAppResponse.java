package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /api/UpdateAppRequired: {"isOk":bool,"message":str,"responseString":str}. isOk is true
 * when this version of the app must be updated; responseString then holds the text to show.
 */
public class UpdateAppResponse {

    @Expose
    @SerializedName("isOk")
    private boolean isOk;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("responseString")
    private String responseString;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseString() {
        return responseString;
    }
}
