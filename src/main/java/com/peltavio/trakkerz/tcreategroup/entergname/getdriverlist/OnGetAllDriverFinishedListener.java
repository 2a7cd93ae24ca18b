package com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist;

import java.util.List;

/**
 * Outcome of GetDriverListIntractor.GetDriversByInstitutionId: exactly one of these is called.
 */
public interface OnGetAllDriverFinishedListener {

    void onGetDriversByInstitutionIdError(String message);

    void onGetDriversByInstitutionIdSuccess(List<GetDriversByInstitutionIdModel> driverList);
}
