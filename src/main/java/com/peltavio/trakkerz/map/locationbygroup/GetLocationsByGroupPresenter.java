package com.peltavio.trakkerz.map.locationbygroup;

/**
 * Loads the location records of a trip of a group for a LocationByGroupView.
 */
public interface GetLocationsByGroupPresenter {

    void GetLocationsByGroupId(String GroupId, String tripId);

    void onDestroy();
}
