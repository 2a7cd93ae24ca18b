package com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist;

/**
 * Fetches the drivers of an institution.
 */
public interface GetDriverListIntractor {

    void GetDriversByInstitutionId(String InstitutionId, OnGetAllDriverFinishedListener listener);
}
