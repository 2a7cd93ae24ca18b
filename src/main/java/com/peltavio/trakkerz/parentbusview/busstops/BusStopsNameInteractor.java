package com.peltavio.trakkerz.parentbusview.busstops;

/**
 * Fetches the running status of a group's stops.
 */
public interface BusStopsNameInteractor {

    void GetBusRunningStatus(String groupId, OnBusStopsNameListener listener);
}
