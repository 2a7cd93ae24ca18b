/*
 * Mediates between the parent map view and two interactors. Each request method shows progress and
 * hands the work to an interactor with this presenter as the listener. Each listener callback
 * hides progress and forwards the result to the matching view method. Every method checks the view
 * reference first and onDestroy clears it, so once the view is gone no new requests start and late
 * replies are dropped.
 */
package com.peltavio.trakkerz.map.parent;

import com.peltavio.trakkerz.ExitGroupInteractor;
import com.peltavio.trakkerz.ExitGroupInteractorImpl;
import com.peltavio.trakkerz.OnExitGroupFinishedListener;
import com.peltavio.vModel.OpenTrip;

public class ParentPresenterImpl implements ParentPresenter, OnReportFinishedListener, OnGetLocationForTripByGroupIdFinishedListener, OnGetLocationForTripByTripIdFinishedListener, OnExitGroupFinishedListener{

    private ParentMapView parentMapView;
    private ParentInteractor parentInteractor;
    private ExitGroupInteractor exitGroupInteractor;

    /**
     * Both interactors are created once here and reused for every request made through this
     * presenter.
     */
    public ParentPresenterImpl(ParentMapView parentMapView) {
        this.parentMapView = parentMapView;
        this.parentInteractor = new ParentInteractorImpl();
        this.exitGroupInteractor = new ExitGroupInteractorImpl();
    }


    @Override
    public void getLocationForTripByGroupId(String groupId) {
        if(parentMapView != null) {
            parentMapView.showProgress();
            // Passing this as listener routes the reply to one of the three group-id callbacks
            // below.
            this.parentInteractor.getLocationForTripByGroupId(groupId, this);
        }
    }

    @Override
    public void getLocationForTripByTripId(String tripId) {
        if(parentMapView != null) {
            parentMapView.showProgress();
            this.parentInteractor.getLocationForTripByTripId(tripId, this);
        }
    }

    @Override
    public void report(String userId, String routeId) {
        if(parentMapView != null) {
            parentMapView.showProgress();
            this.parentInteractor.report(userId, routeId, this);
        }
    }

    @Override
    public void exitGroup(String userId, String groupId){
        if(parentMapView != null) {
            parentMapView.showProgress();
            // Leaving a group goes through the separate exit-group interactor, whose reply arrives
            // in onExitGroupError or onExitGroupSuccess.
            this.exitGroupInteractor.exitGroup(userId, groupId, 0, this);
        }
    }

    @Override
    public void onTripNotStarted(String message) {
        if(parentMapView != null) {
            parentMapView.hideProgress();
            parentMapView.tripNotStarted(message);
        }
    }

    @Override
    public void onGetLocationForTripByGroupIdError(String message) {
        if(parentMapView != null) {
            parentMapView.hideProgress();
            parentMapView.showLocationByGroupIdError(message);
        }
    }

    @Override
    public void onGetLocationForTripByGroupIdSuccess(OpenTrip openTrip) {
        if(parentMapView != null) {
            parentMapView.hideProgress();
            parentMapView.locationByGroupIdReturned(openTrip);
        }
    }

    @Override
    public void onGetLocationForTripByTripIdError(String message) {
        if(parentMapView != null) {
            parentMapView.hideProgress();
            parentMapView.showLocationByTripIdError(message);
        }
    }

    @Override
    public void onGetLocationForTripByTripIdSuccess(OpenTrip openTrip) {
        if(parentMapView != null) {
            parentMapView.hideProgress();
            parentMapView.locationByTripIdReturned(openTrip);
        }
    }

    @Override
    public void onReportError(String message) {
        if(parentMapView != null) {
            parentMapView.hideProgress();
            parentMapView.showReportError(message);
        }
    }

    @Override
    public void onReportSuccess() {
        if(parentMapView != null) {
            parentMapView.hideProgress();
            parentMapView.reported();
        }
    }

    @Override
    public void onExitGroupError(String message) {
        if(parentMapView != null) {
            parentMapView.hideProgress();
            parentMapView.showExitGroupError(message);
        }
    }

    @Override
    public void onExitGroupSuccess() {
        if(parentMapView != null) {
            parentMapView.hideProgress();
            parentMapView.groupExited();
        }
    }

    @Override
    public void onDestroy(){
        parentMapView = null;
    }
}
