/*
 * Presenter that loads the vehicle list for the bus picker: it shows progress, asks the
 * interactor, and forwards the list or error to the view. It listens to the interactor itself, and
 * a cleared view reference silently drops late results.
 */
package com.peltavio.trakkerz.tcreategroup.entergname;

import com.peltavio.vModel.VehiclesByInstitutionIdModel;

import java.util.List;

public class GetBusListPresentorImpl implements GetBusListPresentor, OnGetAllBusFinishedListener {
    private BusListView busListView;
    private GetBusListIntractor getBusListIntractor;

    public GetBusListPresentorImpl(final BusListView busListView) {
        this.busListView = busListView;
        this.getBusListIntractor = new GetBusListIntractorImpl() ;
    }

    @Override
    public void getAllBus(String institutionId ) {
        // No request is made once the view is detached.
        if (busListView!= null) {
            busListView.showProgress();
            getBusListIntractor.getAllBusList(institutionId,this);
        }
    }

    @Override
    public void onDestroy() {
        // After this, both callbacks become no-ops, so a reply arriving late does not touch the
        // destroyed screen.
        busListView = null;
    }

    @Override
    public void onGetAllBusSuccess(List<VehiclesByInstitutionIdModel> busItems) {
        if (busListView != null) {
            busListView.hideProgress();
            busListView.showAllBus(busItems);
        }
    }

    @Override
    public void onGetAllBusError(String errorMessage) {
        if (busListView != null) {
            busListView.hideProgress();
            busListView.showError(errorMessage);
        }
    }
}
