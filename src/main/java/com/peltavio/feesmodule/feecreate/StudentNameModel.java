package com.peltavio.feesmodule.feecreate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "student" object of a student entry: the student's id and name.
 */
public class StudentNameModel {

    @Expose
    @SerializedName("studentId")
    private String studentId;
    @Expose
    @SerializedName("name")
    private String name;

    public String getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }
}
