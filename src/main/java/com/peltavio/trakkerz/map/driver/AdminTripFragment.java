/*
 * Shows a group's trip on a Google map and lets the driver or admin start or end a trip, exit the
 * group, or open the location-preference and notification screens. onCreate reads the fragment
 * arguments and copies the group ID and open-trip flag into default SharedPreferences,
 * onCreateView requests the map asynchronously, and onViewCreated binds the controls and picks
 * which buttons are visible. When a trip ID is stored under "TTRIPP_ID", the fragment asks the
 * trip presenter for that trip's location and starts two services. The presenter's reply places a
 * marker and starts a one-second timer that starts those services again. Presenter callbacks such
 * as tripStarted, tripEnded, groupExited and the error methods update the screen, and a static map
 * reference lets the static marker helpers draw without an instance.
 */
package com.peltavio.trakkerz.map.driver;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltavio.R;
import com.peltavio.activities.BusTrackActivity;
import com.peltavio.handlers.AnalyticsHandler;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.handlers.FragmentHandler;
import com.peltavio.handlers.LocationService;
import com.peltavio.handlers.PermissionHandler;
import com.peltavio.locationpreference.LocationPreferencesActivity;
import com.peltavio.trakkerz.GroupListFragment;
import com.peltavio.trakkerz.map.locationbytripid.GetLocationsByTripIdModel;
import com.peltavio.trakkerz.map.locationbytripid.GetLocationsByTripIdPresenter;
import com.peltavio.trakkerz.map.locationbytripid.GetLocationsByTripIdPresenterImpl;
import com.peltavio.trakkerz.map.locationbytripid.LocationByTripIdView;
import com.peltavio.trakkerz.map.movemarkerservice.MoveMarkerOnMapService;
import com.peltavio.trakkerz.notifications.ShowNotificationsActivity;
import com.peltavio.util.TagSingleton;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the view for two presenters and as the listener for map readiness, location fixes, radio
 * selection and button clicks, so all of these callbacks share the fields below.
 */
