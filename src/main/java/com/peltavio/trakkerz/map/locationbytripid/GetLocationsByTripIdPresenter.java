package com.peltavio.trakkerz.map.locationbytripid;

/**
 * Loads the latest location of a trip for a LocationByTripIdView.
 */
public interface GetLocationsByTripIdPresenter {

    void GetLocationByTripId(String tripId);

    void onDestroy();
}
