package com.peltavio.trakkerz.tjoingroup.entercode;

/**
 * Looks up the routes that a group code opens.
 */
public interface GetRoutesByCodeInteractor {

    void getRoutesByCode(String userId, String code, OnGetRoutesByCodeFinishedListener listener);
}
