package com.peltavio.trakkerz.tjoingroup.selectroute;

import com.peltavio.vModel.Route;
import java.util.List;

/**
 * Checks the route selection and joins.
 */
public interface JoinGroupPresenter {

    void joinGroup(String userId, List<Route> selectedRoutesList);

    void onDestroy();
}
