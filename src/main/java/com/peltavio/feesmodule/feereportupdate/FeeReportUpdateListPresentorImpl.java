/*
 * Connects the fee-record screen to the interactor. It shows progress before a request and hides
 * it in either callback, then forwards the list or the error text to the view. It also serves as
 * the interactor's listener. After onDestroy clears the view, new requests and late callbacks both
 * do nothing.
 */
package com.peltavio.feesmodule.feereportupdate;

import java.util.List;

public class FeeReportUpdateListPresentorImpl implements FeeReportUpdateListPresentor, OnFeeReportUpdateListFinishedListener {
    private FeeReportUpdateView feeReportUpdateView;
    private FeeReportUpdateListIntractor feeReportUpdateListIntractor;

    public FeeReportUpdateListPresentorImpl(FeeReportUpdateView feeReportUpdateView) {
        this.feeReportUpdateView = feeReportUpdateView;
        this.feeReportUpdateListIntractor = new FeeReportUpdateListIntractorImpl();
    }

    @Override
    public void getFeeDetailsByFeeId(String name) {

        // With the view cleared, no progress is shown and no request is sent.
        if (feeReportUpdateView != null) {
            feeReportUpdateView.showProgress();
            feeReportUpdateListIntractor.getFeeDetailsByFeeId(name, this);
        }
    }

    @Override
    public void onDestroy() {
        // Breaks the link to the activity, so in-flight responses cannot reach it.
        feeReportUpdateView = null;
    }

    @Override
    public void onGetFeeReportUpdateListError(String message) {
        // Progress is hidden on both paths, so the dialog shown by getFeeDetailsByFeeId is always
        // dismissed while a view is attached.
        if (feeReportUpdateView != null) {
            feeReportUpdateView.hideProgress();
            feeReportUpdateView.showError(message);
        }
    }

    @Override
    public void onGetFeeReportUpdateListSuccess(List<FeeReportUpdateModel> updateFeeList) {
        if (feeReportUpdateView != null) {
            feeReportUpdateView.hideProgress();
            feeReportUpdateView.showAllFeeReportUpdateList(updateFeeList);
        }
    }
}
