/*
 * Callbacks the list presenter uses to drive the screen: show or hide progress, show an error, or
 * show the loaded records.
 */
package com.peltavio.feesmodule.feereportupdate;

import java.util.List;

public interface FeeReportUpdateView {
    void showProgress();

    void hideProgress();

    void showError(String message);

    void showAllFeeReportUpdateList(List<FeeReportUpdateModel> uodateFeeList);
}
