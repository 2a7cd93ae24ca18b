// Stand-in for Google Play services location (the Play services app cannot run here): the location
// requests whose device settings SettingsApi.checkLocationSettings checks.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {
    private final List<LocationRequest> mRequests;
    private final boolean mAlwaysShow;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        mRequests = requests;
        mAlwaysShow = alwaysShow;
    }

    List<LocationRequest> getLocationRequests() {
        return mRequests;
    }

    public static final class Builder {
        private final List<LocationRequest> mRequests = new ArrayList<>();
        private boolean mAlwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            mRequests.add(request);
            return this;
        }

        /**
         * Kept only: the stand-in's resolution is the system location settings screen, which is
         * always offered.
         */
        public Builder setAlwaysShow(boolean show) {
            mAlwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(mRequests), mAlwaysShow);
        }
    }
}
