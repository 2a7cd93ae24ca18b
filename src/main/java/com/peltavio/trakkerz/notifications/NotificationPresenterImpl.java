/*
 * Connects the notification screen to the interactor. It shows progress and starts the fetch with
 * itself as the listener, then hides progress and hands the list or the error message to the view.
 * onDestroy drops the view, and since each method checks the view first, every later request or
 * reply then does nothing.
 */
package com.peltavio.trakkerz.notifications;

import java.util.List;

public class NotificationPresenterImpl implements NotificationPresenter,OnNotificationsListFinishedListener{
    private NotificationView notificationView;
    private NotificationInteractor notificationInteractor;

    public NotificationPresenterImpl(NotificationView notificationView) {
        this.notificationView = notificationView;
        this.notificationInteractor = new NotificationInteractorImpl();
    }
    @Override
    public void GetUserLogsById(String GroupId,String personId) {
        if(notificationView != null)
        {
            notificationView.showProgress();
            // Passing this makes the two result methods below the receivers of the fetch outcome.
            notificationInteractor.GetUserLogsById(GroupId,personId,this);
        }
    }

    @Override
    public void onDestroy() {
        notificationView = null;
    }

    @Override
    public void onNotificationsListError(String message) {
        if(notificationView != null)
        {
            notificationView.hideProgress();
            notificationView.showNotificationListError(message);
        }
    }

    @Override
    public void onNotificationsListSuccess(List<GetUserLogsByIdModel> notificationList) {
        if(notificationView != null)
        {
            notificationView.hideProgress();
            notificationView.showNotification(notificationList);
        }
    }
}