public class AdminTripFragment extends Fragment implements DriverMapView, OnMapReadyCallback, LocationListener, LocationByTripIdView, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    // Constant(s)
    private static final String TAG = AdminTripFragment.class.getSimpleName();

    // presenter
    private DriverPresenter mPresenter;
    // presenter
    private GetLocationsByTripIdPresenter getLocationsByTripIdPresenter;

    // controls
    private RadioGroup rgTripFrom;
    /**
     * The start and end buttons are shown one at a time: setData, tripStarted and tripEnded always
     * toggle them together with the radio group.
     */
    private Button btnStartTrip;
    private Button btnEndTrip;
    /**
     * Static so the static createMarker and moveMarkerDynamically can reach the map without an
     * instance. Whichever fragment instance last received onMapReady owns this reference. It
     * stays null until then and is cleared again when the view is destroyed.
     */
    private static GoogleMap mGoogleMap;

    // variable(s)
    private boolean isOpenTrip = false;
    /**
     * Set only by onCheckedChanged to "0" or "1". Both stay null until a radio button is checked,
     * and startTrip passes them on as they are.
     */
    private String sourceId;
    private String destinationId;
    private String groupId;
    private String institutionId;
    private String routeId;
    private String groupName;
    private String personType;
    /**
     * Created on the first showProgress call and reused after that.
     */
    private Dialog pdProgress;
    /**
     * Last fix delivered to onLocationChanged.
     */
    private Location mLocation;
    /**
     * Marker drawn by updateLocationOnMap, kept so the next update can remove it before adding its
     * replacement.
     */
    private Marker mMarker;
    /**
     * Read under "TTRIPP_ID" in onCreateView. When it is non-null, setData, onStart and onResume
     * request the trip location and start both services.
     */
    String tripIdByTrakkerz;
    /**
     * Read from "PP_PERSON_ID" in onCreate and passed to startTrip, endTrip and both exitGroup
     * calls. It is null when nothing was saved under that key.
     */
    String PersonId;
    /**
     * Read from "VSM_TRIP_ID" in tripStarted and used for that trip's location request.
     */
    String individualTripId;
    /**
     * startTimerToGetTripInfo replaces the task and the timer together, and stopTimer cancels
     * both. A java.util.Timer runs its tasks on its own background thread.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Gate read by MyTimer. The first tick sets it to true, so later ticks start nothing until
     * showLocationByGroupIdError, startTimerToGetTripInfo or stopTimer set it back to false.
     */
    private boolean isLoading = false;
    /**
     * Most recent result handed to GetLocationByTripIdReturned.
     */
    private GetLocationsByTripIdModel getLocationsByTripIdModel;
    /**
     * Reassigned from the default preferences in several methods before each read or write.
     */
    SharedPreferences sharedPreferences;

    /**
     * Called to do initial creation of a fragment. This is called after onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle).
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenters below take this fragment as their view, so their results come back
        // through the view methods further down.
        super.onCreate(savedInstanceState);

        mPresenter = new DriverPresenterImpl(this);
        getLocationsByTripIdPresenter = new GetLocationsByTripIdPresenterImpl(this);

        // Arguments are required here: without them the bundle is null and the next line throws.
        final Bundle bundle = getArguments();

        groupId = bundle.getString("GroupId");
        // Defaults to false when the caller did not pass the flag.
        isOpenTrip = bundle.getBoolean("is_open_trip", false);
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Saves the group ID and open flag under T_GROUP_ID and T_GROUP_OPEN. apply() writes in
        // the background without blocking.
        editor.putString("T_GROUP_ID",groupId);
        editor.putBoolean("T_GROUP_OPEN",isOpenTrip);
        editor.apply();
        groupName = bundle.getString("GroupName");
        institutionId = bundle.getString("InstitutionId");
        routeId = bundle.getString("RouteId");
        personType = bundle.getString("Person_Type");
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
        // If nothing is stored under that key, the person ID passed to every presenter call is
        // null.
        PersonId=sharedPreferences.getString("PP_PERSON_ID",null);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // load xml layout
        final View view = inflater.inflate(R.layout.fragment_driver_map, container, false);
        // setup action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(groupName);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // enable options menu
        setHasOptionsMenu(true);

        // get the support map fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.driver_map);
        // get the google map object
        mapFragment.getMapAsync(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read here rather than in onCreate, so it is fetched again whenever the view is
        // recreated. A null value skips the trip-location branches in setData, onStart and
        // onResume.
        tripIdByTrakkerz = sharedPreferences.getString("TTRIPP_ID", null);
        return view;
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned, but before any saved state has been restored in to the view.
     *
     * @param view               The View returned by onCreateView(LayoutInflater, ViewGroup, Bundle).
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initControls must find the views before initActions attaches listeners
        // and before setData changes their visibility. getView() only returns the view from this
        // callback onward.
        initControls();
        initActions();
        setData();
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     *
     * @param menu Menu
     * @param inflater MenuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so each handled case consumes the event; only the default branch asks the
        // superclass.
        boolean isDone = true;
        switch (item.getItemId()) {
            // close activity on home button press
            case android.R.id.home:
                // Finishes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
                break;

            // show options to set location preferences
            case R.id.action_set_location_preferences:
                // move to Location Preferences activity
                Intent intent = new Intent(getActivity(), LocationPreferencesActivity.class);
                // The preferences screen receives the group ID under "group_id", while the
                // notifications screen below gets it under "GroupId".
                intent.putExtra("group_id", groupId);
                startActivity(intent);
                break;

            // show notifications
            case R.id.action_notification:
                // move to notifications activity
                Intent notification = new Intent(getActivity(), ShowNotificationsActivity.class);
                notification.putExtra("GroupId", groupId);
                notification.putExtra("Person_Type", personType);
                startActivity(notification);
                break;

            // exit group
            case R.id.action_exit_group: {
                // Leaving the group is allowed only while no trip is open; otherwise an error
                // dialog explains why it is blocked.
                if (!isOpenTrip) {
                    sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    // The group and role are saved before the user confirms, so showExitGroupError
                    // can read them back even after this fragment's fields change. They stay saved
                    // even if the dialog is cancelled.
                    editor.putString("EXITED_GROUP_ID",groupId);
                    editor.putString("EXITED_GROUP_PERSON_TYPE",personType);
                    editor.apply();
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.confirm_exit_group))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // After dismissing, exitGroup is called with a last argument
                                    // of 0; the retry in showExitGroupError passes 1 instead.
                                    dialog.dismiss();
                                    // exit group
                                    mPresenter.exitGroup(PersonId, groupId,0);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    // Reached when isOpenTrip is true, either from the arguments or after
                    // tripStarted.
                    DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), getString(R.string.error_exit_group_blocked));
                }
            }
            break;

            default:
                isDone = super.onOptionsItemSelected(item);
                break;
        }
        return isDone;
    }

    /**
     * Stores the map in the static field, so the static helpers and later callbacks can draw on
     * it. Until this runs, mGoogleMap is null and GetLocationByTripIdReturned skips its marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // set the google map instance
        mGoogleMap = googleMap;
        // enable location controls
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        // Hides the map's own toolbar that appears when a marker is tapped.
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // Runs before the permission check. It needs only the location LocationService already
        // holds, so the camera can move even when the my-location layer stays off.
        focusCurrentLocation();

        // Reserves 200 pixels along the bottom, so the map controls and the camera target are
        // placed above that strip.
        mGoogleMap.setPadding(0, 0, 0, 200);
        // set the click event listener for "my location" button, which checks permissions and location providers
        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            // Returning false keeps the map's default behaviour of centring on the user. The cast
            // requires the hosting activity to be a BusTrackActivity.
            @Override
            public boolean onMyLocationButtonClick() {
                // check for location permission and set accordingly
                if (PermissionHandler.getInstance().checkLocationPermission(getActivity(), 0)) {
                    // enable my location for the google map
                    mGoogleMap.setMyLocationEnabled(true);
                    // check the status of network and gps provider
                    if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                        ((BusTrackActivity)getActivity()).enableLocation();
                        // In this branch the camera is refocused right after enabling location is
                        // requested, using whatever location LocationService holds at that moment.
                        focusCurrentLocation();
                    }
                }
                // returning false lets the current(default) action to happen.
                // returning true prevents any default action.
                return false;
            }
        });
        // check for location permission and set accordingly
        if (PermissionHandler.getInstance().checkLocationPermission(getActivity(), this, 0)) {
            // enable my location for the google map
            mGoogleMap.setMyLocationEnabled(true);
            // check the status of network and gps provider
            if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                ((BusTrackActivity)getActivity()).enableLocation();
            } else {
                // The permission check above passes this fragment with request code 0, so an
                // answer to a permission prompt returns to onRequestPermissionsResult case 0. Here
                // at least one provider is on, so the camera is centred.
                focusCurrentLocation();
            }
        }
    }

    /**
     * Needs mGoogleMap to be set; all callers in this class run from onMapReady or after it. A
     * null location leaves the camera where it is. Zoom 10 is a wider view than the 17 used by
     * updateLocationOnMap.
     */
    public void focusCurrentLocation() {
        Location location = LocationService.getInstance().getLocation();
        // get the latitude & longitude
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // set the camera to that location
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(10).bearing(0).tilt(5).build()));
        }
    }

    /**
     * Request code 0 matches the location request made in onMapReady; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // location
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    if (mGoogleMap != null) {
                        // setMyLocationEnabled needs fine or coarse location permission, and
                        // either one is enough, so both are checked before the call.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // enable my location for the google map
                            mGoogleMap.setMyLocationEnabled(true);
                            // check the status of network and gps provider
                            if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                                ((BusTrackActivity)getActivity()).enableLocation();
                            } else {
                                focusCurrentLocation();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Valid only after the view is inflated; the IDs belong to the fragment_driver_map layout.
     */
    private void initControls() {
        rgTripFrom = (RadioGroup) getView().findViewById(R.id.rg_driver_map_trip_type);
        btnStartTrip = (Button) getView().findViewById(R.id.btn_driver_map_start_trip);
        btnEndTrip = (Button) getView().findViewById(R.id.btn_driver_map_end_trip);
    }

    /**
     * This fragment handles all three controls through onCheckedChanged and onClick.
     */
    private void initActions() {
        // set the listener
        rgTripFrom.setOnCheckedChangeListener(this);
        // set the listener
        btnStartTrip.setOnClickListener(this);
        btnEndTrip.setOnClickListener(this);
    }

    /**
     * With an open trip, only the End button is shown. If a trip ID is also known, the trip's
     * location is requested and both services are started.
     */
    private void setData() {
        // check on open trip
        if (isOpenTrip) {
            // hide default components
            rgTripFrom.setVisibility(View.GONE);
            btnStartTrip.setVisibility(View.GONE);
            // show end trip
            btnEndTrip.setVisibility(View.VISIBLE);

            if(tripIdByTrakkerz != null){
                getLocationsByTripIdPresenter.GetLocationByTripId(tripIdByTrakkerz);
                // Calling startService on a service that is already running creates no second
                // instance; it only sends that instance another start command.
                getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
                getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
            }
        } else {
            rgTripFrom.setVisibility(View.VISIBLE);
            btnStartTrip.setVisibility(View.VISIBLE);
            // hide end trip
            btnEndTrip.setVisibility(View.GONE);
        }
    }

    /**
     * When the fragment leaves while a trip is open, both services are started once more so
     * location work continues without this screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(isOpenTrip){
            getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
        }

    }

    /**
     * Repeats setData's trip-ID branch. On first display the request and service starts therefore
     * run from setData, onStart and onResume in turn.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(tripIdByTrakkerz != null){
            getLocationsByTripIdPresenter.GetLocationByTripId(tripIdByTrakkerz);
            getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
        }

    }

    /**
     * With an open trip, pausing starts both services again rather than stopping them.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(isOpenTrip){
            getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
        }

    }

    /**
     * Same trip-ID branch as onResume, so it also runs each time the fragment becomes visible
     * again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(tripIdByTrakkerz != null){
            getLocationsByTripIdPresenter.GetLocationByTripId(tripIdByTrakkerz);
            getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
        }

    }

    /**
     * Same as onPause: an open trip keeps both services running through a stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(isOpenTrip){
            getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
        }

    }

    /**
     * Pickup sets source "0" and destination "1", and drop reverses them. Any other ID leaves both
     * fields unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_driver_map_pickup: {
                sourceId = "0";
                destinationId = "1";
            }
            break;
            case R.id.rb_driver_map_drop: {
                sourceId = "1";
                destinationId = "0";
            }
            break;
        }
    }

    /**
     * Both buttons share this handler and are told apart by view ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // start trip
            case R.id.btn_driver_map_start_trip: {
                startTrip();
            }
            break;

            // end trip
            case R.id.btn_driver_map_end_trip: {
                // end trip
                endTrip();
            }
            break;
        }
    }

    /**
     * Source and destination are null if no radio button was checked. The result arrives in
     * tripStarted or showStartTripError.
     */
    private void startTrip() {
        mPresenter.startTrip(sourceId, destinationId, PersonId, groupId, institutionId, routeId,"peltavio");
    }

    /**
     * The trip ID comes from TagSingleton, not from tripIdByTrakkerz. If it is null, nothing
     * happens and no message is shown.
     */
    private void endTrip() {
        String tagTripId = TagSingleton.getInstance().getString();
        if(tagTripId != null){
            mPresenter.endTrip(tagTripId,PersonId);
        }
    }

    @Override
    public void showProgress() {
        // The dialog is built only once and reused on later calls.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity());
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // The guard makes calling hide before show, or calling it twice, do nothing.
        if ((pdProgress != null) && (pdProgress.isShowing())) {
            pdProgress.dismiss();
        }
    }

    /**
     * called when loading the trip location failed
     *
     * @param message String
     */
    @Override
    public void showLocationByGroupIdError(String message) {
        // Resetting the flag lets the next MyTimer tick start the services again after a failed
        // load.
        isLoading = false;
    }

    /**
     * Called by the trip presenter with the trip's latest position. It stores the model, adds a
     * marker, and then restarts the polling timer.
     */
    @Override
    public void GetLocationByTripIdReturned(GetLocationsByTripIdModel getLocationByTripIdModel) {
        getLocationsByTripIdModel = getLocationByTripIdModel;

            // The marker is only added once onMapReady has run. If parsing
            // throws, the timer below is never started.
            double lat = Double.parseDouble(getLocationByTripIdModel.getLatitude());
            // Parses the coordinate strings; for example "12.5" becomes 12.5. A non-numeric string
            // throws NumberFormatException, and a null string throws NullPointerException.
            double lng = Double.parseDouble(getLocationByTripIdModel.getLongitude());
            if (mGoogleMap != null) {
                // Each reply adds another marker without removing earlier ones.
                // moveMarkerDynamically is the path that clears the map first.
                mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .title(getLocationsByTripIdModel.getTripId())
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.vawsummm1)));
            }

        // The timer restarts on every reply, and startTimerToGetTripInfo cancels the old one
        // first, so only one timer runs at a time.
        startTimerToGetTripInfo();
    }

    /**
     * Unlike moveMarkerDynamically, this does not check for a null map, so callers must wait until
     * onMapReady has run. An anchor of (0.5, 0.5) centres the icon on the point.
     */
    protected static Marker createMarker(double latitude, double longitude, String tripId, int iconResID) {
        return mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .anchor(0.5f, 0.5f)
                .title(tripId)
                .icon(BitmapDescriptorFactory.fromResource(iconResID)));
    }

    /**
     * Static entry point for code outside this fragment. It does nothing while the map is null,
     * which is before onMapReady or after onDestroyView.
     */
    public static void moveMarkerDynamically(GetLocationsByTripIdModel getLocationsByGroupIdModel) {

        if (mGoogleMap != null){

            // clear() removes every marker and shape, including any drawn by updateLocationOnMap
            // and GetLocationByTripIdReturned, so one marker remains after this call.
            mGoogleMap.clear();

            // Parsed the same way as in GetLocationByTripIdReturned, with the same exceptions for
            // null or non-numeric strings.
            double lat = Double.parseDouble(getLocationsByGroupIdModel.getLatitude());
            double lng = Double.parseDouble(getLocationsByGroupIdModel.getLongitude());

            mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(getLocationsByGroupIdModel.getTripId())
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.vawsummm1)));

        }
    }

    /**
     * (0, 0) is treated as no fix: latitude 0 with longitude 0 is skipped, while latitude 0 with
     * longitude 12.3 is drawn. Zoom 17 gives a close street-level view.
     */
    private void updateLocationOnMap(double dLatitude, double dLongitude) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if ((dLatitude != 0) || (dLongitude != 0)) {
            builder.include(new LatLng(dLatitude, dLongitude)).build();

            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(dLatitude, dLongitude)).zoom(17).bearing(0).tilt(5).build()));

            // Removes the previous marker, so this method keeps only one marker of its own on the
            // map.
            if (mMarker != null) {
                mMarker.remove();
            }
            mMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(dLatitude, dLongitude))
                    .title("Sam")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.vawsummm1)));
        }

    }


    /**
     * Cancels the old task and timer before replacing them, because Timer.cancel ends that timer's
     * thread. The new one fires at once and then every 1000 ms. isLoading is cleared so that first
     * tick starts the services.
     */
    private void startTimerToGetTripInfo() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        isLoading = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimerTask = new MyTimer();
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), 1000);
    }

    /**
     * Cancels both so no tick can run after the view is gone, and clears the gate so a later
     * restart starts fresh.
     */
    private void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        isLoading = false;
    }


    /**
     * Nulling the map makes moveMarkerDynamically do nothing and makes GetLocationByTripIdReturned
     * skip its marker until a new onMapReady runs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is stopped before the map reference is dropped, so no tick runs against a
        // destroyed view.
        stopTimer();
        mGoogleMap = null;
    }

    /**
     * An inner class, so it reads the fragment's isLoading and getActivity(); it runs on the
     * Timer's thread. For example, the tick at 0 ms starts both services, and the ticks at 1000
     * and 2000 ms do nothing while isLoading is still true.
     */
    public class MyTimer extends TimerTask {
        @Override
        public void run() {
            try {
                if (!isLoading) {
                    isLoading = true;
                    getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
                    getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));

                }
            } catch (Exception e) {
                // An exception escaping run() would end the Timer's thread and stop all later
                // ticks, so it is caught and printed here.
                e.printStackTrace();
            }
        }

    }

    /**
     * Logs each fix at error level, then moves the camera and the marker to it.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG, "Location Changed : " + location.getLatitude() + ", " + location.getLongitude());

        mLocation = location;
        updateLocationOnMap(location.getLatitude(), location.getLongitude());
    }

    /**
     * Empty because the LocationListener interface requires it; status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Empty, as required by LocationListener.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Empty, as required by LocationListener.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * shows error if start trip failed
     *
     * @param message String
     */
    @Override
    public void showStartTripError(String message) {
        // Shows the presenter's message in the shared error dialog; the screen state is left
        // unchanged.
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    /**
     * show error if end trip failed
     *
     * @param message String
     */
    @Override
    public void showEndTripError(String message) {
        // Same dialog as for start errors; the End button stays visible.
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    /**
     * shows error if exit group failed; admins may confirm to retry
     *
     * @param message String
     */
    @Override
    public void showExitGroupError(String message) {
        // Reads back the group and role saved when exit was requested, not the current fields.
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String exitedGroupId=sharedPreferences.getString("EXITED_GROUP_ID",null);
        final String exitedGroupPersonType=sharedPreferences.getString("EXITED_GROUP_PERSON_TYPE",null);
        TagSingleton.getInstance().getString();
        // Only the "Admin" role gets the retry dialog; for any other role nothing is shown.
        if(exitedGroupPersonType.equals("Admin")){
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The retry uses the saved group ID and passes 1 where the first
                            // attempt passed 0.
                            mPresenter.exitGroup(PersonId, exitedGroupId,1);

                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();

        }

    }

    /**
     * shows info of started trip
     */
    @Override
    public void tripStarted() {
        // Switches the screen to open-trip mode. Only the field changes; the T_GROUP_OPEN value
        // written in onCreate stays as it was.
        rgTripFrom.setVisibility(View.GONE);
        btnStartTrip.setVisibility(View.GONE);
        btnEndTrip.setVisibility(View.VISIBLE);
        isOpenTrip = true;
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
        individualTripId=sharedPreferences.getString("VSM_TRIP_ID",null);
        if(isOpenTrip){
            // The ID is null if nothing is stored under "VSM_TRIP_ID".
            getLocationsByTripIdPresenter.GetLocationByTripId(individualTripId);
            getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
            getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
        }
        Toast.makeText(getActivity(), "Trip started..", Toast.LENGTH_SHORT).show();
        // After the toast, BusTrackActivity is opened and the event is logged.
        Intent intent = new Intent(getActivity(), BusTrackActivity.class);
        startActivity(intent);
        AnalyticsHandler.getInstance().logEvent(getClass().getSimpleName(), "Trip started");
    }

    /**
     * shows info of ended trip
     */
    @Override
    public void tripEnded() {
        // Restores the controls for starting a new trip; the user picks pickup or drop again.
        rgTripFrom.setVisibility(View.VISIBLE);
        btnStartTrip.setVisibility(View.VISIBLE);
        btnEndTrip.setVisibility(View.GONE);
        isOpenTrip = false;
        Toast.makeText(getActivity(), "Trip ended..", Toast.LENGTH_SHORT).show();
        // As in tripStarted, BusTrackActivity is opened afterwards and the event is logged.
        Intent intent = new Intent(getActivity(), BusTrackActivity.class);
        startActivity(intent);
        AnalyticsHandler.getInstance().logEvent(getClass().getSimpleName(), "Trip ended");
    }

    /**
     * shows info of exited group
     */
    @Override
    public void groupExited() {
        // go back to group list fragment
        Toast.makeText(getActivity(), "Group exited..", Toast.LENGTH_SHORT).show();
        // Replaces the content of the activity's fl_my_groups_fragment_container with
        // GroupListFragment, so the host layout must contain that container.
        FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(), 0, R.id.fl_my_groups_fragment_container, GroupListFragment.class);
        AnalyticsHandler.getInstance().logEvent(getClass().getSimpleName(), "Group exited");
    }

    /**
     * Perform any final cleanup before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // Lets the presenter release its resources; the timer and map reference were already
        // cleared in onDestroyView.
        super.onDestroy();
        mPresenter.onDestroy();

    }
}
