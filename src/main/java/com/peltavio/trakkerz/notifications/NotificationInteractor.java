package com.peltavio.trakkerz.notifications;

/**
 * Fetches a person's log entries in a group.
 */
public interface NotificationInteractor {

    void GetUserLogsById(String GroupId, String personId, OnNotificationsListFinishedListener listener);
}
