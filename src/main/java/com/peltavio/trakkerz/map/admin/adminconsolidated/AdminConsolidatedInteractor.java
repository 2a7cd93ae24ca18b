package com.peltavio.trakkerz.map.admin.adminconsolidated;

/**
 * Fetches the running trips of an institution, with their vehicles' latest readings.
 */
public interface AdminConsolidatedInteractor {

    void getAllConsolidatedTrips(String institutionIds, OnGetAllTripsConsolidatedFinishedListener listener);
}
