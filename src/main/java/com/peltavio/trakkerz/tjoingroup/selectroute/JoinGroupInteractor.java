package com.peltavio.trakkerz.tjoingroup.selectroute;

import com.peltavio.vModel.Route;
import java.util.List;

/**
 * Joins the person to the selected routes.
 */
public interface JoinGroupInteractor {

    void joinGroup(String userId, List<Route> selectedRoutesList, OnJoinGroupFinishedListener listener);
}
