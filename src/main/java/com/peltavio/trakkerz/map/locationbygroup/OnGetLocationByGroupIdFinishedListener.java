package com.peltavio.trakkerz.map.locationbygroup;

import java.util.List;

/**
 * Outcome of GetLocationsByGroupInteractor.getLocationForTripByGroupId: exactly one of these is called.
 */
public interface OnGetLocationByGroupIdFinishedListener {

    void OnGetLocationByGroupIdError(String message);

    void OnGetLocationByGroupIdSuccess(List<GetLocationsByGroupIdModel> locationsByGroupIdModel);
}
