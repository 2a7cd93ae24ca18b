package com.peltavio.trakkerz.map.admin;

/**
 * Loads the running trips of an institution.
 */
public interface AdminPresenter {

    void getAllTrips(String institutionId);

    void onDestroy();
}
