/*
 * Runs GetRoutesByCodePresenterImpl against the stub server with one shared EnterCodeView, which
 * stores the error, the route list and whether progress was shown. The server is started once for
 * the class and is not reset between tests. The await conditions end on either a route list or an
 * error.
 */
package com.peltavio.trakkerz.tjoingroup.entercode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.peltavio.R;
import com.peltavio.stubserver.StubServer;
import com.peltavio.trakkerz.BusTestSupport;
import com.peltavio.vModel.Route;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Join step 1: the code is checked before anything is sent, the school's parent code opens its
 * routes for a parent, and a code that opens none is reported with an empty message (which the
 * screen shows as "no routes").
 */
@RunWith(PeltavioTestRunner.class)
public class GetRoutesByCodeTest {

    private String error;
    private List<Route> routes;
    private boolean progressShown;

    private final EnterCodeView view = new EnterCodeView() {
        @Override
        public void showProgress() {
            progressShown = true;
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void showError(String message) {
            error = message;
        }

        @Override
        public void showRoutes(List<Route> routeList) {
            routes = routeList;
        }
    };

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void emptyCodeIsRefusedBeforeAnyRequest() {
        // progressShown must stay false below, which places the refusal before showProgress.
        new GetRoutesByCodePresenterImpl(view).getRoutesByCode("1", "");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_enter_code), error);
        assertFalse(progressShown);
    }

    @Test
    public void parentCodeOpensTheSchoolsRoutesForAParent() throws Exception {
        new GetRoutesByCodePresenterImpl(view).getRoutesByCode("1", "GPS-P-4821");
        // Ends on either callback, so a failure surfaces in assertNull(error) rather than in
        // routes.get(0).
        BusTestSupport.await("routes by code", () -> routes != null || error != null);

        assertNull(error);
        // Only the first route is checked. Its person type shows that the code was taken as a
        // parent code.
        assertEquals("North Route", routes.get(0).getRouteName());
        assertEquals("Parent", routes.get(0).getPersonType());
        assertEquals("Greenfield Public School", routes.get(0).getInstitutionName());
    }

    @Test
    public void codeWithoutRoutesIsAnErrorWithoutMessage() throws Exception {
        new GetRoutesByCodePresenterImpl(view).getRoutesByCode("1", "NO-SUCH-CODE");
        BusTestSupport.await("routes by code", () -> routes != null || error != null);

        // showRoutes must not run at all.
        assertNull(routes);
        // The empty string, not null, separates this case from one where showError never ran.
        assertEquals("", error);
    }
}
