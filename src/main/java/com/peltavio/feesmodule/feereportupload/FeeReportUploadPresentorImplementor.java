/*
 * Sits between a view and the upload interactor. It shows progress, starts the upload with itself
 * as the listener, and on either outcome hides progress and shows the message. The view reference
 * is the only shared state: onDestroy clears it, and every method checks it, so an upload that
 * finishes after the view is gone changes nothing on screen.
 */
package com.peltavio.feesmodule.feereportupload;

public class FeeReportUploadPresentorImplementor implements FeeReportUploadPresentor,OnFeeReportUploadFinishedListener {

    private FeeReportUploadView feeReportUploadView;
    private FeeReportUploadIntractor feeReportUploadIntractor;

    public FeeReportUploadPresentorImplementor(FeeReportUploadView feeReportUploadView) {
        this.feeReportUploadView = feeReportUploadView;
        feeReportUploadIntractor = new FeeReportUploadIntractorImplementor();
    }

    @Override
    public void uploadOfflineFeeDetails(String feeId, String studentIds) {
        // After onDestroy no request is sent at all.
        if (feeReportUploadView != null) {
            feeReportUploadView.showProgress();
            feeReportUploadIntractor.uploadOfflineFeeDetails(feeId,studentIds,this);
        }
    }

    @Override
    public void onDestroy() {
        feeReportUploadView = null;
    }

    @Override
    public void onFeeReportUploadError(String message) {
        if (feeReportUploadView != null) {
            feeReportUploadView.hideProgress();
            feeReportUploadView.showErrorMessage(message);
        }
    }

    @Override
    public void onFeeReportUploadSuccess(String message) {
        if (feeReportUploadView != null) {
            feeReportUploadView.hideProgress();
            feeReportUploadView.showSuccessMessage(message);
        }
    }
}
