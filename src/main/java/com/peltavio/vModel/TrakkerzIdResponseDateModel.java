package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The bus-tracking client and institution of a school, with the codes parents and drivers use to
 * join its routes.
 */
public class TrakkerzIdResponseDateModel {

    @Expose
    @SerializedName("ClientId")
    private int ClientId;
    @Expose
    @SerializedName("InstitutionId")
    private int InstitutionId;
    @Expose
    @SerializedName("ParentCode")
    private String ParentCode;
    @Expose
    @SerializedName("DriverCode")
    private String DriverCode;

    public int getClientId() {
        return ClientId;
    }

    public int getInstitutionId() {
        return InstitutionId;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getDriverCode() {
        return DriverCode;
    }
}
