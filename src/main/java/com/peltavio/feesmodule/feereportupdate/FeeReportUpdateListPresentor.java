/*
 * Presenter contract: start a fetch for a fee id, and drop the view when the screen is destroyed.
 */
package com.peltavio.feesmodule.feereportupdate;

public interface FeeReportUpdateListPresentor {

    void getFeeDetailsByFeeId(String name);

    void onDestroy();
}
