/*
 * Uses the same isOk/message/responseObject envelope as GetTrakkerzIdRespone, and its payload is
 * the same TrakkerzIdResponseDateModel type, so code that reads that model serves both calls.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of Institutions/GetCodesByInstitutionId: {"isOk":bool,"message":str,"responseObject":{...}}
 * with the institution's parent and driver codes.
 */
public class GetInstitutionCodeResponse {

    @Expose
    @SerializedName("isOk")
    private boolean isOk;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the key is absent; check isOk and null before reading the codes.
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
