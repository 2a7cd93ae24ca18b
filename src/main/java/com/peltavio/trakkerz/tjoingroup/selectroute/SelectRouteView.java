package com.peltavio.trakkerz.tjoingroup.selectroute;

/**
 * The select-route screen as JoinGroupPresenter sees it.
 */
public interface SelectRouteView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void navigateToMyGroups();
}
