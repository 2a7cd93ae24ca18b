package com.peltavio.trakkerz.viewmember.deletenotificationall;

/**
 * Outcome of DeleteLogInteractor.DeleteLogsByPersonId: exactly one of these is called.
 */
public interface OnDeleteLogFinishedListener {

    void onDeleteLogsByGroupIdError(String error);

    void onDeleteLogsByGroupIdSuccess(String result);
}
