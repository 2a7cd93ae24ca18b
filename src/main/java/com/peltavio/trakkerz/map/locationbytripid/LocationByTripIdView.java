package com.peltavio.trakkerz.map.locationbytripid;

/**
 * A map that follows one trip, as GetLocationsByTripIdPresenter sees it.
 */
public interface LocationByTripIdView {

    void showProgress();

    void hideProgress();

    void showLocationByGroupIdError(String message);

    void GetLocationByTripIdReturned(GetLocationsByTripIdModel getLocationByTripIdModel);
}
