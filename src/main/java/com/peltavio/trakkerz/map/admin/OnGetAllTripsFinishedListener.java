package com.peltavio.trakkerz.map.admin;

import com.peltavio.vModel.OpenTrip;
import java.util.List;

/**
 * Outcome of AdminInteractor.getAllTrips: exactly one of these is called.
 */
public interface OnGetAllTripsFinishedListener {

    void onGetAllTripsError(String message);

    void onGetAllTripsSuccess(List<OpenTrip> tripList);
}
