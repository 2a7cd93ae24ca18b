package com.peltavio.feesmodule.feereportupdate;

import java.util.List;

/**
 * Result callbacks from the interactor to the presenter; the Retrofit implementation makes exactly
 * one of them per request.
 */
public interface OnFeeReportUpdateListFinishedListener {

    void onGetFeeReportUpdateListError(String message);

    void onGetFeeReportUpdateListSuccess(List<FeeReportUpdateModel> updateFeeList);
}
