package com.peltavio.trakkerz.tjoingroup.entercode;

import com.peltavio.vModel.Route;
import java.util.List;

/**
 * Outcome of GetRoutesByCodeInteractor.getRoutesByCode: exactly one of these is called.
 */
public interface OnGetRoutesByCodeFinishedListener {

    void onError(String message);

    void onSuccess(List<Route> routeList);
}
