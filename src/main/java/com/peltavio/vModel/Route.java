package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A route that a code opens, and the role the person joins it in.
 */
public class Route {

    @SerializedName("RouteNumber")
    @Expose
    private String routeNumber;

    @SerializedName("RouteName")
    @Expose
    private String routeName;

    /**
     * "Parent" or "Driver": a parent follows one route, a driver may take several.
     */
    @SerializedName("PersonType")
    @Expose
    private String personType;

    @SerializedName("InstitutionId")
    @Expose
    private String institutionId;

    @SerializedName("RouteId")
    @Expose
    private String routeId;

    @SerializedName("InstitutionName")
    @Expose
    private String institutionName;

    public String getRouteNumber() {
        return routeNumber;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getPersonType() {
        return personType;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getInstitutionName() {
        return institutionName;
    }
}
