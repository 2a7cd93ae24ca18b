package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student and one subject of the student's class section, kept for attendance taken offline
 * (/Abin/GetStudentDetailsForOfflineAttendance). Every id is a string.
 */
public class StudentDetails {

    @Expose
    @SerializedName("studentId")
    private String studentId;
    @Expose
    @SerializedName("studentName")
    private String studentName;
    @Expose
    @SerializedName("classSectionSubjectId")
    private String classSectionSubjectId;
    @Expose
    @SerializedName("classSectionId")
    private String classSectionId;
    @Expose
    @SerializedName("classSectionName")
    private String classSectionName;
    @Expose
    @SerializedName("subjectName")
    private String subjectName;
    @Expose
    @SerializedName("userProfile")
    private String userProfile;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public String getClassSectionId() {
        return classSectionId;
    }

    public String getClassSectionName() {
        return classSectionName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    /**
     * The profile photo file name, or null when the server sent none.
     */
    public String getUserProfile() {
        return userProfile;
    }
}
