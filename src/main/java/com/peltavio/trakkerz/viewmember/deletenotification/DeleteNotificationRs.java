package com.peltavio.trakkerz.viewmember.deletenotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Persons/DeleteLogByLogId.
 */
public class DeleteNotificationRs {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    /**
     * The server's text: the reason when isOk is false.
     */
    @SerializedName("message")
    @Expose
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
