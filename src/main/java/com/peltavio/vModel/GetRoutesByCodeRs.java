package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of Routes/GetRoutesAndInstitutionByCode: the routes a code opens.
 */
public class GetRoutesByCodeRs {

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
    private List<Route> routeList;

    public boolean getIsOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
