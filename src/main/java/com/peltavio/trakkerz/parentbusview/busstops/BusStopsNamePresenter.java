package com.peltavio.trakkerz.parentbusview.busstops;

/**
 * Loads the running status of a group's stops for a BusStopNameView.
 */
public interface BusStopsNamePresenter {

    void GetBusRunningStatus(String GroupId);

    void onDestroy();
}
