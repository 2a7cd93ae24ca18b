package com.peltavio.trakkerz.parentbusview;

/**
 * Loads the stops of a group for a BusStopListView.
 */
public interface BusStopsPresenter {

    void GetBusStops(String GroupId);

    void onDestroy();
}
