/*
 * Shows on a map where a group's running trip is, together with the device's own position, and
 * lets the user file a report or leave the group. When the view is created the fragment asks the
 * presenter for the trip by group id. The first reply stores the trip id, draws the bus marker and
 * starts a fixed-rate Timer that keeps asking by trip id, and each later reply redraws the marker.
 * The isLoading flag is shared by the timer thread and the reply callbacks so that ticks are
 * skipped while a request is still outstanding. The timer stops when the view is destroyed, and
 * onDestroy makes the presenter drop its reference to this fragment.
 */
package com.peltavio.trakkerz.map.parent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.peltavio.vModel.OpenTrip;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the presenter's view: each network result comes back through the ParentMapView methods
 * below, while OnMapReadyCallback and the click listener connect the map and the report button.
 */
public class ParentMapFragment extends Fragment implements ParentMapView, OnMapReadyCallback, View.OnClickListener {

    private Button btnReport;

    private String groupName;
    private String groupId;
    private String tripId;

    private GoogleMap mGoogleMap;

    private ParentPresenter mPresenter;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Set true by a timer tick when it sends a trip-id request, and cleared by that request's
     * success or error reply or by starting or stopping the timer. Volatile makes each write
     * visible across the timer thread and the callback thread.
     */
    private volatile boolean isLoading = false;

