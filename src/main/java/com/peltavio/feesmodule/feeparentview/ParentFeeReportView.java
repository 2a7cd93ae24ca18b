/*
 * Callbacks the presenter drives on the fee-report screen: progress, an error message, or the
 * fetched fee list.
 */
package com.peltavio.feesmodule.feeparentview;

import java.util.List;

public interface ParentFeeReportView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showAllParentFeeReportList(List<ParentFeeReportModel> parentFeeList);
}
