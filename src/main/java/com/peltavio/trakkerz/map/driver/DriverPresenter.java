package com.peltavio.trakkerz.map.driver;

/**
 * Starts and ends the trips of a group, and takes the person out of a group.
 */
public interface DriverPresenter {

    /**
     * sourceId/destinationId are "0"/"1" for a pickup and "1"/"0" for a drop.
     */
    void startTrip(String sourceId, String destinationId, String startedBy, String groupId, String institutionId, String routeId, String agent);

    void endTrip(String tripId, String endedBy);

    void exitGroup(String personId, String groupId, int confirm);

    void onDestroy();
}
