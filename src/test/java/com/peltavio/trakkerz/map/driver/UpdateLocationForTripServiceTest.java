/*
 * Calls UpdateLocationForTripService.uploadLocation directly on an instance that Robolectric
 * builds without running its lifecycle. Before that, setUp grants fine location permission and
 * gives the shadow GPS provider one fix. Each test starts a trip on the stub server and writes its
 * id under VSM_TRIP_ID, the key the driver presenter fills after a start. It then polls the server
 * or the preference until the upload's effect shows.
 */
package com.peltavio.trakkerz.map.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.peltavio.stubserver.StubServer;
import com.peltavio.trakkerz.BusTestSupport;
import com.peltavio.vModel.StartTripRs;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The bus position upload: the device's fix is sent for the trip it runs, and a trip the server no
 * longer runs is forgotten so that nothing more is sent for it.
 */
@RunWith(PeltavioTestRunner.class)
public class UpdateLocationForTripServiceTest {

    private SharedPreferences preferences;
    private UpdateLocationForTripService service;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.0358);
        fix.setLongitude(77.5770);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix becomes the shadow GPS provider's last known location. Its latitude
        // 13.0358 is the value the first test expects to reach the server.
        shadow.simulateLocation(fix);
        // get() without create() returns the service with onCreate not called, so the tests drive
        // uploadLocation themselves.
        service = Robolectric.buildService(UpdateLocationForTripService.class).get();
    }

    @Test
    public void sendsTheFixForTheTripThisDeviceRuns() throws Exception {
        String tripId = startTrip();
        // The test writes the key itself, in place of the driver presenter.
        preferences.edit().putString("VSM_TRIP_ID", tripId).commit();

        service.uploadLocation();
        // Compared as a string, so the server must report the latitude exactly as "13.0358".
        BusTestSupport.await("position of the trip", () -> "13.0358".equals(latitudeOf(tripId)));

        assertEquals(tripId, preferences.getString("VSM_TRIP_ID", null));
    }

    @Test
    public void tripTheServerDoesNotRunIsForgotten() throws Exception {
        String tripId = startTrip();
        // Ending the trip on the server before storing its id leaves the device holding a trip
        // that the server no longer runs.
        PeltavioTrakkerzRestClient.getInstance().getApiService().endTrip(tripId, "1").execute();
        preferences.edit().putString("VSM_TRIP_ID", tripId).commit();

        service.uploadLocation();
        // The wait ends once the upload has removed the key.
        BusTestSupport.await("refused upload", () -> preferences.getString("VSM_TRIP_ID", null) == null);

        // Null either because the server holds no position for the ended trip or because the
        // lookup threw.
        assertNull(latitudeOf(tripId));
    }

    private static String startTrip() throws Exception {
        StartTripRs rs = PeltavioTrakkerzRestClient.getInstance().getApiService()
                .startTrip("0", "1", "1", "1", "1", "1", "peltavio").execute().body();
        return rs.getOpenTrip().getTripId();
    }

    /** The trip's bus latitude on the server, or null while it has none. */
    private static String latitudeOf(String tripId) {
        // Any failure becomes null, so callers treat it as "no position yet". Examples are an
        // unsuccessful response, whose Retrofit body() is null, or an answer without an open trip.
        try {
            return PeltavioTrakkerzRestClient.getInstance().getApiService()
                    .getLocationForTripByTripId(tripId).execute().body().getOpenTrip().getLatitude();
        } catch (Exception e) {
            return null;
        }
    }
}
