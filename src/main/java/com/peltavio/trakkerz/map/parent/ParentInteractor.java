package com.peltavio.trakkerz.map.parent;

/**
 * The trip-location and report requests of the parent's map.
 */
public interface ParentInteractor {

    void getLocationForTripByGroupId(String groupId, OnGetLocationForTripByGroupIdFinishedListener listener);

    void getLocationForTripByTripId(String tripId, OnGetLocationForTripByTripIdFinishedListener listener);

    void report(String userId, String routeId, OnReportFinishedListener listener);
}
