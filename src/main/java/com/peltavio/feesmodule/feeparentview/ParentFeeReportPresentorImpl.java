/*
 * Connects the fee-report screen to its interactor. GetFeeDetailsByStudentId shows progress and
 * starts the request with this object as the listener. Each reply hides progress, then shows an
 * error or hands the list to the view. onDestroy clears the view, so later requests are skipped
 * and late replies are dropped.
 */
package com.peltavio.feesmodule.feeparentview;

import java.util.List;

public class ParentFeeReportPresentorImpl implements ParentFeeReportPresentor,OnParentFeeReportFinishedListener {

    private ParentFeeReportView parentFeeReportView;
    private ParentFeeReportIntractor parentFeeReportIntractor;

    public ParentFeeReportPresentorImpl(ParentFeeReportView parentFeeReportView) {
        this.parentFeeReportView = parentFeeReportView;
        parentFeeReportIntractor = new ParentFeeReportIntractorImpl();
    }

    @Override
    public void onGetParentFeeReportError(String message) {
        // Every reply path checks the view, since onDestroy may have cleared it while the request
        // was running.
        if (parentFeeReportView != null) {
            parentFeeReportView.hideProgress();
            parentFeeReportView.showError(message);
        }
    }

    @Override
    public void onGetParentFeeReportSuccess(List<ParentFeeReportModel> parentFeeList) {
        if (parentFeeReportView != null) {
            parentFeeReportView.hideProgress();
            parentFeeReportView.showAllParentFeeReportList(parentFeeList);
        }
    }

    @Override
    public void GetFeeDetailsByStudentId(String studentId) {

        // Progress is shown before the call, and both listener paths hide it again.
        if (parentFeeReportView != null) {
            parentFeeReportView.showProgress();
            parentFeeReportIntractor.GetFeeDetailsByStudentId(studentId,this);
        }
    }

    @Override
    public void onDestroy() {
        parentFeeReportView = null;
    }
}
