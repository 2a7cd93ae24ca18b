package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of PersonsToGroups/JoinGroups: the groups joined.
 */
public class JoinGroupRs {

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
    private Group[] joinGroupModel;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public Group[] getJoinGroupModel() {
        return joinGroupModel;
    }
}
