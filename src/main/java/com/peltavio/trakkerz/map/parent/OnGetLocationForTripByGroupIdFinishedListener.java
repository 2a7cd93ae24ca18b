package com.peltavio.trakkerz.map.parent;

import com.peltavio.vModel.OpenTrip;

/**
 * Outcome of ParentInteractor.getLocationForTripByGroupId: exactly one of these is called.
 */
public interface OnGetLocationForTripByGroupIdFinishedListener {

    void onTripNotStarted(String message);

    void onGetLocationForTripByGroupIdError(String message);

    void onGetLocationForTripByGroupIdSuccess(OpenTrip openTrip);
}
