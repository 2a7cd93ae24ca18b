package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bus-tracking group (a route) as one person sees it. Not the diary group bean.Group.
 */
public class Group {

    @SerializedName("GroupId")
    @Expose
    private String groupId;

    @SerializedName("GroupName")
    @Expose
    private String groupName;

    @SerializedName("InstitutionId")
    @Expose
    private String institutionId;

    /**
     * The person's role in the group: "Admin", "Driver" or "Parent".
     */
    @SerializedName("PersonType")
    @Expose
    private String personType;

    @SerializedName("RouteId")
    @Expose
    private String routeId;

    /**
     * True while the group has an open trip.
     */
    @SerializedName("TripStatus")
    @Expose
    private boolean tripStatus;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getRouteId() {
        return routeId;
    }

    public boolean getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(boolean tripStatus) {
        this.tripStatus = tripStatus;
    }
}
