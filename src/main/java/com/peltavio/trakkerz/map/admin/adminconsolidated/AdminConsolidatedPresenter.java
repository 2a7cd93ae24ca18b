package com.peltavio.trakkerz.map.admin.adminconsolidated;

/**
 * Loads the running trips of an institution, with their vehicles' latest readings.
 */
public interface AdminConsolidatedPresenter {

    void getAllConsolidatedTrips(String institutionId);

    void onDestroy();
}
