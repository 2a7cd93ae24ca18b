/*
 * Screen callbacks for loading progress, a load error, and the loaded fee report rows.
 */
package com.peltavio.feesmodule.feereport;

import java.util.List;

public interface FeeReportListView {
    void showProgress();

    void hideProgress();

    void showFeeListError(String message);

    void showFeeList(List<FeeReportModel> feeList);
}
