package com.peltavio.trakkerz.map.parent;

/**
 * Follows the bus of a group for a parent, sends reports and takes the parent out of the group.
 */
public interface ParentPresenter {

    void getLocationForTripByGroupId(String groupId);

    void getLocationForTripByTripId(String tripId);

    void report(String userId, String routeId);

    void exitGroup(String userId, String groupId);

    void onDestroy();
}
