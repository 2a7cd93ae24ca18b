/*
 * Drives the bus-tracking screens end to end under Robolectric against a stub server, one scenario
 * per test. Each test logs in through Host, opens the drawer's bus-tracking entry, and then taps
 * menus, context menus, dialogs and list rows. It checks both what the screens show and what the
 * server holds, using the REST client singleton. reset runs before every test, so each scenario
 * starts from the server's starting data with location permissions granted. Server-side setup,
 * such as starting a trip or joining a route, is done by direct API calls before the screen that
 * must show it is opened. The helpers at the end find views, poll for asynchronous replies through
 * Host, and read private fields by reflection where no public accessor exists.
 */
package com.peltavio.trakkerz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.Screens;
import com.peltavio.activities.BusTrackActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.locationpreference.LocationPreferencesActivity;
import com.peltavio.stubserver.StubServer;
import com.peltavio.trakkerz.editgroup.EditGroupActivity;
import com.peltavio.trakkerz.map.admin.adminconsolidated.AdminConsolidatedMapFragment;
import com.peltavio.trakkerz.map.driver.AdminTripFragment;
import com.peltavio.trakkerz.map.driver.UpdateLocationForTripService;
import com.peltavio.trakkerz.notifications.ShowNotificationsActivity;
import com.peltavio.trakkerz.parentbusview.BusStopsListActivity;
import com.peltavio.trakkerz.parentbusview.busstops.BusStopsActivity;
import com.peltavio.trakkerz.tcreategroup.CreateGroupActivity;
import com.peltavio.trakkerz.tjoingroup.JoinGroupActivity;
import com.peltavio.trakkerz.tjoingroup.selectroute.SelectRouteFragment;
import com.peltavio.trakkerz.viewmember.ViewMemberActivity;
import com.peltavio.vServer.ApiService;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Bus tracking (jobs B1-B16) as the program joins it: the drawer's "Bus Tracking" opens
 * BusTrackActivity, which registers the user with the bus-tracking server and lists the groups.
 */
@RunWith(PeltavioTestRunner.class)
public class BusJobsTest {

    @Before
    public void reset() {
        // start comes before reset, so the server is up before its data is put back to the
        // starting set. The tests rely on that set: the delete and exit tests expect an empty list
        // once the one route present at start is gone.
        StubServer.start();
        StubServer.reset();
        // Both location permissions are granted up front, so the steps that use the device
        // position run without a permission request in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void openingBusTrackingRegistersTheParentAndShowsHerProfile() throws Exception {
        // Opening bus tracking is the only step before the checks, so the preference values read
        // below must have been written by the registration it performs.
        BusTrackActivity bus = openBusTracking(Host.logIn("meera", "parent123"));

        String personId = prefs().getString("PP_PERSON_ID", null);
        assertNotNull("registered as a bus-tracking person", personId);
        // The person id is stored under both keys with the same value; joinNorthRouteAsParent
        // later reads it from IDS.
        assertEquals(personId, prefs().getString("IDS", null));
        assertEquals("Parent", prefs().getString("TPERSON_TYPE", null));
        assertEquals("meera", bus.getSupportActionBar().getTitle().toString());
        assertEquals("Meera Rao", text(bus, R.id.ParentName));
        assertEquals("9800000008", text(bus, R.id.ParentMobile));
        // The consolidated-map entry stays hidden for a parent; the admin's consolidated-map test
        // clicks this same view.
        assertEquals(View.GONE, bus.findViewById(R.id.ad_consolidated).getVisibility());
        // A newly registered parent belongs to no group, so the list is empty. The server call
        // after this checks that the group-list endpoint accepts the same person id directly.
        assertEquals(0, groupList(bus).getCount());
        assertTrue(api().getGroupList(personId).execute().body().isOk());
    }

    @Test
    public void theAdminSeesEveryGroupOfTheSchoolWithItsRunningTrip() throws Exception {
        // The trip is started on the server before the screen opens, so the group list is built
        // with the running state already in place.
        startTripOfNorthRoute();
        BusTrackActivity bus = openBusTracking(Host.logIn("admin", "admin123"));

        assertEquals("admin", bus.getSupportActionBar().getTitle().toString());
        assertEquals("Greenfield Public School", text(bus, R.id.tv_Consolidated));
        assertEquals(1, groupList(bus).getCount());
        // The expected string is the row's texts as Screens.text renders them, one per line: a
        // leading A, the group name and the running-trip string. A parent's joined row begins with
        // P instead, as the join test checks.
        assertEquals("A\nNorth Route\n" + bus.getString(R.string.bus_trip_running) + "\n",
                Screens.text(row(groupList(bus), "North Route")));
    }

