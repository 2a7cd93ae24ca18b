/*
 * Wraps the class-section reply: Gson reads the responseObject array into ClassSectionModel
 * entries and reads the isOk flag next to it.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassSectionResponse {

    /**
     * The field is named getClassSection, so its accessors are getGetClassSection and
     * setGetClassSection. The JSON key is still responseObject.
     */
    @Expose
    @SerializedName("responseObject")
    private ClassSectionModel[] getClassSection;
    /**
     * A missing isOk key leaves this false, because a boolean field starts false.
     */
    @Expose
    @SerializedName("isOk")
    private boolean isOk;

    public ClassSectionModel[] getGetClassSection() {
        return getClassSection;
    }

    public void setGetClassSection(ClassSectionModel[] getClassSection) {
        this.getClassSection = getClassSection;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }
}
