package com.peltavio.trakkerz.map.locationbytripid;

/**
 * Fetches the latest location record of a trip.
 */
public interface GetLocationsByTripIdInteractor {

    void GetLocationByTripId(String tripId, OnGetLocationByTripIdFinishedListener listener);
}
