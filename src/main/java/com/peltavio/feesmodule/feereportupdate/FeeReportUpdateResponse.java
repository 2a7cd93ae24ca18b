/*
 * Gson model of the fee-record reply: a success flag read from JSON "isOk" and the student list
 * read from "responseObject".
 */
package com.peltavio.feesmodule.feereportupdate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeeReportUpdateResponse {
    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("responseObject")
    @Expose
    private List<FeeReportUpdateModel> updateFeeList;

    public List<FeeReportUpdateModel> getUpdateFeeList() {
        return updateFeeList;
    }

    public void setUpdateFeeList(List<FeeReportUpdateModel> updateFeeList) {
        this.updateFeeList = updateFeeList;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }
}
