package com.peltavio.trakkerz.parentbusview;

/**
 * Fetches the stops of a group.
 */
public interface BusStopsInteractor {

    void GetBusStops(String groupId, OnBusStopsListListener listener);
}
