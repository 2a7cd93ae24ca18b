/*
 * Gson data holder for one row of the offline class-section-subject list, filled through
 * ClassSectionSubjectDetailsWrapper; each field is matched to the JSON key in its SerializedName,
 * and Expose keeps it when Gson is built to skip unannotated fields.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subject of one class section, kept for attendance taken offline
 * (/Abin/GetClassSectionSubjectDetailsForOfflineAttendance). Every id is a string.
 */
public class ClassSectionSubjectDetails {

    /**
     * Same key name as the classSectionSubjectId field of StudentDetails.
     */
    @Expose
    @SerializedName("classSectionSubjectId")
    private String classSectionSubjectId;
    /**
     * Has a getter but no setter, so outside Gson reflection it only holds what the server sent.
     */
    @Expose
    @SerializedName("classSectionId")
    private String classSectionId;
    @Expose
    @SerializedName("classId")
    private String classId;
    @Expose
    @SerializedName("className")
    private String className;
    @Expose
    @SerializedName("sectionName")
    private String sectionName;
    @Expose
    @SerializedName("subjectId")
    private String subjectId;
    @Expose
    @SerializedName("subjectName")
    private String subjectName;
    /**
     * Credits arrive as text like the ids, so callers must parse them before any arithmetic; like
     * classSectionId, only Gson sets this field.
     */
    @Expose
    @SerializedName("subjectCredits")
    private String subjectCredits;

    public String getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public void setClassSectionSubjectId(String classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }

    public String getClassSectionId() {
        return classSectionId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectCredits() {
        return subjectCredits;
    }
}
