package com.peltavio.trakkerz.viewmember.deletenotification;

/**
 * A screen that deletes one notification.
 */
public interface DeleteNotificationView {

    void showProgress();

    void hideProgress();

    void showDeleteLogsByLogIdError(String message);

    void showDeleteLogsByLogIdSuccess(String message);
}
