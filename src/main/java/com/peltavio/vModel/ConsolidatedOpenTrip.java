/*
 * Plain Gson data holder for one record whose fields are filled from the JSON keys named in each
 * @SerializedName. Every JSON value, including coordinates, speeds, temperatures and mileage, is
 * kept as a String, so callers must parse numbers themselves, and a key missing from the JSON
 * leaves its field null. One extra field, not tied to any JSON key, carries an Android drawable
 * resource id with a default icon that callers may replace through its setter. There is no logic
 * beyond getters and setters and no validation of any value.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.R;

public class ConsolidatedOpenTrip {

    private int setIcon = R.drawable.vawsummm1;


    public int getSetIcon() {
        return setIcon;
    }

    public void setSetIcon(int setIcon) {
        this.setIcon = setIcon;
    }


    /**
     * JSON key matching is case-sensitive, so "Altitude" must arrive capitalised exactly as
     * written; "altitude" would leave this field null.
     */
    @Expose
    @SerializedName("Altitude")
    private String Altitude;
    @Expose
    @SerializedName("AmbientTemp")
    private String AmbientTemp;
    @Expose
    @SerializedName("DeviceTemp")
    private String DeviceTemp;
    @Expose
    @SerializedName("Direction")
    private String Direction;
    @Expose
    @SerializedName("DriverName")
    private String DriverName;
    @Expose
    @SerializedName("EngineTemp")
    private String EngineTemp;
    /**
     * Latitude and longitude stay as text, so a value such as "12.97" must be parsed before any
     * map or distance use, and null must be handled when the key is absent.
     */
    @Expose
    @SerializedName("GpsLat")
    private String GpsLat;
    @Expose
    @SerializedName("GpsLng")
    private String GpsLng;
    @Expose
    @SerializedName("GpsTime")
    private String GpsTime;
    @Expose
    @SerializedName("Location")
    private String Location;
    @Expose
    @SerializedName("Mileage")
    private String Mileage;
    @Expose
    @SerializedName("Oil")
    private String Oil;
    @Expose
    @SerializedName("RecordSpeed")
    private String RecordSpeed;
    @Expose
    @SerializedName("State")
    private String State;
    @Expose
    @SerializedName("Speed")
    private String Speed;
    @Expose
    @SerializedName("Time")
    private String Time;
    /**
     * Unlike the other keys, this one is lowercase, so the server must send "number" and not
     * "Number".
     */
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("DeviceId")
    private String DeviceId;
    @Expose
    @SerializedName("GroupName")
    private String GroupName;
    @Expose
    @SerializedName("TerminalID")
    private String TerminalID;
    /**
     * Uses the same "TripId" key as GetTripIdByGroupIdModel, so the same JSON field fills either
     * class.
     */
    @Expose
    @SerializedName("TripId")
    private String TripId;

    public String getAltitude() {
        return Altitude;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment targets the field without needing "this.".
     */
    public void setAltitude(String altitude) {
        Altitude = altitude;
    }

    public String getAmbientTemp() {
        return AmbientTemp;
    }

    public void setAmbientTemp(String ambientTemp) {
        AmbientTemp = ambientTemp;
    }

    public String getDeviceTemp() {
        return DeviceTemp;
    }

    public void setDeviceTemp(String deviceTemp) {
        DeviceTemp = deviceTemp;
    }

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getEngineTemp() {
        return EngineTemp;
    }

    public void setEngineTemp(String engineTemp) {
        EngineTemp = engineTemp;
    }

    public String getGpsLat() {
        return GpsLat;
    }

    public void setGpsLat(String gpsLat) {
        GpsLat = gpsLat;
    }

    public String getGpsLng() {
        return GpsLng;
    }

    public void setGpsLng(String gpsLng) {
        GpsLng = gpsLng;
    }

    public String getGpsTime() {
        return GpsTime;
    }

    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getMileage() {
        return Mileage;
    }

    public void setMileage(String mileage) {
        Mileage = mileage;
    }

    public String getOil() {
        return Oil;
    }

    public void setOil(String oil) {
        Oil = oil;
    }

    public String getRecordSpeed() {
        return RecordSpeed;
    }

    public void setRecordSpeed(String recordSpeed) {
        RecordSpeed = recordSpeed;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Here the parameter has exactly the field's name, so "this." is required; without it the
     * parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setNumber(String number) {
        this.number = number;
    }


    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getTerminalID() {
        return TerminalID;
    }

    public void setTerminalID(String terminalID) {
        TerminalID = terminalID;
    }

    public String getTripId() {
        return TripId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }
}
