package com.peltavio.trakkerz.parentbusview;

import java.util.List;

/**
 * Outcome of BusStopsInteractor.GetBusStops: exactly one of these is called.
 */
public interface OnBusStopsListListener {

    void OnBusStopsListError(String message);

    void OnBusStopsListSuccess(List<BusStopsModel> busStopsList);
}
