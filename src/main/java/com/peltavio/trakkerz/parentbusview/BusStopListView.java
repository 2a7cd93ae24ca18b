package com.peltavio.trakkerz.parentbusview;

import java.util.List;

/**
 * The bus stop list screen as BusStopsPresenter sees it.
 */
public interface BusStopListView {

    void showProgress();

    void hideProgress();

    void showBusStopsListError(String message);

    void showBusStopsList(List<BusStopsModel> busStopsList);
}
