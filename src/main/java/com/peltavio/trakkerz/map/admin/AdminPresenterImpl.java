/*
 * Passes an institution's trip request to AdminInteractorImpl, created in the constructor, with
 * this presenter as the listener, and turns the single outcome into view calls. Progress shows
 * before the request and is hidden before either the error or the trip list is shown.
 */
package com.peltavio.trakkerz.map.admin;

import com.peltavio.vModel.OpenTrip;

import java.util.List;

/**
 * Drives an AdminMapView. After onDestroy the view is null, so later requests and replies do
 * nothing.
 */
public class AdminPresenterImpl implements AdminPresenter, OnGetAllTripsFinishedListener {

    private AdminMapView adminMapView;
    private AdminInteractor adminInteractor;

    public AdminPresenterImpl(AdminMapView adminMapView) {
        this.adminMapView = adminMapView;
        this.adminInteractor = new AdminInteractorImpl();
    }

    @Override
    public void getAllTrips(String institutionId) {
        if (adminMapView != null) {
            adminMapView.showProgress();
            // The reply comes back through onGetAllTripsError or onGetAllTripsSuccess below, which
            // check the view again because onDestroy may run while the request is pending.
            adminInteractor.getAllTrips(institutionId, this);
        }
    }

    @Override
    public void onGetAllTripsError(String message) {
        if (adminMapView != null) {
            adminMapView.hideProgress();
            adminMapView.showError(message);
        }
    }

    @Override
    public void onGetAllTripsSuccess(List<OpenTrip> tripList) {
        if (adminMapView != null) {
            adminMapView.hideProgress();
            adminMapView.showAllTrips(tripList);
        }
    }

    @Override
    public void onDestroy() {
        adminMapView = null;
    }
}
