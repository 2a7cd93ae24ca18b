package com.peltavio.feesmodule.feeremind;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a fee reminder: "isOk" flags that the reminders went out, "message" tells what was sent.
 */
public class FeeRemindResponse {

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
}
