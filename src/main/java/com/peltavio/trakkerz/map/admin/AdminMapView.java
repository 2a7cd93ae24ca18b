package com.peltavio.trakkerz.map.admin;

import com.peltavio.vModel.OpenTrip;
import java.util.List;

/**
 * The admin map as AdminPresenter sees it.
 */
public interface AdminMapView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showAllTrips(List<OpenTrip> tripList);
}
