/*
 * Presenter contract: start an upload, and detach the view when it is destroyed.
 */
package com.peltavio.feesmodule.feereportupload;

public interface FeeReportUploadPresentor {

    void uploadOfflineFeeDetails(String feeId, String studentIds);
    void onDestroy();

}
