/*
 * Holds one class and its sections as Gson reads them from JSON. The keys classId, className,
 * sectionIds and sectionNames fill the four string fields, and plain getters and setters expose
 * them. The type is Serializable, so instances can pass through Java object serialization.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassSectionModel implements Serializable{

    @Expose
    @SerializedName("classId")
    private String classId;
    @Expose
    @SerializedName("className")
    private String className;
    @Expose
    @SerializedName("sectionIds")
    private String sectionIds;

    public String getSectionNames() {
        return sectionNames;
    }

    public void setSectionNames(String sectionNames) {
        this.sectionNames = sectionNames;
    }

    public String getSectionIds() {
        return sectionIds;
    }

    public void setSectionIds(String sectionIds) {
        this.sectionIds = sectionIds;
    }

    /**
     * This field is declared below its accessors. Gson maps fields by annotation, so the order has
     * no effect.
     */
    @Expose
    @SerializedName("sectionNames")
    private String sectionNames;


    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
