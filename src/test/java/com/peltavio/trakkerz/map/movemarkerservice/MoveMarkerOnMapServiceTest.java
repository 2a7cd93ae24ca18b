/*
 * Creates MoveMarkerOnMapService with the open-trip flag cleared and waits for its toast. The
 * service is destroyed in a finally block, so its polling does not outlive a failed assertion.
 */
package com.peltavio.trakkerz.map.movemarkerservice;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The trip map's marker polling: with no trip open, each tick tells the user so.
 */
@RunWith(PeltavioTestRunner.class)
public class MoveMarkerOnMapServiceTest {

    @Test
    public void aTickWithNoTripOpenSaysTheTripIsNotStarted() throws Exception {
        // commit() writes synchronously, so the flag is already false when create() runs the
        // service's onCreate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("T_GROUP_OPEN", false).commit();
        ServiceController<MoveMarkerOnMapService> service = Robolectric.buildService(MoveMarkerOnMapService.class).create();
        try {
            assertTrue(Host.waitFor(() -> ShadowToast.showedToast("Trip is not started."), 5));
        } finally {
            service.destroy();
        }
    }
}
