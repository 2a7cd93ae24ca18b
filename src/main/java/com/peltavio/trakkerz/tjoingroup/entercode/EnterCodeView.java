package com.peltavio.trakkerz.tjoingroup.entercode;

import com.peltavio.vModel.Route;
import java.util.List;

/**
 * The enter-code screen as GetRoutesByCodePresenter sees it.
 */
public interface EnterCodeView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showRoutes(List<Route> routeList);
}
