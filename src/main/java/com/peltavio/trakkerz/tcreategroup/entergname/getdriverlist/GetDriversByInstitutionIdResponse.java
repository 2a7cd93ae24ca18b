/*
 * Gson reply of the driver lookup: isOk tells whether getGetDriverList, read from responseObject,
 * holds the institution's drivers or message holds the reason.
 */
package com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of Trips/GetDriversByInstitutionId.
 */
public class GetDriversByInstitutionIdResponse {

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
     * Null when responseObject is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("responseObject")
    @Expose
    private List<GetDriversByInstitutionIdModel> driverList;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<GetDriversByInstitutionIdModel> getGetDriverList() {
        return driverList;
    }
}
