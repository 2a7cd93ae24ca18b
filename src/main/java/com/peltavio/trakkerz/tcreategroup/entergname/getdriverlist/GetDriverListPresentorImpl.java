/*
 * Sits between a driver-list view and the interactor. A request shows progress and starts the
 * fetch with this object as listener, and each result hides progress and hands the list or message
 * to the view. onDestroy clears the view reference, so the null checks drop results that arrive
 * after the screen is gone.
 */
package com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist;

import java.util.List;

public class GetDriverListPresentorImpl implements GetDriverListPresentor,OnGetAllDriverFinishedListener {

    private DriverListView driverListView;
    private GetDriverListIntractor getDriverListIntractor;

    public GetDriverListPresentorImpl(DriverListView driverListView) {
        this.driverListView = driverListView;
        getDriverListIntractor = new GetDriverListIntractorImpl();
    }

    @Override
    public void GetDriversByInstitutionId(String InstitutionId) {
        // After onDestroy, requests are ignored and no fetch is started.
        if (driverListView != null) {
            driverListView.showProgress();
            getDriverListIntractor.GetDriversByInstitutionId(InstitutionId,this);
        }
    }

    @Override
    public void onDestroy() {
        this.driverListView = null;
    }

    @Override
    public void onGetDriversByInstitutionIdError(String message) {
        if (driverListView != null) {
            driverListView.hideProgress();
            driverListView.showError(message);
        }
    }

    @Override
    public void onGetDriversByInstitutionIdSuccess(List<GetDriversByInstitutionIdModel> driverList) {
        if (driverListView != null) {
            driverListView.hideProgress();
            driverListView.showAllDriver(driverList);
        }
    }
}
