package com.peltavio.trakkerz.map.admin.adminconsolidated;

import com.peltavio.vModel.ConsolidatedOpenTrip;
import java.util.List;

/**
 * Outcome of AdminConsolidatedInteractor.getAllConsolidatedTrips: exactly one of these is called.
 */
public interface OnGetAllTripsConsolidatedFinishedListener {

    void onGetAllTripsConsolidatedError(String message);

    void onGetAllTripsConsolidatedSuccess(List<ConsolidatedOpenTrip> tripList);
}
