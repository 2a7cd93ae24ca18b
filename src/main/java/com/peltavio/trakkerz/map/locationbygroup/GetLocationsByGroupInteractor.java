package com.peltavio.trakkerz.map.locationbygroup;

/**
 * Fetches the location records of a trip of a group.
 */
public interface GetLocationsByGroupInteractor {

    void getLocationForTripByGroupId(String GroupId, String tripId, OnGetLocationByGroupIdFinishedListener listener);
}
