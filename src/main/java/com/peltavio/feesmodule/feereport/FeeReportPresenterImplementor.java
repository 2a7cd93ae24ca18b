/*
 * Connects the fee report screen to the interactor. getFeeList shows progress and starts the load,
 * and the listener callbacks hide progress and show the list or the error. The presenter creates
 * its own interactor, and onDestroy detaches the view so that a reply arriving later changes
 * nothing.
 */
package com.peltavio.feesmodule.feereport;

import java.util.List;

public class FeeReportPresenterImplementor implements FeeReportPresenter, OnFeeReportListner {
    private FeeReportListView feeReportListView;
    private FeeReportInteractor feeReportInteractor;

    public FeeReportPresenterImplementor(FeeReportListView feeReportListView) {
        this.feeReportListView = feeReportListView;
        this.feeReportInteractor = new FeeReportInteractorImplementor();
    }

    @Override
    public void getFeeList(String schoolId) {
        // A detached presenter starts no request.
        if (feeReportListView != null) {
            feeReportListView.showProgress();
            feeReportInteractor.getFeeReportList(schoolId, this);
        }
    }

    @Override
    public void onDestroy() {
        feeReportListView = null;
    }


    @Override
    public void onFeeReportListError(String message) {
        if (feeReportListView != null) {
            feeReportListView.hideProgress();
            feeReportListView.showFeeListError(message);
        }
    }

    @Override
    public void onFeeReportListSuccess(List<FeeReportModel> feeList) {
        if (feeReportListView != null) {
            feeReportListView.hideProgress();
            feeReportListView.showFeeList(feeList);
        }
    }
}
