/*
 * Drives a delete-notification screen. DeleteLogById shows progress and hands the log id to
 * DeleteNotificationInteractorImpl, with this presenter as listener. Each result callback hides
 * progress before passing its text on to the view. After onDestroy clears the view, both late
 * callbacks and new requests do nothing.
 */
package com.peltavio.trakkerz.viewmember.deletenotification;

public class DeleteNotificationPresenterImpl implements DeleteNotificationPresenter, OnDeleteNotificationFinishedListener {
    private DeleteNotificationView deleteNotificationView;
    private DeleteNotificationInteractor deleteNotificationInteractor;

    public DeleteNotificationPresenterImpl(DeleteNotificationView deleteNotificationView) {
        this.deleteNotificationView = deleteNotificationView;
        this.deleteNotificationInteractor = new DeleteNotificationInteractorImpl();
    }

    @Override
    public void onDeleteLogsByLogIdError(String error) {
        // The null check covers a reply that arrives after onDestroy: the view is not touched
        // then, even though the request itself has already gone out.
        if (this.deleteNotificationView != null) {
            this.deleteNotificationView.hideProgress();
            this.deleteNotificationView.showDeleteLogsByLogIdError(error);
        }
    }

    @Override
    public void onDeleteLogsByLogIdSuccess(String result) {
        if (this.deleteNotificationView != null) {
            this.deleteNotificationView.hideProgress();
            this.deleteNotificationView.showDeleteLogsByLogIdSuccess(result);
        }
    }

    @Override
    public void DeleteLogById(String log_id) {
        if (this.deleteNotificationView != null) {
            this.deleteNotificationView.showProgress();
            this.deleteNotificationInteractor.DeleteLogById(log_id, this);
        }
    }

    @Override
    public void onDestroy() {
        this.deleteNotificationView = null;
    }
}
