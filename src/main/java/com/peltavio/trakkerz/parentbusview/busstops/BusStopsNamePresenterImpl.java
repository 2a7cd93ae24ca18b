/*
 * Presenter linking BusStopNameView to BusStopsNameInteractorImpl, with itself as the listener.
 * GetBusRunningStatus shows progress before the request, and either callback hides it before
 * handing the list or message to the view.
 */
package com.peltavio.trakkerz.parentbusview.busstops;

import com.peltavio.trakkerz.parentbusview.BusStopsModel;

import java.util.List;

public class BusStopsNamePresenterImpl implements BusStopsNamePresenter, OnBusStopsNameListener {

    private BusStopNameView busStopNameView;
    private BusStopsNameInteractor stopsNameInteractor;

    public BusStopsNamePresenterImpl(BusStopNameView busStopListView) {
        this.busStopNameView = busStopListView;
        stopsNameInteractor = new BusStopsNameInteractorImpl();
    }

    @Override
    public void OnBusStopsNameError(String message) {

        if (busStopNameView != null) {
            busStopNameView.hideProgress();
            busStopNameView.showBusStopsNameError(message);
        }

    }

    @Override
    public void OnBusStopsNameSuccess(List<BusStopsModel> busStopsModel) {
        if (busStopNameView != null) {
            busStopNameView.hideProgress();
            busStopNameView.showBusStopsName(busStopsModel);
        }

    }

    @Override
    public void GetBusRunningStatus(String GroupId) {

        if (busStopNameView != null) {
            busStopNameView.showProgress();
            stopsNameInteractor.GetBusRunningStatus(GroupId,this);
        }

    }

    @Override
    public void onDestroy() {

        // Once the view is null, every method here skips its work, so responses that arrive after
        // the activity is destroyed are discarded.
        busStopNameView = null;
    }
}
