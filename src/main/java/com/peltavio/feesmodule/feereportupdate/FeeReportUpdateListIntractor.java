/*
 * Contract for fetching a fee's student records and reporting the result through a listener.
 */
package com.peltavio.feesmodule.feereportupdate;

public interface FeeReportUpdateListIntractor {
    void getFeeDetailsByFeeId(String feedId, OnFeeReportUpdateListFinishedListener onFeeReportUpdateListFinishedListener);
}
