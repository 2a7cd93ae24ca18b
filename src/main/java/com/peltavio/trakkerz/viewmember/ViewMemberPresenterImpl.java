/*
 * Connects the member-list view to the interactor: a fetch shows progress and starts the request
 * with this object as listener, and either outcome hides progress before handing the list or
 * message to the view. After onDestroy clears the view, fetches are ignored and late results are
 * dropped.
 */
package com.peltavio.trakkerz.viewmember;

import com.peltavio.vModel.GetMembersByGroupIdModel;

import java.util.List;

public class ViewMemberPresenterImpl implements ViewMemberPresenter, OnViewMemberListFinishedListener {

    private ViewMemberView viewMemberView;
    private ViewMemberInteractor viewMemberInteractor;

    public ViewMemberPresenterImpl(ViewMemberView viewMemberView){
        this.viewMemberView=viewMemberView;
        this.viewMemberInteractor=new ViewMemberInteractorImpl();
    }


    @Override
    public void onViewMemberListError(String message) {
        if(viewMemberView!=null){
            viewMemberView.hideProgress();
            viewMemberView.showViewMemberListError(message);
        }
    }

    @Override
    public void onViewMemberListSuccess(List<GetMembersByGroupIdModel> groupList) {
        if(viewMemberView!=null){
            viewMemberView.hideProgress();
            viewMemberView.showViewMember(groupList);
        }
    }

    @Override
    public void GetMembersByGroupId(String GroupId) {
        // With no view attached nothing is shown and no request is sent.
        if(viewMemberView!=null){
            viewMemberView.showProgress();
            viewMemberInteractor.GetMembersByGroupId(GroupId,this);
        }
    }

    @Override
    public void onDestroy() {
        viewMemberView=null;
    }
}
