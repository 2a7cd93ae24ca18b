package com.peltavio.feesmodule.feeparentview;

/**
 * Interactor class do some action(service call) and return the data to presentor.
 */
public interface ParentFeeReportIntractor {

    void GetFeeDetailsByStudentId(String studentId, OnParentFeeReportFinishedListener listener);

}
