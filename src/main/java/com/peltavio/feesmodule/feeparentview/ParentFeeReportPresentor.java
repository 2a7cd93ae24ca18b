package com.peltavio.feesmodule.feeparentview;

/**
 * Presentor class is the connector between View and the Interactor.
 */
public interface ParentFeeReportPresentor {

    void GetFeeDetailsByStudentId(String studentId);

    /**
     * The view calls this when destroyed so that responses arriving later are ignored.
     */
    void onDestroy();
}
