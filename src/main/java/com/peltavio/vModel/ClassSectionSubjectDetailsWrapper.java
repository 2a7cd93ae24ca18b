/*
 * Gson envelope that unwraps the server's single-key object into a list of
 * ClassSectionSubjectDetails.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of /Abin/GetClassSectionSubjectDetailsForOfflineAttendance:
 * {"classSectionSubjectDetailsList":[...]}.
 */
public class ClassSectionSubjectDetailsWrapper {

    @Expose
    @SerializedName("classSectionSubjectDetailsList")
    private List<ClassSectionSubjectDetails> classSectionSubjectDetailsList;

    /**
     * Returns null rather than an empty list when the key is absent.
     */
    public List<ClassSectionSubjectDetails> getClassSectionSubjectDetailsList() {
        return classSectionSubjectDetailsList;
    }
}
