/*
 * Drives DriverPresenterImpl through a recording DriverMapView. setUp builds a fresh presenter for
 * each test, and its callbacks append words to events or store the error text. Each test starts or
 * ends trips against the stub server, which is reset before every test. The helper start() waits
 * for either outcome, and the assertions then read the default shared preferences and TagSingleton
 * for the started trip.
 */
package com.peltavio.trakkerz.map.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltavio.R;
import com.peltavio.stubserver.StubServer;
import com.peltavio.trakkerz.BusTestSupport;
import com.peltavio.util.TagSingleton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Running a trip of the seeded "North Route" (group 1) as its driver (person 1): a trip needs its
 * direction, a started trip is kept where the trip screens and the location upload read it, a
 * group runs one trip at a time, and ending the trip stops the upload.
 */
@RunWith(PeltavioTestRunner.class)
public class DriverPresenterImplTest {

    /**
     * Callback log as space-separated words, for example "progress started " after a successful
     * start. The tests look for substrings or for the empty string.
     */
    private final StringBuilder events = new StringBuilder();
    private String error;
    private DriverPresenter presenter;
    private SharedPreferences preferences;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        // The default shared preferences of the Robolectric application, whose keys the assertions
        // below check.
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        presenter = new DriverPresenterImpl(new DriverMapView() {
            @Override
            public void showProgress() {
                events.append("progress ");
            }

            @Override
            public void hideProgress() {
            }

            @Override
            public void showStartTripError(String message) {
                error = message;
            }

            @Override
            public void showEndTripError(String message) {
                error = message;
            }

            @Override
            public void showExitGroupError(String message) {
                error = message;
            }

            @Override
            public void tripStarted() {
                events.append("started ");
            }

            @Override
            public void tripEnded() {
                events.append("ended ");
            }

            @Override
            public void groupExited() {
            }
        });
    }

    @Test
    public void tripWithoutDirectionIsRefusedBeforeAnyRequest() {
        presenter.startTrip(null, null, "1", "1", "1", "1", "peltavio");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_select_trip_type), error);
        // Empty means that not even showProgress ran, so the direction check refused the call
        // before the progress step.
        assertEquals("", events.toString());
    }

    @Test
    public void startedTripIsKeptForTheTripScreens() throws Exception {
        start();

        assertNull(error);
        // All three stores must hold the same id. VSM_TRIP_ID is the key that
        // UpdateLocationForTripServiceTest sets so that the upload sends a trip's position.
        String tripId = preferences.getString("VSM_TRIP_ID", null);
        assertEquals(tripId, preferences.getString("TTRIPP_ID", null));
        assertEquals(tripId, TagSingleton.getInstance().getString());
        // With a default of false, this passes only if the flag was written as true.
        // MoveMarkerOnMapServiceTest writes it false to get the not-started message.
        assertTrue(preferences.getBoolean("T_GROUP_OPEN", false));
    }

    @Test
    public void secondTripOfARunningGroupIsRefused() throws Exception {
        start();
        // Cleared so that the check below sees only what the second call records, not the
        // "started" from the first start.
        events.setLength(0);

        // Same trailing arguments as start(), with the first two swapped, so this is another trip
        // of the same group while the first one still runs.
        presenter.startTrip("1", "0", "1", "1", "1", "1", "peltavio");
        // Waits on the error alone, because the refusal is expected through showStartTripError.
        BusTestSupport.await("second start", () -> error != null);

        assertFalse(events.toString().contains("started"));
    }

    @Test
    public void endedTripIsNoLongerUploaded() throws Exception {
        start();

        // Ends the trip by the id that start() left in TagSingleton.
        presenter.endTrip(TagSingleton.getInstance().getString(), "1");
        BusTestSupport.await("end trip", () -> events.toString().contains("ended") || error != null);

        assertNull(error);
        assertNull(preferences.getString("VSM_TRIP_ID", null));
        // A default of true makes this pass only if the flag is present and false, not merely
        // removed.
        assertFalse(preferences.getBoolean("T_GROUP_OPEN", true));
    }

    /**
     * Callers check error themselves afterwards, because the wait ends on either the started
     * callback or an error.
     */
    private void start() throws InterruptedException {
        presenter.startTrip("0", "1", "1", "1", "1", "1", "peltavio");
        BusTestSupport.await("start trip", () -> events.toString().contains("started") || error != null);
    }
}
