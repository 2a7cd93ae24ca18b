// Stand-in for Google Play services location (the Play services app cannot run here): checks the
// device's location settings against location requests (LocationServices.SettingsApi).
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {
    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request);
}
