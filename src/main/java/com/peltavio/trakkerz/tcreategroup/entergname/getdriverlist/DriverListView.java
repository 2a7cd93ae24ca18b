package com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist;

import java.util.List;

/**
 * The screen that offers the institution's drivers.
 */
public interface DriverListView {

    void showProgress();

    void hideProgress();

    void showError(String errorMessage);

    void showAllDriver(List<GetDriversByInstitutionIdModel> driverItems);
}
