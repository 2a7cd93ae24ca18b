/*
 * Running-status screen callbacks: progress around the request, then an error message or the stops
 * with Status and Created.
 */
package com.peltavio.trakkerz.parentbusview.busstops;

import com.peltavio.trakkerz.parentbusview.BusStopsModel;
import java.util.List;

/**
 * The running-status screen as BusStopsNamePresenter sees it.
 */
public interface BusStopNameView {

    void showProgress();

    void hideProgress();

    void showBusStopsNameError(String message);

    void showBusStopsName(List<BusStopsModel> busStopsList);
}
