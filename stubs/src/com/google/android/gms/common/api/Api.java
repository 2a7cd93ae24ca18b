// Stand-in for Google Play services (the Play services app cannot run here): names a Play services
// API that a GoogleApiClient is built with (LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
