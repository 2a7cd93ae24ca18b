/*
 * Gson-mapped envelope for the school's student list: isOk signals server-side success and
 * responseObject carries the StudentFeeModel entries.
 */
package com.peltavio.feesmodule.feecreate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentFeeResponse {

    @SerializedName ("isOk")
    @Expose
    private boolean isOk;

    /**
     * Stays null if the key is absent from the JSON.
     */
    @SerializedName ("responseObject")
    @Expose
    private List<StudentFeeModel> studentNameList;

    public List<StudentFeeModel> getStudentNameList() {
        return studentNameList;
    }

    public void setStudentNameList(List<StudentFeeModel> studentNameList) {
        this.studentNameList = studentNameList;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }
}
