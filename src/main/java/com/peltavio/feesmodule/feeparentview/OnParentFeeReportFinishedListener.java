/*
 * Callback pair through which the fee-report request returns an error message or the fee list.
 */
package com.peltavio.feesmodule.feeparentview;

import java.util.List;

public interface OnParentFeeReportFinishedListener {

    void onGetParentFeeReportError(String message);

    void onGetParentFeeReportSuccess(List<ParentFeeReportModel> parentFeeList);
}
