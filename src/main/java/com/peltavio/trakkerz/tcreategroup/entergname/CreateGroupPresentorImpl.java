/*
 * Presenter between the group form and the create-group interactor: it validates input, shows
 * progress, starts the request and receives the result as the interactor's listener. The view
 * reference is the only shared state; onDestroy clears it, and every callback checks it, so
 * results after destruction are dropped.
 */
package com.peltavio.trakkerz.tcreategroup.entergname;

import android.text.TextUtils;

import com.peltavio.App;
import com.peltavio.R;

public class CreateGroupPresentorImpl implements CreateGroupPresentor, OnCreateGroupListner {
    private CreateGroupView createGroupView;
    private CreateGroupIntractor createGroupIntractor;

    public CreateGroupPresentorImpl(final CreateGroupView createGroupView) {
        this.createGroupView = createGroupView;
        this.createGroupIntractor = new CreateGroupIntractorImpl() ;
    }

    @Override
    public void createGroup(int institutionId, String peltavioUnderLimkId, String groupName, String personType, String personId, String vehicleId, String driverId,int isPublic) {
        if (createGroupView != null) {
            String error = null;
            // Only the first failing check is reported: an empty name wins over an empty vehicle
            // id. A vehicle id of "0" passes, since it is not empty.
            if (TextUtils.isEmpty(groupName)) {
                error = App.getAppContext().getString(R.string.error_enter_group_name);
            }else if(TextUtils.isEmpty(vehicleId)){
                error = App.getAppContext().getString(R.string.error_enter_vehcle_name);
            }

            if (error != null) {
                createGroupView.showError(error);
            } else {
                createGroupView.showProgress();
                // Passing this as listener routes the result back to onSuccess or onError below.
                createGroupIntractor.createGroup(institutionId, peltavioUnderLimkId, groupName, personType, personId, vehicleId, driverId, isPublic,this);
            }
        }
    }

    @Override
    public void onDestroy() {
        createGroupView = null;
    }

    @Override
    public void onSuccess() {
        if (createGroupView != null) {
            createGroupView.hideProgress();
            createGroupView.groupCreated();
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (createGroupView != null) {
            createGroupView.hideProgress();
            createGroupView.showError(errorMessage);
        }
    }
}
