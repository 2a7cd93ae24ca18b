package com.peltavio.trakkerz.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A log entry (notification) of a person in a group.
 */
public class GetUserLogsByIdModel {

    @SerializedName("LogId")
    @Expose
    private String logId;

    @SerializedName("Message")
    @Expose
    private String message;

    /**
     * "1" for trip news (start, end), "2" for a report, "3" for a bus near the person's stop.
     */
    @SerializedName("Type")
    @Expose
    private String type;

    public String getLogId() {
        return logId;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
