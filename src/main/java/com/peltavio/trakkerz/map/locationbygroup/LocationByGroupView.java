package com.peltavio.trakkerz.map.locationbygroup;

import java.util.List;

/**
 * A map that shows the locations of a group's trip, as GetLocationsByGroupPresenter sees it.
 */
public interface LocationByGroupView {

    void showProgress();

    void hideProgress();

    void showLocationByGroupIdError(String message);

    void locationByGroupIdReturned(List<GetLocationsByGroupIdModel> locationsByGroupIdModel);
}
