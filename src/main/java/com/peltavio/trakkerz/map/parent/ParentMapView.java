/*
 * Callbacks for the parent's map: progress show and hide, an error and a result method for each
 * ParentPresenter request, and tripNotStarted.
 */
package com.peltavio.trakkerz.map.parent;

import com.peltavio.vModel.OpenTrip;

/**
 * The parent's map as ParentPresenter sees it.
 */
public interface ParentMapView {

    void showProgress();

    void hideProgress();

    /**
     * Third outcome of the group lookup, beside its error and success.
     */
    void tripNotStarted(String message);

    void showLocationByGroupIdError(String message);

    void showLocationByTripIdError(String message);

    void showReportError(String message);

    void showExitGroupError(String message);

    void locationByGroupIdReturned(OpenTrip openTrip);

    void locationByTripIdReturned(OpenTrip openTrip);

    void reported();

    void groupExited();
}
