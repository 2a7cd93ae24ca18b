/*
 * Sits between a LocationByGroupView and the group-location interactor, and also serves as the
 * interactor's listener. A request shows progress on the view, and either callback hides it again
 * before passing on the list or the error message. Clearing the view in onDestroy makes late
 * callbacks drop their result.
 */
package com.peltavio.trakkerz.map.locationbygroup;

import android.content.Context;

import java.util.List;

public class GetLocationsByGroupPresenterImpl implements GetLocationsByGroupPresenter,
        OnGetLocationByGroupIdFinishedListener {
    private GetLocationsByGroupInteractor getLocationsByGroupInteractor;
    private LocationByGroupView locationByGroupView;
    private Context context;

    /**
     * Sets only the context, leaving the view and interactor null, so GetLocationsByGroupId does
     * nothing on an instance built this way.
     */
    public GetLocationsByGroupPresenterImpl(Context context) {
        this.context = context;
    }

    /**
     * Each presenter creates its own interactor, and this constructor is the one that makes
     * requests possible.
     */
    public GetLocationsByGroupPresenterImpl(LocationByGroupView locationByGroupView) {
        this.locationByGroupView = locationByGroupView;
        this.getLocationsByGroupInteractor = new GetLocationsByGroupInteractorImpl();
    }

    @Override
    public void GetLocationsByGroupId(String GroupId, String tripId) {
        // With no view there is nobody to show progress or results to, so no request is sent.
        if (locationByGroupView != null) {
            locationByGroupView.showProgress();
            getLocationsByGroupInteractor.getLocationForTripByGroupId(GroupId,tripId,this);
        }
    }

    @Override
    public void onDestroy() {
        // Responses that arrive after this see a null view and are ignored, so a closed screen is
        // never touched.
        locationByGroupView = null;
    }

    @Override
    public void OnGetLocationByGroupIdError(String message) {
        if (locationByGroupView != null) {
            locationByGroupView.hideProgress();
            locationByGroupView.showLocationByGroupIdError(message);
        }

    }

    @Override
    public void OnGetLocationByGroupIdSuccess(List<GetLocationsByGroupIdModel> locationsByGroupIdModel) {
        if (locationByGroupView != null) {
            locationByGroupView.hideProgress();
            locationByGroupView.locationByGroupIdReturned(locationsByGroupIdModel);

        }

    }
}
