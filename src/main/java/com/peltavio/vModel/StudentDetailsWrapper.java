/*
 * Unwraps the single-key JSON object into an ArrayList of StudentDetails.
 */
package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of /Abin/GetStudentDetailsForOfflineAttendance: {"studentDetailsArrayList":[...]}.
 */
public class StudentDetailsWrapper {

    @Expose
    @SerializedName("studentDetailsArrayList")
    private ArrayList<StudentDetails> studentDetailsArrayList;

    /**
     * Returns the field itself, so changes the caller makes show through; null when the key is
     * absent.
     */
    public ArrayList<StudentDetails> getStudentDetailsArrayList() {
        return studentDetailsArrayList;
    }
}
