package com.peltavio.trakkerz.tjoingroup.entercode;

/**
 * Checks the code and asks for its routes.
 */
public interface GetRoutesByCodePresenter {

    void getRoutesByCode(String userId, String code);

    void onDestroy();
}
