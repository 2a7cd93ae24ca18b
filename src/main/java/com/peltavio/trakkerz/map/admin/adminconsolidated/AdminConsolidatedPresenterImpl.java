/*
 * Links the map view to the interactor. A fetch first shows progress; the interactor's callback
 * then hides it and either draws the trips or shows the error. Each step checks the view, and
 * onDestroy clears it, so responses arriving after the view is gone are dropped.
 */
package com.peltavio.trakkerz.map.admin.adminconsolidated;

import com.peltavio.vModel.ConsolidatedOpenTrip;

import java.util.List;

public class AdminConsolidatedPresenterImpl implements AdminConsolidatedPresenter, OnGetAllTripsConsolidatedFinishedListener  {

    private AdminConsolidatedMapView adminMapView;
    private AdminConsolidatedInteractor adminInteractor;

    public AdminConsolidatedPresenterImpl(AdminConsolidatedMapView driverMapView) {
        this.adminMapView = driverMapView;
        // Each presenter creates its own interactor and passes itself as the listener, so results
        // always come back to this object.
        this.adminInteractor = new AdminConsolidatedInteractorImpl();
    }

    @Override
    public void getAllConsolidatedTrips(String institutionId) {
        // With no view attached, no request is sent at all.
        if (adminMapView != null) {
            adminMapView.showProgress();
            adminInteractor.getAllConsolidatedTrips(institutionId,this);
        }
    }


    @Override
    public void onGetAllTripsConsolidatedError(String message) {
        if (adminMapView != null) {
            adminMapView.hideProgress();
            adminMapView.showError(message);
        }
    }

    @Override
    public void onGetAllTripsConsolidatedSuccess(List<ConsolidatedOpenTrip> tripList) {
        if (adminMapView != null) {
            adminMapView.hideProgress();
            adminMapView.showAllConsolidatedTrips(tripList);
        }
    }

    @Override
    public void onDestroy() {
        this.adminMapView = null;
    }

}
