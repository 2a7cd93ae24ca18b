package com.peltavio.trakkerz.map.parent;

/**
 * Outcome of ParentInteractor.report: exactly one of these is called.
 */
public interface OnReportFinishedListener {

    void onReportError(String message);

    void onReportSuccess();
}
