/*
 * Gson-mapped record for one entry in the student list response, nesting the student, class and
 * section objects under the JSON keys "student", "class" and "section". StudentNameAdapter reads
 * all three to build the label for each row.
 */
package com.peltavio.feesmodule.feecreate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentFeeModel {

    /**
     * The Java field name differs from the JSON key, so the annotation supplies the key, and
     * Expose marks the field for Gson instances that serialize only exposed fields.
     */
    @SerializedName ("class")
    @Expose
    private StudentClassModel studentClassModel;
    @SerializedName ("student")
    @Expose
    private StudentNameModel studentNameModel;
    @SerializedName ("section")
    @Expose
    private StudentSectionModel studentSectionModel;

    public StudentSectionModel getStudentSectionModel() {
        return studentSectionModel;
    }

    public void setStudentSectionModel(StudentSectionModel studentSectionModel) {
        this.studentSectionModel = studentSectionModel;
    }

    public StudentClassModel getStudentClassModel() {
        return studentClassModel;
    }

    public void setStudentClassModel(StudentClassModel studentClassModel) {
        this.studentClassModel = studentClassModel;
    }

    public StudentNameModel getStudentNameModel() {
        return studentNameModel;
    }

    public void setStudentNameModel(StudentNameModel studentNameModel) {
        this.studentNameModel = studentNameModel;
    }
}
