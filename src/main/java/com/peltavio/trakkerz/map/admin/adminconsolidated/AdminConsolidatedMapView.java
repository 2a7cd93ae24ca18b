package com.peltavio.trakkerz.map.admin.adminconsolidated;

import com.peltavio.vModel.ConsolidatedOpenTrip;
import java.util.List;

/**
 * The consolidated admin map as AdminConsolidatedPresenter sees it.
 */
public interface AdminConsolidatedMapView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showAllConsolidatedTrips(List<ConsolidatedOpenTrip> tripList);
}
