/*
 * Checks the route selection and drives the join-group request for the select-route view. An empty
 * selection shows an error from string resources. Otherwise progress is shown, and the
 * interactor's onError or onSuccess closes it and then either shows the message or navigates to
 * the user's groups. onDestroy clears the view, so late callbacks do nothing.
 */
package com.peltavio.trakkerz.tjoingroup.selectroute;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.vModel.Route;

import java.util.List;

public class JoinGroupPresenterImpl implements JoinGroupPresenter, OnJoinGroupFinishedListener {
    private SelectRouteView selectRouteView;
    private JoinGroupInteractor joinGroupInteractor;

    public JoinGroupPresenterImpl(SelectRouteView selectRouteView) {
        this.selectRouteView = selectRouteView;
        joinGroupInteractor = new JoinGroupInteractorImpl();
    }

    @Override
    public void joinGroup(String userId, List<Route> selectedRoutesList) {
        if (selectRouteView != null) {
            String error = null;
            // The check fires only for a non-null list of size 0, for example when nothing was
            // ticked in the adapter.
            if (selectedRoutesList != null && selectedRoutesList.size() == 0) {
                error = App.getAppContext().getString(R.string.error_select_route);
            }
            if (error != null) {
                selectRouteView.showError(error);
            } else {
                selectRouteView.showProgress();
                // This object is passed as listener, so the result comes back through onError or
                // onSuccess below.
                joinGroupInteractor.joinGroup(userId, selectedRoutesList, this);
            }
        }
    }

    @Override
    public void onError(String message) {
        if (selectRouteView != null) {
            selectRouteView.hideProgress();
            selectRouteView.showError(message);
        }
    }

    @Override
    public void onSuccess() {
        if (selectRouteView != null) {
            selectRouteView.hideProgress();
            selectRouteView.navigateToMyGroups();
        }
    }

    @Override
    public void onDestroy() {
        selectRouteView = null;
    }
}
