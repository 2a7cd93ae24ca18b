/*
 * Presenter contract: load a school's fee list, and detach from the screen.
 */
package com.peltavio.feesmodule.feereport;

public interface FeeReportPresenter {
    void getFeeList(String schoolId);
    void onDestroy();

}
