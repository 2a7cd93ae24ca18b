/*
 * Gson target for the fee-report reply: responseObject becomes the list of ParentFeeReportModel
 * entries, and isOk becomes the flag the interactor checks before passing the list on.
 */
package com.peltavio.feesmodule.feeparentview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This POJO class mapping with the JSON string from server service call.
 *
 */
public class ParentFeeReportResponse  {

    /**
     * This is null when the responseObject key is absent; the activity shows its empty icon for a
     * null list.
     */
    @Expose
    @SerializedName("responseObject")
    private List<ParentFeeReportModel> parentFeeReportList;
    /**
     * A missing isOk key leaves this false, which the interactor reports as an error.
     */
    @Expose
    @SerializedName("isOk")
    private boolean isOk;

    public List<ParentFeeReportModel> getParentFeeReportList() {
        return parentFeeReportList;
    }

    public void setParentFeeReportList(List<ParentFeeReportModel> parentFeeReportList) {
        this.parentFeeReportList = parentFeeReportList;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }
}