    private Dialog pdProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ParentPresenterImpl(this);
        // Requires an arguments bundle. The group id stored here drives the first location lookup,
        // the location-preferences screen and leaving the group.
        Bundle bundle = getArguments();
        groupId = bundle.getString("group_id");
        groupName = bundle.getString("group_name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_map, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(groupName);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);

        SupportMapFragment mapFragment =
                (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.parent_map);

        // The map is delivered later to onMapReady. Until then mGoogleMap is null, and
        // focusCurrentLocation and updateLocationOnMap do nothing.
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initControls reads from getView(), which exists only after onCreateView
        // has returned, and initActions needs btnReport already set. setData then starts the first
        // network request.
        initControls();
        initActions();
        setData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The location-preferences item is made visible every time the menu is prepared, whatever
        // state it had in the inflated menu.
        menu.findItem(R.id.action_set_location_preferences).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        // Returns true for the three handled items. Any other item returns whatever the superclass
        // decides.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;

            case R.id.action_set_location_preferences:
                Intent intent = new Intent(getActivity(), LocationPreferencesActivity.class);
                intent.putExtra("group_id", groupId);
                startActivity(intent);
                break;

            case R.id.action_exit_group:
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.confirm_exit_group))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The user id comes from default shared preferences and is null
                                // when that key was never stored.
                                String userId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("IDS", null);
                                mPresenter.exitGroup(userId, groupId);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Zoom buttons and the map toolbar are hidden, while all gestures and the compass stay on.
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // When neither the network nor the GPS provider is enabled, the host activity is
                // asked to enable location. Returning false lets the map still run its default
                // my-location button behaviour.
                if(!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()){
                    ((BusTrackActivity)getActivity()).enableLocation();
                }
                return false;
            }
        });
        // Request code 0 is the one matched in onRequestPermissionsResult. If this check returns
        // false, enabling the my-location layer and focusing are repeated there.
        if (PermissionHandler.getInstance().checkLocationPermission(getActivity(), this, 0)) {
            mGoogleMap.setMyLocationEnabled(true);
            if(!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()){
                ((BusTrackActivity)getActivity()).enableLocation();
            } else{
                focusCurrentLocation();
            }
        }
    }


    /**
     * Animates to LocationService's current fix at zoom 12, bearing 0 and a 25 degree tilt. It
     * does nothing before the map is ready or while there is no fix.
     */
    public void focusCurrentLocation(){
        if(mGoogleMap != null) {
            Location location = LocationService.getInstance().getLocation();
            if(location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                mGoogleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition.Builder().target(
                                new LatLng(latitude, longitude))
                                .zoom(12).bearing(0).tilt(25).build()));
            }
        }
    }

    private void updateLocationOnMap(double dLatitude, double dLongitude){
        if(mGoogleMap != null){
            // clear removes everything drawn before, including the previous bus marker, so each
            // call leaves exactly one bus marker.
            mGoogleMap.clear();

            // The bounds always hold the bus position, plus the user's position when a fix exists.
            // With the bus alone, the bounds shrink to a single point.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Location location = LocationService.getInstance().getLocation();
            if(location != null){
                double mLatitude = location.getLatitude();
                double mLongitude = location.getLongitude();

                LatLng currentLoc = new LatLng(mLatitude, mLongitude);
                builder.include(currentLoc);
            }

            LatLng position = new LatLng(dLatitude, dLongitude);

            Marker driverMarker = mGoogleMap.addMarker(new MarkerOptions().position(position)
                    .snippet("")
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_bus_pin))
                    .draggable(true)
                    .anchor(0.5f,1.0f)
            );

            builder.include(driverMarker.getPosition());

            // Fit the camera to both the user and the bus
            LatLngBounds bounds = builder.build();
            // The camera jumps without animation to fit the bounds, leaving 100 pixels of padding
            // on each side.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 0:
                // Acts only when the first result is a grant and the map has already arrived. A
                // denial, or a grant before onMapReady, changes nothing here.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGoogleMap != null){
                    mGoogleMap.setMyLocationEnabled(true);
                    if(!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()){
                        ((BusTrackActivity)getActivity()).enableLocation();
                    } else{
                        focusCurrentLocation();
                    }
                }
        }
    }

    private void initControls(){
        btnReport = (Button) getView().findViewById(R.id.btn_parent_map_report);
    }

    private void initActions(){
        btnReport.setOnClickListener(this);
    }

    /**
     * Starts the lookup chain: the first request goes by group id, and its success handler
     * switches to polling by trip id.
     */
    private void setData(){
        mPresenter.getLocationForTripByGroupId(groupId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_parent_map_report:
                report();
                break;
        }
    }

    private void report(){
        // Uses the same stored user id that leaving the group reads.
        String userId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("IDS", null);
        String routeId = "";
        mPresenter.report(userId, routeId);
    }

    @Override
    public void showProgress() {
        // The progress dialog is created once and reused by every later request.
        if(pdProgress == null){
            pdProgress = DialogHandler.getInstance().createProgress(getActivity());
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Dismisses only while showing, so calling hide without a matching show does nothing.
        if(pdProgress != null && pdProgress.isShowing()){
            pdProgress.dismiss();
        }
    }

    @Override
    public void tripNotStarted(String message) {
        // Pressing OK dismisses the dialog and goes back through the activity, so the user leaves
        // this map when no trip is running.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().onBackPressed();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void showLocationByGroupIdError(String message) {

    }

    /**
     * Only clears isLoading, so the next timer tick sends a fresh request. Polling errors show no
     * message.
     */
    @Override
    public void showLocationByTripIdError(String message) {
        isLoading = false;
    }

    @Override
    public void showReportError(String message) {
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void showExitGroupError(String message) {
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void locationByGroupIdReturned(OpenTrip openTrip) {
        // First successful lookup. The trip id is kept for polling, the coordinates arrive as
        // strings and are parsed to doubles, for example "12.5" to 12.5, and the polling timer
        // starts after the marker is drawn.
        tripId = openTrip.getTripId();
        double latitude = Double.parseDouble(openTrip.getLatitude());
        double longitude = Double.parseDouble(openTrip.getLongitude());
        updateLocationOnMap(latitude, longitude);

        startTimerToGetTripInfo();

        AnalyticsHandler.getInstance().logEvent(this.getClass().getSimpleName(), "Trip id : " + tripId + " running");
    }

    @Override
    public void locationByTripIdReturned(OpenTrip openTrip) {
        // Each poll reply redraws the marker from fresh coordinates, then clears isLoading so the
        // next tick may send a request.
        double latitude = Double.parseDouble(openTrip.getLatitude());
        double longitude = Double.parseDouble(openTrip.getLongitude());
        updateLocationOnMap(latitude, longitude);

        isLoading = false;
        AnalyticsHandler.getInstance().logEvent(this.getClass().getSimpleName(), "Trip id : " + tripId + " running");
    }

    @Override
    public void reported() {
        Toast.makeText(getActivity(), "Reported..", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void groupExited() {
        Toast.makeText(getActivity(), "Group exited..", Toast.LENGTH_SHORT).show();
        // After leaving, the group list is loaded into the activity's group fragment container.
        FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(), 0, R.id.fl_my_groups_fragment_container, GroupListFragment.class);
        AnalyticsHandler.getInstance().logEvent(this.getClass().getSimpleName(), "Group exited");
    }

    /**
     * Cancels any earlier task and timer first, because a TimerTask can be scheduled only once and
     * a cancelled Timer takes no new tasks. Each call therefore builds a fresh pair.
     */
    private void startTimerToGetTripInfo(){
        if(mTimerTask != null) {
            mTimerTask.cancel();
        }
        isLoading = false;
        mTimerTask = new MyTimer();
        if(mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first run is due immediately, and later runs follow every
        // get_location_for_trip_interval_ms milliseconds. With fixed-rate scheduling, runs that
        // fall behind are followed by quick catch-up runs, which the isLoading check turns into
        // skipped ticks while a request is pending.
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), getResources().getInteger(R.integer.get_location_for_trip_interval_ms));
    }

    private void stopTimer(){
        if(mTimerTask != null) {
            mTimerTask.cancel();
        }
        if(mTimer != null) {
            mTimer.cancel();
        }
        // Resetting the flag lets a timer started later send its first request straight away.
        isLoading = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling ends with the view. A recreated view starts it again through setData and the
        // group-id lookup.
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from the presenter, so replies still in flight are dropped
        // instead of reaching a destroyed fragment.
        mPresenter.onDestroy();
    }

    /**
     * run is called on the Timer's own background thread, not the UI thread, and it reads the trip
     * id stored by locationByGroupIdReturned.
     */
    public class MyTimer extends TimerTask {
        public void run() {
            try {
                // Skip this tick while the previous request is still pending
                if(!isLoading){
                    isLoading = true;
                    mPresenter.getLocationForTripByTripId(tripId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
