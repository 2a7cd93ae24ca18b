package com.peltavio.trakkerz.map.admin;

/**
 * Fetches the running trips of an institution.
 */
public interface AdminInteractor {

    void getAllTrips(String institutionId, OnGetAllTripsFinishedListener listener);
}
