/*
 * Callback contract for a finished report load: an error text or the rows.
 */
package com.peltavio.feesmodule.feereport;

import java.util.List;

public interface OnFeeReportListner {
    void onFeeReportListError(String message);

    void onFeeReportListSuccess(List<FeeReportModel> feeList);
}
