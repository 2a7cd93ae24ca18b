// Stand-in for Google Play services location (the Play services app cannot run here): which
// location providers were on when the settings were checked.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    private final boolean mGpsUsable;
    private final boolean mNetworkLocationUsable;

    LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        mGpsUsable = gpsUsable;
        mNetworkLocationUsable = networkLocationUsable;
    }

    public boolean isGpsUsable() {
        return mGpsUsable;
    }

    public boolean isNetworkLocationUsable() {
        return mNetworkLocationUsable;
    }
}
