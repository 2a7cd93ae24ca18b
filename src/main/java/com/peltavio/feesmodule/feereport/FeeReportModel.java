package com.peltavio.feesmodule.feereport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One fee of the school's report: what it is for, its amount, the class section it was set for,
 * and how many of that section's students have paid it out of how many. Two entries with the same
 * fee id are the same fee, so the report shows a fee once even if the server lists it twice.
 */
public class FeeReportModel {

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
    @SerializedName("className")
    private String className;
    @Expose
    @SerializedName("sectionName")
    private String sectionName;
    @Expose
    @SerializedName("paid")
    private String paid;
    @Expose
    @SerializedName("total")
    private String total;

    public String getFeeId() {
        return feeId;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getPaid() {
        return paid;
    }

    public String getTotal() {
        return total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeeReportModel)) return false;
        FeeReportModel other = (FeeReportModel) o;
        return feeId != null ? feeId.equals(other.feeId) : other.feeId == null;
    }

    @Override
    public int hashCode() {
        return feeId != null ? feeId.hashCode() : 0;
    }
}
