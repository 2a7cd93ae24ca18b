/*
 * Contract for validating and submitting a new group, plus detaching the view.
 */
package com.peltavio.trakkerz.tcreategroup.entergname;

public interface CreateGroupPresentor {

    void createGroup(int institutionId, String peltavioUnderLimkId, String groupName, String personType, String personId, String vehicleId, String driverId,int isPublic);

    void onDestroy();
}
