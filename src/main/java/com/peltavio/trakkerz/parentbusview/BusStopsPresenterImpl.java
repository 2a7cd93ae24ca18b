/*
 * Presenter between BusStopListView and BusStopsInteractorImpl. GetBusStops shows progress and
 * starts the request with this presenter as the listener, and both listener callbacks hide
 * progress and pass the list or message to the view. Each method checks the view first, so after
 * onDestroy nulls it, new requests and late results are both ignored.
 */
package com.peltavio.trakkerz.parentbusview;

import java.util.List;

public class BusStopsPresenterImpl implements BusStopsPresenter, OnBusStopsListListener {
    private BusStopListView busStopListView;
    private BusStopsInteractor busStopsInteractor;

    public BusStopsPresenterImpl(BusStopListView busStopListView) {
        this.busStopListView = busStopListView;
        busStopsInteractor = new BusStopsInteractorImpl();
    }

    @Override
    public void OnBusStopsListError(String message) {
        if (busStopListView != null) {
            busStopListView.hideProgress();
            busStopListView.showBusStopsListError(message);
        }
    }

    @Override
    public void OnBusStopsListSuccess(List<BusStopsModel> busStopsList) {
        if (busStopListView != null) {
            busStopListView.hideProgress();
            busStopListView.showBusStopsList(busStopsList);
        }
    }

    @Override
    public void GetBusStops(String GroupId) {
        if (busStopListView != null) {
            busStopListView.showProgress();
            busStopsInteractor.GetBusStops(GroupId, this);
        }
    }

    @Override
    public void onDestroy() {
        busStopListView = null;
    }
}
