/*
 * One row of the member list in GetMembersByGroupIdResponse; the JSON keys are capitalised, and
 * SerializedName maps them onto lower-camel fields.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member of a group.
 */
public class GetMembersByGroupIdModel {

    /**
     * The id is kept as a string, like the other ids in these models, so compare it with equals
     * and not ==.
     */
    @SerializedName("PersonId")
    @Expose
    private String personId;

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    @SerializedName("LastName")
    @Expose
    private String lastName;

    /**
     * Phone number kept as text; only Gson sets it.
     */
    @SerializedName("Mobile")
    @Expose
    private String mobile;

    /**
     * "Admin", "Driver" or "Parent".
     */
    @SerializedName("Type")
    @Expose
    private String type;

    public String getPersonId() {
        return personId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getType() {
        return type;
    }
}
