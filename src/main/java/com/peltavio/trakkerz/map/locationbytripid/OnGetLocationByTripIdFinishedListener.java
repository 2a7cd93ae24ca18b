package com.peltavio.trakkerz.map.locationbytripid;

/**
 * Outcome of GetLocationsByTripIdInteractor.GetLocationByTripId: exactly one of these is called.
 */
public interface OnGetLocationByTripIdFinishedListener {

    void OnGetLocationByTripIdError(String message);

    void OnGetLocationByTripIdSuccess(GetLocationsByTripIdModel getLocationByTripIdModel);
}
