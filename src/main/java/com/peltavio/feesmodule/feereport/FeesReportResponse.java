/*
 * Gson model of the fee report reply: an isOk flag plus the report rows read from the
 * responseObject field.
 */
package com.peltavio.feesmodule.feereport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeesReportResponse {

    /**
     * Stays null when the reply has no responseObject field.
     */
    @SerializedName("responseObject")
    @Expose
    private List<FeeReportModel> feeReportList = null;
    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    public List<FeeReportModel> getFeeReportList() {
        return feeReportList;
    }

    public void setFeeReportList(List<FeeReportModel> feeReportList) {
        this.feeReportList = feeReportList;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }
}
