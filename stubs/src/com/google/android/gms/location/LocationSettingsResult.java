// Stand-in for Google Play services location (the Play services app cannot run here): the outcome
// of SettingsApi.checkLocationSettings.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult implements Result {
    private final Status mStatus;
    private final LocationSettingsStates mStates;

    LocationSettingsResult(Status status, LocationSettingsStates states) {
        mStatus = status;
        mStates = states;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return mStates;
    }
}
