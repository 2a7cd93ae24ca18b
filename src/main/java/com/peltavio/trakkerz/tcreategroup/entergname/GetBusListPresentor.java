package com.peltavio.trakkerz.tcreategroup.entergname;

/**
 * Loads the vehicle list for a BusListView.
 */
public interface GetBusListPresentor {

    void getAllBus(String institutionId);

    void onDestroy();
}
