// Stand-in for Google Play services location (the Play services app cannot run here): the
// settings API, answered from Android's LocationManager. High-accuracy requests need the GPS
// provider, other requests the GPS or network provider.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final SettingsApi SettingsApi = new LocationSettings();

    private LocationServices() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean highAccuracy(List<LocationRequest> requests) {
        for (LocationRequest request : requests) {
            if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                return true;
            }
        }
        return false;
    }

    private static final class LocationSettings implements SettingsApi {
        /**
         * Satisfied when GPS is on for a high-accuracy request, or any provider for others. If
         * not, and the device has the provider needed, the resolution opens the system location
         * settings; otherwise the change is unavailable.
         */
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager manager = locationManager(client);
            List<String> all = manager.getAllProviders();
            boolean gps = all.contains(LocationManager.GPS_PROVIDER) && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = all.contains(LocationManager.NETWORK_PROVIDER) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean needGps = highAccuracy(request.getLocationRequests());
            Status status;
            if (needGps ? gps : gps || network) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS);
            } else if (needGps ? all.contains(LocationManager.GPS_PROVIDER)
                    : all.contains(LocationManager.GPS_PROVIDER) || all.contains(LocationManager.NETWORK_PROVIDER)) {
                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                PendingIntent resolution = PendingIntent.getActivity(client.getContext(), 0, settings,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, resolution);
            } else {
                status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
            }
            return new PendingResult<>(new LocationSettingsResult(status, new LocationSettingsStates()));
        }
    }
}
