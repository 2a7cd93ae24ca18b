package com.peltavio.trakkerz.notifications;

/**
 * Loads the notifications for a NotificationView.
 */
public interface NotificationPresenter {

    void GetUserLogsById(String GroupId, String personId);

    void onDestroy();
}
