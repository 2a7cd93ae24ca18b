/*
 * Callback pair through which the interactor reports one upload outcome as message text.
 */
package com.peltavio.feesmodule.feereportupload;

public interface OnFeeReportUploadFinishedListener {
    void onFeeReportUploadError(String message);

    void onFeeReportUploadSuccess(String message);
}
