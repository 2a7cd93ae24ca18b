package com.peltavio.trakkerz.viewmember.deletenotification;

/**
 * Outcome of DeleteNotificationInteractor.DeleteLogById: exactly one of these is called.
 */
public interface OnDeleteNotificationFinishedListener {

    void onDeleteLogsByLogIdError(String error);

    void onDeleteLogsByLogIdSuccess(String result);
}
