/*
 * Connects a delete-all-logs view to DeleteLogInteractorImpl. DeleteLogsByPersonId shows progress
 * and starts the request with this presenter as listener. Each outcome hides progress and shows
 * the success or error text. Once onDestroy drops the view, no new requests start and late results
 * are discarded.
 */
package com.peltavio.trakkerz.viewmember.deletenotificationall;

public class DeleteLogPresenterImpl implements DeleteLogPresenter, OnDeleteLogFinishedListener {
    private DeleteLogView deleteLogView;
    private DeleteLogInteractor deleteLogInteractor;

    public DeleteLogPresenterImpl(DeleteLogView deleteLogView) {
        this.deleteLogView = deleteLogView;
        this.deleteLogInteractor = new DeleteLogInteractorImpl();
    }

    @Override
    public void onDeleteLogsByGroupIdError(String error) {
        if (this.deleteLogView != null) {
            this.deleteLogView.hideProgress();
            this.deleteLogView.showDeleteLogsByGroupIdError(error);
        }
    }

    @Override
    public void onDeleteLogsByGroupIdSuccess(String result) {
        if (this.deleteLogView != null) {
            this.deleteLogView.hideProgress();
            this.deleteLogView.showDeleteLogsByGroupIdSuccess(result);
        }
    }


    @Override
    public void DeleteLogsByPersonId(String GroupId,String PersonId) {
        // Progress is shown before the asynchronous call so that whichever callback runs can hide
        // it again.
        if (this.deleteLogView != null) {
            this.deleteLogView.showProgress();
            this.deleteLogInteractor.DeleteLogsByPersonId(GroupId, PersonId, this);
        }
    }

    @Override
    public void onDestroy() {
        this.deleteLogView = null;
    }
}
