package com.peltavio.trakkerz.notifications;

import java.util.List;

/**
 * The notification list screen as NotificationPresenter sees it.
 */
public interface NotificationView {

    void showProgress();

    void hideProgress();

    void showNotificationListError(String message);

    void showNotification(List<GetUserLogsByIdModel> notificationList);
}
