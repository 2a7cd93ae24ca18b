/*
 * Gson reply of the notification list: isOk tells whether notificationsList, read from
 * responseObject, holds the log entries or message holds the reason.
 */
package com.peltavio.trakkerz.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of Persons/GetUserLogsByGroupId.
 */
public class GetUserLogsByIdResponse {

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
     * Gson leaves it null when responseObject is absent, so read it only after isOk.
     */
    @SerializedName("responseObject")
    @Expose
    private List<GetUserLogsByIdModel> notificationsList;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<GetUserLogsByIdModel> getNotificationsList() {
        return notificationsList;
    }
}
