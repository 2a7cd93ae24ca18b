/*
 * Checks GetGroupListPresenterImpl.getTripStatusByGroupIds against the stub server. A trip is
 * first started directly over the REST client, and then the presenter is asked about two group
 * ids. The anonymous GroupListView copies whichever callback arrives, success or error, into the
 * test's fields. The assertions then read the trip list in the order of the ids sent.
 */
package com.peltavio.trakkerz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltavio.stubserver.StubServer;
import com.peltavio.vModel.Group;
import com.peltavio.vModel.OpenTrip;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The group list's trip-status poll: one trip per group id sent, in the same order, "0" only for
 * a group whose trip runs (the admin's consolidated entry "0" has none).
 */
@RunWith(PeltavioTestRunner.class)
public class GetGroupListPresenterImplTest {

    /**
     * Written only by the view callbacks. JUnit makes a new instance for each test, so both start
     * null, and a non-null value means a callback ran.
     */
    private List<OpenTrip> trips;
    private String error;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void tripStatusFollowsTheOrderOfTheGroupIds() throws Exception {
        // Starting the trip through the API service, before the presenter runs, gives group "1"
        // the running trip that the last assertion expects.
        PeltavioTrakkerzRestClient.getInstance().getApiService().startTrip("0", "1", "1", "1", "1", "1", "peltavio").execute();

        new GetGroupListPresenterImpl(new GroupListView() {
            @Override
            public void showProgress() {
            }

            @Override
            public void hideProgress() {
            }

            @Override
            public void showGroupListError(String message) {
                error = message;
            }

            @Override
            public void updateGroupsByTripStatusError(String message) {
                error = message;
            }

            @Override
            public void showExitGroupError(String message) {
            }

            @Override
            public void showGroups(List<Group> groupList) {
            }

            @Override
            public void updateGroupsByTripStatus(List<OpenTrip> tripList) {
                trips = tripList;
            }

            @Override
            public void groupExited() {
            }
        }).getTripStatusByGroupIds(Arrays.asList("0", "1"));
        // The condition covers both the success and the error callback, so a refused request also
        // ends the wait.
        BusTestSupport.await("trip status", () -> trips != null || error != null);

        // Checked before the list so that an error callback fails here with its message, instead
        // of a null trips list failing at size().
        assertNull(error);
        assertEquals(2, trips.size());
        // Worked case: the ids ["0", "1"] give ended "1" at index 0 and ended "0" at index 1, the
        // group whose trip was started above.
        assertEquals("1", trips.get(0).getEnded());
        assertEquals("0", trips.get(1).getEnded());
    }
}
