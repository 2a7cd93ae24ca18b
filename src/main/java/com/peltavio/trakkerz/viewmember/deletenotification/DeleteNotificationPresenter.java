package com.peltavio.trakkerz.viewmember.deletenotification;

/**
 * Deletes one notification for a DeleteNotificationView.
 */
public interface DeleteNotificationPresenter {

    void DeleteLogById(String log_id);

    void onDestroy();
}