    @Test
    public void theGroupCodesDialogShowsAndSharesTheSchoolsCodes() throws Exception {
        BusTrackActivity bus = openBusTracking(Host.logIn("admin", "admin123"));

        // The settings item of the admin's menu brings up the group-codes dialog, and the latest
        // dialog is the one it just showed.
        tapOption(bus, R.id.action_settings);
        Dialog codes = ShadowDialog.getLatestDialog();
        assertEquals("GPS-P-4821", ((TextView) codes.findViewById(R.id.parent_code)).getText().toString());
        assertEquals("GPS-D-7310", ((TextView) codes.findViewById(R.id.driver_code)).getText().toString());

        codes.findViewById(R.id.share_driver_code).performClick();
        // Sharing goes through a chooser, so the real share intent is the chooser's EXTRA_INTENT,
        // whose text puts a fixed label before the driver code.
        Intent chooser = shadowOf(bus).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Driver Code is : GPS-D-7310", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aParentJoinsARouteWithTheSchoolsParentCode() throws Exception {
        BusTrackActivity bus = openBusTracking(Host.logIn("meera", "parent123"));

        // Join group starts its own activity; Host.next brings up the activity started from bus.
        tapOption(bus, R.id.action_join_group);
        final JoinGroupActivity join = Host.next(bus, JoinGroupActivity.class, 5);
        ((EditText) join.findViewById(R.id.edt_enter_code_route_code)).setText(" GPS-P-4821 ");
        // The code was typed with spaces around it, so this step also requires the screen to
        // accept a padded code. The routes come from the server, so the container switches to the
        // route picker only once the reply is handled.
        join.findViewById(R.id.btn_enter_code_get_routes).performClick();
        assertTrue(Host.waitFor(() -> fragmentIn(join, R.id.fl_join_route_fragment_container) instanceof SelectRouteFragment, 20));
        // A condition that never holds makes this a plain wait of the full limit, giving the
        // picker's reply time to fill its views before they are read.
        Host.waitFor(() -> false, 1);
        assertTrue(Screens.text(join.findViewById(R.id.tv_select_route_note)).contains("Greenfield Public School"));
        ListView routes = (ListView) join.findViewById(R.id.lv_select_route_route_list);
        // The route is selected through the row's checkbox view, not by clicking the row.
        row(routes, "North Route").findViewById(R.id.cb_route_select).performClick();
        join.findViewById(R.id.btn_select_route_done).performClick();

        // Done sends the join and opens a fresh group-list activity. The joined row can appear
        // only after that activity's list reply arrives, hence the wait that follows.
        BusTrackActivity groups = Host.next(join, BusTrackActivity.class, 20);
        assertNotNull(groups);
        assertTrue(Host.waitFor(() -> groupList(groups) != null && row(groupList(groups), "North Route") != null, 20));
        // The joined route shows the parent marker P as its first text, where the admin's rows
        // begin with A.
        assertTrue(Screens.text(row(groupList(groups), "North Route")).startsWith("P\n"));
    }

