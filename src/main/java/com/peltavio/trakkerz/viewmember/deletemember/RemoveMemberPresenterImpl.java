/*
 * Sits between a remove-member view and RemoveMemberInteractorImpl. It shows progress and starts
 * the request with itself as listener. On either callback it hides progress and forwards the
 * message to the view. The view reference is the only shared state, and onDestroy clears it so
 * that late results are ignored.
 */
package com.peltavio.trakkerz.viewmember.deletemember;

public class RemoveMemberPresenterImpl implements RemoveMemberPresenter, OnMemberDeleteFinishedListener {
    private RemoveMemberView removeMemberView;
    private RemoveMemberInteractor removeMemberInteractor;

    public RemoveMemberPresenterImpl(RemoveMemberView removeMemberView) {
        this.removeMemberView = removeMemberView;
        this.removeMemberInteractor = new RemoveMemberInteractorImpl();
    }

    @Override
    public void onMemberDeleteError(String error) {
        if (this.removeMemberView != null) {
            this.removeMemberView.hideProgress();
            this.removeMemberView.showDeleteMemberError(error);
        }
    }

    @Override
    public void onMemberDeleteSuccess(String result) {
        if (this.removeMemberView != null) {
            this.removeMemberView.hideProgress();
            this.removeMemberView.showDeleteMemberSuccess(result);
        }
    }


    @Override
    public void RemoveMemberById(String groupId,String personId,String deleteId) {
        // Once onDestroy has run, no new request is started at all.
        if (this.removeMemberView != null) {
            this.removeMemberView.showProgress();
            this.removeMemberInteractor.RemoveMemberById(groupId, personId,deleteId, this);
        }
    }

    @Override
    public void onDestroy() {
        this.removeMemberView = null;
    }
}
