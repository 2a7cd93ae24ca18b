package com.peltavio.trakkerz.tcreategroup.entergname;

/**
 * Fetches the vehicles of an institution.
 */
public interface GetBusListIntractor {

    void getAllBusList(String institutionId, OnGetAllBusFinishedListener listener);
}
