/*
 * Envelope for the Trakkerz login reply; its payload type is shared with
 * GetInstitutionCodeResponse, so one model class carries both answers.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of Clients/TrakkerzLogin: {"isOk":bool,"message":str,"responseObject":{...}}.
 */
public class GetTrakkerzIdRespone {

    @Expose
    @SerializedName("isOk")
    private boolean isOk;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null if the key is missing or JSON null; check isOk and null before reading.
     */
    @Expose
    @SerializedName("responseObject")
    private TrakkerzIdResponseDateModel responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public TrakkerzIdResponseDateModel getResponseObject() {
        return responseObject;
    }
}
