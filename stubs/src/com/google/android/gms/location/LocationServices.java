// Stand-in for Google Play services location (the Play services app cannot run here): the fused
// location API and the settings API, both answered from Android's LocationManager. High-accuracy
// requests use the GPS and network providers, other requests the network provider. Location
// permission is needed as with Play services (LocationManager throws SecurityException without it).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();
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

    private static final class FusedLocation implements FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

        /** The newest last-known fix of the enabled providers, or null. */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        /** Fixes arrive on the main thread, at most about once per request interval per provider. */
        @Override
        public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                                         final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            LocationManager manager = locationManager(client);
            List<String> providers = new ArrayList<>();
            providers.add(LocationManager.NETWORK_PROVIDER);
            if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            for (String provider : providers) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, request.getInterval(), 0, forwarder, Looper.getMainLooper());
                }
            }
            mListeners.put(listener, forwarder);
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        @Override
        public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = mListeners.remove(listener);
            if (forwarder != null) {
                locationManager(client).removeUpdates(forwarder);
            }
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }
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
            return new PendingResult<>(new LocationSettingsResult(status, new LocationSettingsStates(gps, network)));
        }
    }
}
