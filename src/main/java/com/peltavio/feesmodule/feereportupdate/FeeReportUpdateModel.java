package com.peltavio.feesmodule.feereportupdate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student of a fee: name, roll number and status ("1" paid, "0" due). The update screen
 * changes the status in place before uploading.
 */
public class FeeReportUpdateModel {

    @Expose
    @SerializedName("studentId")
    private String studentId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("roll")
    private String roll;
    @Expose
    @SerializedName("status")
    private String status;

    public String getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getRoll() {
        return roll;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
