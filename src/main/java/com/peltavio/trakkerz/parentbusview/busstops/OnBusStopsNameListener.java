package com.peltavio.trakkerz.parentbusview.busstops;

import com.peltavio.trakkerz.parentbusview.BusStopsModel;
import java.util.List;

/**
 * Outcome of BusStopsNameInteractor.GetBusRunningStatus: exactly one of these is called.
 */
public interface OnBusStopsNameListener {

    void OnBusStopsNameError(String message);

    void OnBusStopsNameSuccess(List<BusStopsModel> busStopsModel);
}
