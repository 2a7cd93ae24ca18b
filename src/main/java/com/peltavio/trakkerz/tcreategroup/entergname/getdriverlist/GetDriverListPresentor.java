package com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist;

/**
 * Loads the driver list for a DriverListView.
 */
public interface GetDriverListPresentor {

    void GetDriversByInstitutionId(String InstitutionId);

    void onDestroy();
}
