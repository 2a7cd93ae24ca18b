/*
 * Gson envelope around a group's member list, where isOk and message report the outcome and the
 * responseObject key is mapped to memberList.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of Groups/GetMembersByGroupId.
 */
public class GetMembersByGroupIdResponse {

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
    private List<GetMembersByGroupIdModel> memberList;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when responseObject is absent, so a failed reply must not be iterated directly.
     */
    public List<GetMembersByGroupIdModel> getMemberList() {
        return memberList;
    }
}
