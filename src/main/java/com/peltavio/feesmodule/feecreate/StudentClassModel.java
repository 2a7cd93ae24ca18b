package com.peltavio.feesmodule.feecreate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "class" object of a student entry: the id and name of the student's class.
 */
public class StudentClassModel {

    @Expose
    @SerializedName("classId")
    private String classId;
    @Expose
    @SerializedName("className")
    private String className;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
