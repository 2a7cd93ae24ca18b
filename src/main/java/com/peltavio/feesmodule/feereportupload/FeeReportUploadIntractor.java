/*
 * Contract for uploading offline fee details for a fee and a set of student IDs, with the outcome
 * delivered to a listener.
 */
package com.peltavio.feesmodule.feereportupload;

public interface FeeReportUploadIntractor {

    void uploadOfflineFeeDetails(String feeId, String studentIds, OnFeeReportUploadFinishedListener onFeeReportUploadFinishedListener);

}
