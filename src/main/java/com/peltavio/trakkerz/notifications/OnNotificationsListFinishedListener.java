package com.peltavio.trakkerz.notifications;

import java.util.List;

/**
 * Outcome of NotificationInteractor.GetUserLogsById: exactly one of these is called.
 */
public interface OnNotificationsListFinishedListener {

    void onNotificationsListError(String message);

    void onNotificationsListSuccess(List<GetUserLogsByIdModel> notificationList);
}
