package com.peltavio.feesmodule.feeparentview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One fee of a student's report: what it is for, its amount and due date, and whether the student
 * has paid it ("1") or it is still due ("0").
 */
public class ParentFeeReportModel {

    @Expose
    @SerializedName("feeId")
    private String feeId;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("due")
    private String due;
    @Expose
    @SerializedName("paid")
    private String paid;

    public String getFeeId() {
        return feeId;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getDue() {
        return due;
    }

    public String getPaid() {
        return paid;
    }
}
