package com.peltavio.trakkerz.map.parent;

import com.peltavio.vModel.OpenTrip;

/**
 * Outcome of ParentInteractor.getLocationForTripByTripId: exactly one of these is called.
 */
public interface OnGetLocationForTripByTripIdFinishedListener {

    void onGetLocationForTripByTripIdError(String message);

    void onGetLocationForTripByTripIdSuccess(OpenTrip openTrip);
}
