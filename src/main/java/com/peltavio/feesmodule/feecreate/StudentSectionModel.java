package com.peltavio.feesmodule.feecreate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "section" object of a student entry: the id and name of the student's section.
 */
public class StudentSectionModel {

    @Expose
    @SerializedName("sectionId")
    private String sectionId;
    @Expose
    @SerializedName("sectionName")
    private String sectionName;

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }
}
