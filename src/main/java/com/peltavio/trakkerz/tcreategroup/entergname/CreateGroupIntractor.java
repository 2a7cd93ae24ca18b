/*
 * Declares the single asynchronous call that creates a group and reports back through a listener.
 */
package com.peltavio.trakkerz.tcreategroup.entergname;

public interface CreateGroupIntractor {

    void createGroup(int institutionId, String peltavioUnderLimkId, String groupName, String personType, String personId, String vehicleId, String driverId,int isPublic ,OnCreateGroupListner listner);
}
