/*
 * Connects a LocationByTripIdView to the trip-location interactor and acts as that interactor's
 * listener. A request shows progress, and both callbacks hide it before handing the view either
 * the model or the error message. After onDestroy clears the view, any pending result is dropped.
 */
package com.peltavio.trakkerz.map.locationbytripid;

public class GetLocationsByTripIdPresenterImpl implements GetLocationsByTripIdPresenter,
        OnGetLocationByTripIdFinishedListener {
    private GetLocationsByTripIdInteractor getLocationsByTripIdInteractor;
    private LocationByTripIdView locationByTripIdView;
    public GetLocationsByTripIdPresenterImpl(LocationByTripIdView locationByTripIdView) {
        this.locationByTripIdView = locationByTripIdView;
        this.getLocationsByTripIdInteractor = new GetLocationsByTripIdInteractorImpl();
    }
    @Override
    public void OnGetLocationByTripIdError(String message) {
        if (locationByTripIdView != null) {
            locationByTripIdView.hideProgress();
            // The trip view reports errors through its method named showLocationByGroupIdError.
            locationByTripIdView.showLocationByGroupIdError(message);
        }
    }

    @Override
    public void OnGetLocationByTripIdSuccess(GetLocationsByTripIdModel getLocationByTripIdModel) {
        if (locationByTripIdView != null) {
            locationByTripIdView.hideProgress();
            locationByTripIdView.GetLocationByTripIdReturned(getLocationByTripIdModel);
        }
    }

    @Override
    public void GetLocationByTripId(String tripId) {
        // Without a view there is nothing to update, so no request is made.
        if (locationByTripIdView != null) {
            locationByTripIdView.showProgress();
            getLocationsByTripIdInteractor.GetLocationByTripId(tripId,this);
        }
    }

    @Override
    public void onDestroy() {
        // Later callbacks find the view null and do nothing.
        locationByTripIdView = null;
    }

}