    @Test
    public void theAdminCreatesAGroupWithAVehicleAndADriver() throws Exception {
        MainActivity main = Host.logIn("admin", "admin123");
        BusTrackActivity bus = openBusTracking(main);

        tapOption(bus, R.id.action_create_group);
        final CreateGroupActivity create = Host.next(bus, CreateGroupActivity.class, 5);
        final AutoCompleteTextView vehicle = (AutoCompleteTextView) create.findViewById(R.id.enter_bus_name);
        final AutoCompleteTextView driver = (AutoCompleteTextView) create.findViewById(R.id.enter_driver_name);
        // Vehicle and driver suggestions are loaded from the server; typing before both adapters
        // are set would leave pick with no drop-down to use.
        assertTrue(Host.waitFor(() -> vehicle.getAdapter() != null && driver.getAdapter() != null, 20));
        ((EditText) create.findViewById(R.id.edt_enter_group_name)).setText("South Route");
        // Choosing the vehicle option reveals the by-bus layout that holds the vehicle and driver
        // fields.
        create.findViewById(R.id.vehicle).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.by_bus_layout).getVisibility());
        // A lower-case prefix is typed, so the assertion below also requires suggestion matching
        // to ignore case.
        pick(vehicle, "ka");
        assertEquals("KA-01-AB-1234", vehicle.getText().toString());
        pick(driver, "Ra");
        assertEquals("Ravi Kumar", driver.getText().toString());
        create.findViewById(R.id.btn_enter_craete_group).performClick();

        // The create screen finishing marks the end of the request. The list is then opened again
        // from the drawer so the new group is read in a fresh load.
        assertTrue(Host.waitFor(create::isFinishing, 20));
        BusTrackActivity again = openBusTracking(main);
        assertNotNull(row(groupList(again), "South Route"));
        // The route from the starting data must remain next to the new one.
        assertNotNull(row(groupList(again), "North Route"));
    }

    @Test
    public void deletingAGroupFromEditGroupTakesItOffTheList() throws Exception {
        MainActivity main = Host.logIn("admin", "admin123");
        BusTrackActivity bus = openBusTracking(main);

        // Long-pressing the route row opens its context menu, and the edit item leads to that
        // group's edit screen.
        longPress(groupList(bus), "North Route", R.id.edit_group);
        final EditGroupActivity edit = Host.next(bus, EditGroupActivity.class, 5);
        assertEquals("North Route", text(edit, R.id.tv_edit_group_name));
        edit.findViewById(R.id.btn_edit_group_delete).performClick();
        // The delete asks for confirmation first; only its positive button goes on with the
        // deletion.
        clickOk(ShadowDialog.getLatestDialog());

        assertTrue(Host.waitFor(edit::isFinishing, 20));
        assertEquals(edit.getString(R.string.bus_group_deleted), ShadowToast.getTextOfLatestToast());
        BusTrackActivity again = openBusTracking(main);
        // North Route was the only group at the start, so deleting it leaves the list empty.
        assertEquals(0, groupList(again).getCount());
    }

    @Test
    public void theAdminRemovesTheDriverFromTheGroupMembers() throws Exception {
        BusTrackActivity bus = openBusTracking(Host.logIn("admin", "admin123"));

        longPress(groupList(bus), "North Route", R.id.action_view_group_member);
        final ViewMemberActivity members = Host.next(bus, ViewMemberActivity.class, 5);
        final ListView list = (ListView) members.findViewById(R.id.list_memberggg);
        // Members load asynchronously, so rows are looked up only after the driver's row has
        // appeared.
        assertTrue(Host.waitFor(() -> row(list, "Ravi Kumar") != null, 20));
        // The other member's remove control is GONE, so only the driver's row offers removal here.
        assertEquals(View.GONE, row(list, "Anita Sharma").findViewById(R.id.removeMember).getVisibility());
        row(list, "Ravi Kumar").findViewById(R.id.removeMember).performClick();
        // Removal needs two OK taps. The first is the confirmation. The second is a result message
        // naming the member and route, which dialogSaying waits for because it appears only after
        // the server reply.
        clickOk(ShadowDialog.getLatestDialog());
        clickOk(dialogSaying("Ravi Kumar was removed from North Route"));

        // The removed row goes away only once the list updates, and the other member must stay.
        assertTrue(Host.waitFor(() -> row(list, "Ravi Kumar") == null, 20));
        assertNotNull(row(list, "Anita Sharma"));
    }

    @Test
    public void notificationsAreDeletedOneByOneAndAllAtOnce() throws Exception {
        BusTrackActivity bus = openBusTracking(Host.logIn("admin", "admin123"));
        // The screen is opened first, then the trip is started and ended on the server, which
        // gives this admin two notifications.
        String tripId = startTripOfNorthRoute();
        api().endTrip(tripId, "1").execute();

        tapOption(bus, R.id.action_show_notification);
        final ShowNotificationsActivity notifications = Host.next(bus, ShowNotificationsActivity.class, 5);
        final ListView list = (ListView) notifications.findViewById(R.id.notification_list);
        // Two rows are expected, newest first: the trip's end above its start.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2, 20));
        assertEquals("The trip of North Route has ended\n", Screens.text(list.getChildAt(0)));
        assertEquals("The pickup trip of North Route has started\n", Screens.text(list.getChildAt(1)));

        list.getChildAt(0).findViewById(R.id.deleteNotification).performClick();
        clickOk(ShadowDialog.getLatestDialog());
        // The result dialog is only waited for, not tapped; the row count check follows.
        dialogSaying("Notification deleted");
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1, 20));
        // Refresh reloads from the server, so a single remaining row shows that the delete reached
        // the server and not just the shown list.
        tapOption(notifications, R.id.refresh);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1, 20));
        assertEquals("The pickup trip of North Route has started\n", Screens.text(list.getChildAt(0)));

        tapOption(notifications, R.id.deleteAll);
        clickOk(ShadowDialog.getLatestDialog());
        final View none = notifications.findViewById(R.id.noNotification);
        // Delete all empties the list, and the screen then shows its no-notification view in its
        // place.
        assertTrue(Host.waitFor(() -> none.getVisibility() == View.VISIBLE, 20));
    }

    @Test
    public void aNotificationListArrivingAfterItsScreenClosedIsDropped() throws Exception {
        BusTrackActivity bus = openBusTracking(Host.logIn("admin", "admin123"));
        // Starting a trip gives the server a notification to return, so there is a reply that
        // could reach the closed screen.
        startTripOfNorthRoute();

        tapOption(bus, R.id.action_show_notification);
        // The screen is created and destroyed without the main looper running in between, so its
        // notification request can only be answered afterwards.
        ShowNotificationsActivity notifications = openedAndLeftAtOnce(bus, ShowNotificationsActivity.class);

        Host.waitFor(() -> false, 3);
        // After the wait the reply has had time to arrive, yet the list still has no adapter, so
        // nothing was applied to the destroyed screen.
        assertNull(((ListView) notifications.findViewById(R.id.notification_list)).getAdapter());
    }

    @Test
    public void listsArrivingAfterTheCreateGroupScreenClosedAreDropped() throws Exception {
        BusTrackActivity bus = openBusTracking(Host.logIn("admin", "admin123"));

        tapOption(bus, R.id.action_create_group);
        // Like the notification case, this closes the create screen before its vehicle and driver
        // replies are handled.
        CreateGroupActivity create = openedAndLeftAtOnce(bus, CreateGroupActivity.class);

        // A vehicle or driver list handed to the closed screen would throw while the replies run.
        Host.waitFor(() -> false, 3);
        assertTrue(create.isDestroyed());
    }

    @Test
    public void theConsolidatedMapShowsTheRunningBusOfTheSchool() throws Exception {
        String tripId = startTripOfNorthRoute();
        // The trip gets one server-side position before the screen opens, and the marker must sit
        // at that point.
        api().updateLocationForTrip(tripId, 13.0358, 77.5770).execute();
        BusTrackActivity bus = openBusTracking(Host.logIn("admin", "admin123"));

        // The consolidated entry swaps the group list out of the container for the admin map
        // fragment.
        bus.findViewById(R.id.ad_consolidated).performClick();
        Host.waitFor(() -> false, 1);
        Fragment map = fragmentIn(bus, R.id.fl_my_groups_fragment_container);
        assertTrue(map instanceof AdminConsolidatedMapFragment);
        final List<Marker> markers = markers(map, R.id.admin_map);
        // Markers are added after the map's data arrives, so the list returned by markers is
        // polled until it holds one.
        assertTrue(Host.waitFor(() -> markers.size() == 1, 20));
        // Positions are compared with a 1e-6 tolerance, while markerAt compares exactly.
        assertEquals(13.0358, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(77.5770, markers.get(0).getPosition().longitude, 1e-6);
    }

    @Test
    public void theAdminRunsAPickupTripThatSendsTheDevicesLocation() throws Exception {
        // The simulated GPS fix is set before any screen opens, so the trip screen and the upload
        // service can find a position.
        deviceAt(13.0358, 77.5770);
        BusTrackActivity bus = openBusTracking(Host.logIn("admin", "admin123"));
        ListView groups = groupList(bus);
        View north = row(groups, "North Route");
        // For an admin, clicking a group row replaces the list with the trip fragment in the same
        // container. In the parent flow a separate stops activity opens instead.
        groups.performItemClick(north, groups.getPositionForView(north), 0);
        Host.waitFor(() -> false, 1);
        final AdminTripFragment trip = (AdminTripFragment) fragmentIn(bus, R.id.fl_my_groups_fragment_container);
        assertEquals("North Route", bus.getSupportActionBar().getTitle().toString());

        // Pickup is chosen before Start. Starting opens a new BusTrackActivity and shows the
        // trip-started toast, both checked below.
        trip.getView().findViewById(R.id.rb_driver_map_pickup).performClick();
        trip.getView().findViewById(R.id.btn_driver_map_start_trip).performClick();
        BusTrackActivity running = Host.next(bus, BusTrackActivity.class, 20);
        assertEquals(bus.getString(R.string.bus_trip_started), ShadowToast.getTextOfLatestToast());
        // The reloaded list marks the group with a running-trip text.
        assertTrue(Host.waitFor(() -> groupList(running) != null && row(groupList(running), "Trip running") != null, 20));

        // Starting the trip saved its id in preferences; the server is then polled for that trip's
        // position.
        final String tripId = prefs().getString("VSM_TRIP_ID", null);
        // startedService creates and starts the upload service that the app asked for, so it
        // actually runs. Destroying it in finally stops it even when the wait fails.
        ServiceController<UpdateLocationForTripService> upload = startedService(UpdateLocationForTripService.class);
        try {
            // latitudeOf returns the latitude as text, so the fix's latitude is compared as a
            // string.
            assertTrue("the bus position reached the server", Host.waitFor(() -> "13.0358".equals(latitudeOf(tripId)), 20));
        } finally {
            upload.destroy();
        }

        // Back on the group list, the running group opens its trip screen with End Trip.
        ListView runningGroups = groupList(running);
        View runningNorth = row(runningGroups, "North Route");
        // Clicking the group again opens its trip screen, now in the running state.
        runningGroups.performItemClick(runningNorth, runningGroups.getPositionForView(runningNorth), 0);
        Host.waitFor(() -> false, 1);
        final AdminTripFragment open = (AdminTripFragment) fragmentIn(running, R.id.fl_my_groups_fragment_container);
        // While a trip is running, Start is hidden and End Trip is offered in its place.
        assertEquals(View.GONE, open.getView().findViewById(R.id.btn_driver_map_start_trip).getVisibility());
        final List<Marker> onMap = markers(open, R.id.driver_map);
        // markerAt matches without tolerance, so the map must show the simulated fix's coordinates
        // exactly.
        assertTrue("the bus is shown where it is", Host.waitFor(() -> markerAt(onMap, 13.0358, 77.5770), 20));
        open.getView().findViewById(R.id.btn_driver_map_end_trip).performClick();
        // End Trip answers asynchronously, so the toast is waited for. After it, Start shows again
        // and the server reports no trip running for the admin's first group.
        assertTrue(Host.waitFor(() -> bus.getString(R.string.bus_trip_ended).equals(ShadowToast.getTextOfLatestToast()), 20));
        assertEquals(View.VISIBLE, open.getView().findViewById(R.id.btn_driver_map_start_trip).getVisibility());
        assertFalse(api().getGroupList(prefs().getString("IDS", null)).execute().body().getGroupList().get(0).getTripStatus());
    }

    @Test
    public void theParentSeesWhichStopsTheBusHasReached() throws Exception {
        MainActivity main = Host.logIn("meera", "parent123");
        // Opening bus tracking registers the parent and stores IDS, which joinNorthRouteAsParent
        // reads; that is why the join comes only after this.
        openBusTracking(main);
        joinNorthRouteAsParent();
        String tripId = startTripOfNorthRoute();
        api().updateLocationForTrip(tripId, 13.0358, 77.5770).execute();
        // Bus tracking is opened again so its list is loaded with the joined group.
        BusTrackActivity bus = openBusTracking(main);

        ListView groups = groupList(bus);
        View north = row(groups, "North Route");
        groups.performItemClick(north, groups.getPositionForView(north), 0);
        // For a parent, the row opens a separate stops activity rather than a fragment.
        BusStopsActivity stops = Host.next(bus, BusStopsActivity.class, 5);
        assertEquals("North Route", stops.getSupportActionBar().getTitle().toString());
        final ListView list = (ListView) stops.findViewById(R.id.bus_stop_name_list);
        // All four stops of the route must be laid out before rows are looked up.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 4, 20));
        View reached = row(list, "14 1st Main Road Sanjay Nagar");
        // A stop the bus has reached shows a tick and a time; a stop still ahead shows the blank
        // layout and no tick.
        assertEquals(View.VISIBLE, reached.findViewById(R.id.tick_layout).getVisibility());
        assertEquals(View.VISIBLE, reached.findViewById(R.id.time).getVisibility());
        View ahead = row(list, "12 Lake Road Shivajinagar");
        assertEquals(View.GONE, ahead.findViewById(R.id.tick_layout).getVisibility());
        assertEquals(View.VISIBLE, ahead.findViewById(R.id.blank_layout).getVisibility());
    }

    @Test
    public void theParentPicksABusStopOfHerGroupForHerPreferences() throws Exception {
        MainActivity main = Host.logIn("meera", "parent123");
        openBusTracking(main);
        joinNorthRouteAsParent();
        BusTrackActivity bus = openBusTracking(main);

        // The context menu's bus-stop item opens the list of the group's stops to choose from.
        longPress(groupList(bus), "North Route", R.id.action_bus_stop);
        BusStopsListActivity stops = Host.next(bus, BusStopsListActivity.class, 5);
        assertEquals("North Route", text(stops, R.id.group_name));
        final ListView list = (ListView) stops.findViewById(R.id.bus_stops_list);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 4, 20));
        View lakeRoad = row(list, "12 Lake Road Shivajinagar");
        list.performItemClick(lakeRoad, list.getPositionForView(lakeRoad), 0);

        LocationPreferencesActivity preferences = Host.next(stops, LocationPreferencesActivity.class, 5);
        assertEquals("North Route", text(preferences, R.id.tv_location_preferences_group));
        assertEquals(preferences.getString(R.string.bus_preferences_at_stop), text(preferences, R.id.tv_location_preferences_place));
        // The preference screen receives the chosen stop through intent extras, read here as
        // strings: the stop's id and the group's latitude from the stub data.
        assertEquals("4", preferences.getIntent().getStringExtra("BusStopId"));
        assertEquals("12.9716", preferences.getIntent().getStringExtra("GroupLat"));
    }

    @Test
    public void aSavedStopPreferenceTellsTheParentWhenTheBusIsNear() throws Exception {
        MainActivity main = Host.logIn("meera", "parent123");
        openBusTracking(main);
        joinNorthRouteAsParent();
        BusTrackActivity bus = openBusTracking(main);
        longPress(groupList(bus), "North Route", R.id.action_bus_stop);
        BusStopsListActivity stops = Host.next(bus, BusStopsListActivity.class, 5);
        final ListView list = (ListView) stops.findViewById(R.id.bus_stops_list);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 4, 20));
        View lakeRoad = row(list, "12 Lake Road Shivajinagar");
        list.performItemClick(lakeRoad, list.getPositionForView(lakeRoad), 0);
        final LocationPreferencesActivity preferences = Host.next(stops, LocationPreferencesActivity.class, 5);

        // The 1000 option is chosen over the default, and Save closes the screen with the saved
        // toast.
        preferences.findViewById(R.id.rb_location_preferences_1000).performClick();
        preferences.findViewById(R.id.btn_location_preferences_save).performClick();
        assertTrue(Host.waitFor(preferences::isFinishing, 20));
        assertEquals(preferences.getString(R.string.bus_preferences_saved), ShadowToast.getTextOfLatestToast());

        // The bus comes about 800 m from the Lake Road stop: inside 1 km, outside the 500 m default.
        String tripId = startTripOfNorthRoute();
        api().updateLocationForTrip(tripId, 12.9788, 77.5946).execute();
        // The notification list is opened from the same BusTrackActivity as before the save.
        tapOption(bus, R.id.action_show_notification);
        ShowNotificationsActivity notifications = Host.next(bus, ShowNotificationsActivity.class, 5);
        final ListView messages = (ListView) notifications.findViewById(R.id.notification_list);
        assertTrue(Host.waitFor(() -> row(messages, "m from your stop") != null, 20));
        // The message embeds the distance in metres. Matching on its end and then on a prefix
        // ending in 8 checks only the leading digit, so the exact figure may vary.
        assertTrue(Screens.text(row(messages, "m from your stop")).startsWith("The bus of North Route is 8"));
    }

    @Test
    public void theAdminExitsAGroupFromItsTripScreenAfterConfirmingTheDelete() throws Exception {
        BusTrackActivity bus = openBusTracking(Host.logIn("admin", "admin123"));
        ListView groups = groupList(bus);
        View north = row(groups, "North Route");
        groups.performItemClick(north, groups.getPositionForView(north), 0);
        Host.waitFor(() -> false, 1);
        // Exit group is a menu option shown while the trip fragment fills the container.
        assertTrue(fragmentIn(bus, R.id.fl_my_groups_fragment_container) instanceof AdminTripFragment);

        tapOption(bus, R.id.action_exit_group);
        clickOk(ShadowDialog.getLatestDialog());
        // Exiting takes two confirmations: the first dialog, then a warning that the group is
        // deleted for every member.
        clickOk(dialogSaying("Exiting deletes the group for all its members"));

        assertTrue(Host.waitFor(() -> fragmentIn(bus, R.id.fl_my_groups_fragment_container) instanceof GroupListFragment
                && groupList(bus) != null && groupList(bus).getAdapter() != null, 20));
        // Once the list fragment is back with its adapter set, the exited toast is shown and no
        // group remains.
        assertEquals(bus.getString(R.string.bus_group_exited), ShadowToast.getTextOfLatestToast());
        assertEquals(0, groupList(bus).getCount());
    }

    // ---- helpers ----

    /** Taps "Bus Tracking" in the drawer and waits for the group list to load. */
    private static BusTrackActivity openBusTracking(MainActivity main) throws Exception {
        // A failed login gives null, and this names that failure before the drawer is touched.
        assertNotNull(main);
        Host.drawerItem(main, main.getString(R.string.bus_track)).performClick();
        final BusTrackActivity bus = Host.next(main, BusTrackActivity.class, 10);
        assertNotNull(bus);
        // groupList stays null until the list fragment has a view, and the adapter is set only
        // once the group list reply is handled, so both must hold.
        assertTrue("group list loaded", Host.waitFor(() -> groupList(bus) != null
                && groupList(bus).getAdapter() != null, 20));
        // The extra full wait gives the list rows time to be laid out before callers search them
        // with row.
        Host.waitFor(() -> false, 1);
        return bus;
    }

    /**
     * Brings up the activity that this one started and closes it again before any reply of its
     * requests is handled (the main looper is not run in between).
     */
    private static <T extends Activity> T openedAndLeftAtOnce(Activity from, Class<T> type) {
        // This consumes the next started-activity intent of from, which must name the expected
        // class.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The whole lifecycle runs through the controller without idling the main looper between
        // steps. Any reply to requests made in create or resume is therefore still pending at
        // destroy. The destroyed instance is returned so callers can inspect it after letting
        // those replies run.
        ActivityController<T> controller = Robolectric.buildActivity(type, started).create().start().resume();
        controller.get().finish();
        return controller.pause().stop().destroy().get();
    }

    private static Fragment fragmentIn(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    private static ListView groupList(BusTrackActivity bus) {
        Fragment fragment = fragmentIn(bus, R.id.fl_my_groups_fragment_container);
        // Returns null rather than throwing when another fragment, such as a trip or map fragment,
        // fills the container or its view is not made yet, so it can sit inside wait conditions.
        if (!(fragment instanceof GroupListFragment) || fragment.getView() == null) {
            return null;
        }
        return (ListView) fragment.getView().findViewById(R.id.lv_groups);
    }

    /** The shown row of the list whose texts include this one, or null. */
    private static View row(ListView list, String text) {
        // Only children currently laid out are searched, and the first whose text contains the
        // string wins; a partial text can match more than one row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.text(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Builds the options menu as the action bar does and taps the item, which must be shown. */
    private static void tapOption(Activity activity, int id) {
        // The PopupMenu only supplies an empty Menu instance for the activity to fill.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        // Create comes before prepare, so items the activity hides while preparing are not
        // reported as visible.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menu.findItem(id);
        assertNotNull(item);
        assertTrue("menu item shown", item.isVisible());
        // Selection goes through the panel callback as a tap would, and passTime(0) then runs the
        // tasks it posts.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        Host.passTime(0);
    }

    /** Long-presses the row and picks the item of the context menu that shows. */
    private static void longPress(ListView list, String rowText, int itemId) {
        View row = row(list, rowText);
        assertNotNull(row);
        list.showContextMenuForChild(row);
        Host.passTime(0);
        // Under Robolectric the context menu shows as an AlertDialog whose list adapter holds the
        // MenuItem objects, so items are matched by their id.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // The position is also passed as the row id.
                items.performItemClick(items.getChildAt(i), i, i);
                Host.passTime(0);
                return;
            }
        }
        // Reached when no item of the shown menu has the given id, for example because it is
        // hidden for this user.
        throw new AssertionError("context menu item not shown");
    }

    /** Waits for a shown dialog with this text. */
    private static Dialog dialogSaying(final String text) throws Exception {
        // The latest dialog must be showing, and its whole window's text must contain the string;
        // a dismissed dialog does not count.
        assertTrue("dialog: " + text, Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 20));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's positive button. */
    private static void clickOk(Dialog dialog) {
        assertTrue(dialog.isShowing());
        // button1 is the framework id of an AlertDialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        Host.passTime(0);
    }

    /** Types the start of a suggestion into the field and taps the first suggestion of its drop-down. */
    private static void pick(final AutoCompleteTextView field, String typed) throws Exception {
        field.requestFocus();
        field.setText(typed);
        field.showDropDown();
        // The drop-down lives in AutoCompleteTextView's private mPopup field, read by reflection
        // because no public accessor returns it.
        Field popupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popupField.setAccessible(true);
        final ListPopupWindow popup = (ListPopupWindow) popupField.get(field);
        // Filtering runs asynchronously, so this waits until the popup shows at least one
        // suggestion row.
        assertTrue("suggestions shown", Host.waitFor(() -> popup.isShowing() && popup.getListView() != null
                && popup.getListView().getChildCount() > 0, 10));
        ListView suggestions = popup.getListView();
        // The first suggestion is clicked with its own item id, as a tap on it would deliver.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, suggestions.getItemIdAtPosition(0));
        Host.passTime(0);
    }

    /** The markers that the fragment's map (the SupportMapFragment child) holds. */
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(Fragment fragment, int mapId) throws Exception {
        SupportMapFragment mapFragment = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(mapId);
        // The one-element array lets the lambda hand back the map, since a lambda cannot assign a
        // local variable. passTime(0) gives the callback its chance to run before the map is read.
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        Host.passTime(0);
        // The markers come from GoogleMap's private mMarkers field, and the field's list object
        // itself is returned for callers to poll.
        Field markers = GoogleMap.class.getDeclaredField("mMarkers");
        markers.setAccessible(true);
        return (List<Marker>) markers.get(map[0]);
    }

    private static boolean markerAt(List<Marker> markers, double latitude, double longitude) {
        for (Marker marker : markers) {
            // Exact equality, with no tolerance.
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                return true;
            }
        }
        return false;
    }

    /** The device's GPS has this fix. */
    private static void deviceAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        // The GPS provider is enabled before the fix is simulated, and the fix carries the current
        // time rather than zero.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadow.simulateLocation(fix);
    }

    /** Brings up a service that the app started, as the system would. */
    private static <T extends Service> ServiceController<T> startedService(Class<T> type) {
        Intent started;
        // Each call removes one intent from the started-service queue, so intents for other
        // services met before the wanted one are discarded.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                // Create, then a single start command with start id 1, as the system delivers a
                // first start.
                return Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The driver (bus person 1) starts a pickup trip of North Route; its id. */
    private static String startTripOfNorthRoute() throws Exception {
        // The trip id is read from the reply's open trip; a failed call gives no body, and the
        // test fails with an exception here.
        return api().startTrip("0", "1", "1", "1", "1", "1", "peltavio").execute().body().getOpenTrip().getTripId();
    }

    /** The registered parent (the "IDS" person) joins North Route, as the join screen sends it. */
    private static void joinNorthRouteAsParent() throws Exception {
        JsonObject route = new JsonObject();
        route.addProperty("InstitutionId", "1");
        route.addProperty("RouteId", "1");
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject body = new JsonObject();
        // IDS must already be set by a registering openBusTracking, or the body carries a null
        // person id.
        body.addProperty("PersonId", prefs().getString("IDS", null));
        body.addProperty("PersonType", "Parent");
        body.addProperty("Role", "0");
        body.add("listOfInstitutionRouteParams", routes);
        // The server's ok flag must be set, so a rejected join fails the test at once.
        assertTrue(api().joinGroup(body).execute().body().isOk());
    }

    /** The trip's bus latitude on the server, or null while it has none. */
    private static String latitudeOf(String tripId) {
        try {
            // Any failure, such as no body or no open trip yet, gives null, so a polling condition
            // stays false rather than throwing.
            return api().getLocationForTripByTripId(tripId).execute().body().getOpenTrip().getLatitude();
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        // The app's default preferences, where registration and trip start leave the values the
        // tests read.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static ApiService api() {
        // Calls go to the stub server started in reset.
        return PeltavioTrakkerzRestClient.getInstance().getApiService();
    }
}
