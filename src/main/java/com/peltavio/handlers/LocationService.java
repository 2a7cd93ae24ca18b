package com.peltavio.handlers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.peltavio.App;

/**
 * The device's location for the bus-tracking maps and the trip upload: which providers are on, and
 * the newest fix that any of them has. Reads Android's LocationManager through the application
 * context, like PreferenceHandler, so it holds no activity.
 */
public class LocationService {

    private static LocationService instance;

    private LocationService() {
    }

    public static synchronized LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    public boolean isGPSEnabled() {
        return isEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled() {
        return isEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static LocationManager locationManager() {
        return (LocationManager) App.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean isEnabled(String provider) {
        LocationManager manager = locationManager();
        return manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider);
    }

    /**
     * The newest last-known fix of the enabled providers. Null when there is none, or when the
     * location permission is not granted.
     */
    public Location getLocation() {
        LocationManager manager = locationManager();
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }
}
