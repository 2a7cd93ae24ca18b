package com.peltavio.trakkerz.map.driver;

/**
 * A trip screen (driver or admin) as DriverPresenter sees it.
 */
public interface DriverMapView {

    void showProgress();

    void hideProgress();

    void showStartTripError(String message);

    void showEndTripError(String message);

    void showExitGroupError(String message);

    void tripStarted();

    void tripEnded();

    void groupExited();
}
