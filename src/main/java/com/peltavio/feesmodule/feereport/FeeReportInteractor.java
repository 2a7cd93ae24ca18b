/*
 * Contract for loading a school's fee report rows and reporting them to a listener.
 */
package com.peltavio.feesmodule.feereport;

public interface FeeReportInteractor {
    void getFeeReportList(String schoolId, OnFeeReportListner listener);
}
