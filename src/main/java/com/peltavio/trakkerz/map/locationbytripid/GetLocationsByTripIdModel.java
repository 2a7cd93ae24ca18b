/*
 * Holds one trip's location record as Gson fills it from the trip-location response, with one
 * mutable string field per JSON key plus a local icon resource id. Each @SerializedName fixes the
 * exact JSON key, and some keys differ in case from their fields (Sid to sid, Agent to agent,
 * TripUser to tripUser). A field can therefore be renamed freely, but editing the annotation text
 * stops that value from being parsed. Coordinates and times stay strings here and are not
 * converted.
 */
package com.peltavio.trakkerz.map.locationbytripid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.R;

public class GetLocationsByTripIdModel {

    /**
     * Keys are matched by the annotation text, so "GroupId" must match the server's spelling and
     * case exactly.
     */
    @SerializedName("GroupId")
    @Expose
    private String GroupId;

    /**
     * The JSON key "Sid" maps to a lowercase field, which shows that the field names do not need
     * to follow the keys.
     */
    @SerializedName("Sid")
    @Expose
    private String sid;

    @SerializedName("TripId")
    @Expose
    private String TripId;

    @SerializedName("SourceId")
    @Expose
    private String SourceId;

    @SerializedName("DestinationId")
    @Expose
    private String DestinationId;

    @SerializedName("Ended")
    @Expose
    private String Ended;

    @SerializedName("StartedBy")
    @Expose
    private String StartedBy;

    @SerializedName("EndedBy")
    @Expose
    private String EndedBy;

    @SerializedName("InstitutionId")
    @Expose
    private String InstitutionId;

    @SerializedName("RouteId")
    @Expose
    private String RouteId;

    /**
     * Latitude and Longitude are kept as text, so anything that places a marker has to parse them
     * into numbers itself.
     */
    @SerializedName("Latitude")
    @Expose
    private String Latitude;

    @SerializedName("Longitude")
    @Expose
    private String Longitude;

    /**
     * Start and end times are raw strings, and no date format is checked or applied.
     */
    @SerializedName("StartTime")
    @Expose
    private String StartTime;

    @SerializedName("EndTime")
    @Expose
    private String EndTime;

    /**
     * The keys "Agent" and "TripUser" fill lowercase fields, so the getters follow the field names
     * and not the JSON keys.
     */
    @SerializedName("Agent")
    @Expose
    private String agent;

    @SerializedName("TripUser")
    @Expose
    private String tripUser;



    /**
     * This is not one of the response keys. Gson builds the object through the no-argument
     * constructor, so it starts as R.drawable.vawsummm1 until setSetIcon changes it.
     */
    private int setIcon = R.drawable.vawsummm1;

    public String getTripUser() {
        return tripUser;
    }

    public void setTripUser(String tripUser) {
        this.tripUser = tripUser;
    }

    /**
     * The accessor names repeat the field name setIcon, which is why they read getSetIcon and
     * setSetIcon.
     */
    public int getSetIcon() {
        return setIcon;
    }

    public void setSetIcon(int setIcon) {
        this.setIcon = setIcon;
    }

    public String getGroupId() {
        return GroupId;
    }

    /**
     * No this prefix is needed because the parameter groupId differs in case from the field
     * GroupId; the other capitalised fields use the same pattern.
     */
    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTripId() {
        return TripId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }

    public String getSourceId() {
        return SourceId;
    }

    public void setSourceId(String sourceId) {
        SourceId = sourceId;
    }

    public String getDestinationId() {
        return DestinationId;
    }

    public void setDestinationId(String destinationId) {
        DestinationId = destinationId;
    }

    public String getEnded() {
        return Ended;
    }

    public void setEnded(String ended) {
        Ended = ended;
    }

    public String getStartedBy() {
        return StartedBy;
    }

    public void setStartedBy(String startedBy) {
        StartedBy = startedBy;
    }

    public String getEndedBy() {
        return EndedBy;
    }

    public void setEndedBy(String endedBy) {
        EndedBy = endedBy;
    }

    public String getInstitutionId() {
        return InstitutionId;
    }

    public void setInstitutionId(String institutionId) {
        InstitutionId = institutionId;
    }

    public String getRouteId() {
        return RouteId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

}
