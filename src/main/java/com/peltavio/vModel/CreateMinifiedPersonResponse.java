/*
 * Gson target for the minified-person envelope; read isOk first, then message or responseObject.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of Persons/CreateMinifiedPersonProfile: {"isOk":bool,"message":str,"responseObject":{...}}.
 */
public class CreateMinifiedPersonResponse {

    @Expose
    @SerializedName("isOk")
    private boolean isOk;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Stays null when the key is missing or JSON null, so check it before calling its getters.
     */
    @Expose
    @SerializedName("responseObject")
    private CreateMinifiedPersonModel responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public CreateMinifiedPersonModel getResponseObject() {
        return responseObject;
    }
}
