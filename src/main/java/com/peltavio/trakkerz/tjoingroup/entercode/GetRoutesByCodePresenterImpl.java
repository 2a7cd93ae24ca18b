/*
 * Checks a group code and drives the route lookup for the enter-code view. An empty code produces
 * an error from string resources without calling the interactor. Otherwise progress is shown, and
 * the interactor reports back through onError or onSuccess, which close progress and update the
 * view. onDestroy drops the view, so late replies are ignored.
 */
package com.peltavio.trakkerz.tjoingroup.entercode;

import android.text.TextUtils;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.vModel.Route;

import java.util.List;

public class GetRoutesByCodePresenterImpl implements GetRoutesByCodePresenter, OnGetRoutesByCodeFinishedListener {
    private EnterCodeView enterCodeView;
    private GetRoutesByCodeInteractor getRoutesByCodeInteractor;

    public GetRoutesByCodePresenterImpl(EnterCodeView enterCodeView) {
        this.enterCodeView = enterCodeView;
        getRoutesByCodeInteractor = new GetRoutesByCodeInteractorImpl();
    }

    @Override
    public void getRoutesByCode(String userId, String code) {
        // After onDestroy, a new request does nothing at all.
        if (enterCodeView != null) {
            String error = null;
            // TextUtils.isEmpty treats null and "" alike; the user id is not checked here.
            if (TextUtils.isEmpty(code)) {
                // The application context is used because this object holds no Context of its own.
                error = App.getAppContext().getString(R.string.error_enter_code);
            }
            if (error != null) {
                enterCodeView.showError(error);
            } else {
                enterCodeView.showProgress();
                getRoutesByCodeInteractor.getRoutesByCode(userId, code, this);
            }
        }
    }

    @Override
    public void onError(String message) {
        if (enterCodeView != null) {
            enterCodeView.hideProgress();
            enterCodeView.showError(message);
        }
    }

    @Override
    public void onSuccess(List<Route> routeList) {
        if (enterCodeView != null) {
            enterCodeView.hideProgress();
            enterCodeView.showRoutes(routeList);
        }
    }

    @Override
    public void onDestroy() {
        enterCodeView = null;
    }
}
