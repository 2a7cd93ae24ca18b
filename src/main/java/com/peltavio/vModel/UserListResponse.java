package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /messages/app_get_friends read through Retrofit: {"message":"1","data":[...]}. Only
 * the status is kept; the directory itself is read by the ApiHandler path.
 */
public class UserListResponse {

    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
