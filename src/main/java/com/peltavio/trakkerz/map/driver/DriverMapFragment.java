/*
 * Arguments and the stored person id are read in onCreate and the controls are wired in
 * onViewCreated. The map arrives later through onMapReady, so mGoogleMap stays null until then and
 * each map method checks it. Clicks and the exit-group menu go to a DriverPresenterImpl, whose
 * callbacks tripStarted and tripEnded flip isOpenTrip, swap the controls, and start or stop the
 * drawBus loop. That loop reposts itself on the main handler from onResume (for a running trip) or
 * tripStarted, until onPause, tripEnded or onDestroy removes it.
 */
package com.peltavio.trakkerz.map.driver;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltavio.R;
import com.peltavio.activities.BusTrackActivity;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.handlers.FragmentHandler;
import com.peltavio.handlers.LocationService;
import com.peltavio.handlers.PermissionHandler;
import com.peltavio.trakkerz.GroupListFragment;
import com.peltavio.trakkerz.notifications.ShowNotificationsActivity;
import com.peltavio.util.TagSingleton;

/**
 * The driver's trip screen for one group: choose pickup or drop, start the trip, end it. While the
 * trip runs this device is the bus: its position is sent by UpdateLocationForTripService and drawn
 * here as the bus marker. Takes the same arguments as AdminTripFragment ("GroupId", "GroupName",
 * "InstitutionId", "RouteId", "is_open_trip").
 */
public class DriverMapFragment extends Fragment implements DriverMapView, OnMapReadyCallback,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Created in onCreate with this fragment as its view, and released in onDestroy so that late
     * replies are dropped.
     */
    private DriverPresenter mPresenter;
    private RadioGroup rgTripFrom;
    private Button btnStartTrip;
    private Button btnEndTrip;
    private GoogleMap mGoogleMap;
    /**
     * The single bus marker: replaced on every draw, and removed and set to null when the trip
     * ends.
     */
    private Marker mBusMarker;
    /**
     * Built on first use by showProgress and reused for every later request.
     */
    private Dialog pdProgress;

    /**
     * Starts from the "is_open_trip" argument, then follows tripStarted and tripEnded. It decides
     * which controls show, whether onResume resumes uploading and drawing, and whether leaving the
     * group is refused.
     */
    private boolean isOpenTrip;
    /**
     * Both stay null until a trip direction is checked; the presenter treats null as empty and
     * asks for a direction instead of starting the trip.
     */
    private String sourceId;
    private String destinationId;
    private String groupId;
    private String groupName;
    private String institutionId;
    private String routeId;
    /**
     * Null when "PP_PERSON_ID" was never saved; it is sent as the person who starts, ends or
     * leaves.
     */
    private String personId;

    /**
     * Bound to the main looper so drawBus, and with it every marker change, runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable drawBus = new Runnable() {
        @Override
        public void run() {
            // Reads the same LocationService fix that UpdateLocationForTripService uploads, so the
            // marker shows the position being sent.
            Location location = LocationService.getInstance().getLocation();
            // Without a fix this tick draws nothing, but the loop still reschedules.
            if (location != null) {
                updateBusOnMap(location.getLatitude(), location.getLongitude());
            }
            // Uses the same interval resource as the upload timer, so drawing keeps pace with
            // uploads; only removeCallbacks ends this chain.
            handler.postDelayed(this, getResources().getInteger(R.integer.update_location_for_trip_interval_ms));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new DriverPresenterImpl(this);
        Bundle bundle = getArguments();
        // Arguments must be set; a missing key leaves its field null.
        groupId = bundle.getString("GroupId");
        groupName = bundle.getString("GroupName");
        institutionId = bundle.getString("InstitutionId");
        routeId = bundle.getString("RouteId");
        // An absent flag means no running trip.
        isOpenTrip = bundle.getBoolean("is_open_trip", false);
        personId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("PP_PERSON_ID", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_map, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(groupName);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.driver_map);
        // The map is a child fragment of this layout; onMapReady is called once the map is ready.
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rgTripFrom = (RadioGroup) view.findViewById(R.id.rg_driver_map_trip_type);
        btnStartTrip = (Button) view.findViewById(R.id.btn_driver_map_start_trip);
        btnEndTrip = (Button) view.findViewById(R.id.btn_driver_map_end_trip);
        rgTripFrom.setOnCheckedChangeListener(this);
        btnStartTrip.setOnClickListener(this);
        btnEndTrip.setOnClickListener(this);
        // Needs the buttons found just above, so the state is applied here rather than in
        // onCreate.
        showTripState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.action_notification:
                Intent notification = new Intent(getActivity(), ShowNotificationsActivity.class);
                notification.putExtra("GroupId", groupId);
                startActivity(notification);
                return true;
            case R.id.action_exit_group:
                // Leaving the group is refused while this device runs a trip; the trip must be
                // ended first.
                if (isOpenTrip) {
                    DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), getString(R.string.error_exit_group_blocked));
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.confirm_exit_group))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The confirm value 0 is passed on unchanged to the exit-group
                                    // interactor.
                                    mPresenter.exitGroup(personId, groupId, 0);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .create().show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // Insets the map by 200 pixels at the bottom, which moves the map's own controls and the
        // camera centre up by that amount.
        mGoogleMap.setPadding(0, 0, 0, 200);
        // Returning false keeps the map's default move to the device position. When both the
        // network and GPS providers are off, the host, which must be a BusTrackActivity, is asked
        // to enable location.
        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                    ((BusTrackActivity) getActivity()).enableLocation();
                }
                return false;
            }
        });
        // Request code 0 matches the check in onRequestPermissionsResult, where a later grant does
        // the same enabling and centring.
        if (PermissionHandler.getInstance().checkLocationPermission(getActivity(), this, 0)) {
            mGoogleMap.setMyLocationEnabled(true);
            if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                ((BusTrackActivity) getActivity()).enableLocation();
            } else {
                focusCurrentLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for request 0 with a ready map enables the location layer.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(true);
            focusCurrentLocation();
        }
    }

    /**
     * Centres on the device's last fix. Does nothing before the map is ready or without a fix.
     */
    public void focusCurrentLocation() {
        if (mGoogleMap != null) {
            Location location = LocationService.getInstance().getLocation();
            if (location != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(15).bearing(0).tilt(5).build()));
            }
        }
    }

    /**
     * Draws the bus by removing the previous marker and adding a new one; anchor (0.5, 1.0) puts
     * the bottom centre of the pin on the position. Before the map is ready it draws nothing.
     */
    private void updateBusOnMap(double latitude, double longitude) {
        if (mGoogleMap != null) {
            if (mBusMarker != null) {
                mBusMarker.remove();
            }
            mBusMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(groupName)
                    .anchor(0.5f, 1.0f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_pin)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopening the screen during a trip resumes both. Starting a service that is already
        // running does not create it again, so its timer is not doubled.
        if (isOpenTrip) {
            getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
            handler.post(drawBus);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the drawing stops; the upload service keeps sending while the screen is hidden.
        handler.removeCallbacks(drawBus);
    }

    /**
     * A running trip shows only End Trip; otherwise the trip direction and Start Trip.
     */
    private void showTripState() {
        rgTripFrom.setVisibility(isOpenTrip ? View.GONE : View.VISIBLE);
        btnStartTrip.setVisibility(isOpenTrip ? View.GONE : View.VISIBLE);
        btnEndTrip.setVisibility(isOpenTrip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves the last direction unchanged.
        if (checkedId == R.id.rb_driver_map_pickup) {
            sourceId = "0";
            destinationId = "1";
        } else if (checkedId == R.id.rb_driver_map_drop) {
            sourceId = "1";
            destinationId = "0";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_driver_map_start_trip) {
            // A null direction is passed to the presenter, which shows the choose-direction error.
            mPresenter.startTrip(sourceId, destinationId, personId, groupId, institutionId, routeId, "peltavio");
        } else if (v.getId() == R.id.btn_driver_map_end_trip) {
            // The trip id comes from TagSingleton, which DriverPresenterImpl sets when a trip
            // starts.
            mPresenter.endTrip(TagSingleton.getInstance().getString(), personId);
        }
    }

    @Override
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity());
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Dismisses only when the dialog is showing, so an extra hide does no harm.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void showStartTripError(String message) {
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void showEndTripError(String message) {
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void showExitGroupError(String message) {
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void tripStarted() {
        // Setting the flag first lets showTripState swap the buttons and lets a later onResume
        // restart the service and loop.
        isOpenTrip = true;
        showTripState();
        getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
        // Removing before posting keeps a single drawBus chain, for example when onResume has
        // already posted one.
        handler.removeCallbacks(drawBus);
        handler.post(drawBus);
        Toast.makeText(getActivity(), getString(R.string.bus_trip_started), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void tripEnded() {
        isOpenTrip = false;
        showTripState();
        // The service is not stopped here; once the presenter removes "VSM_TRIP_ID", its ticks
        // send nothing.
        handler.removeCallbacks(drawBus);
        if (mBusMarker != null) {
            mBusMarker.remove();
            mBusMarker = null;
        }
        Toast.makeText(getActivity(), getString(R.string.bus_trip_ended), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void groupExited() {
        Toast.makeText(getActivity(), getString(R.string.bus_group_exited), Toast.LENGTH_SHORT).show();
        // Replaces this screen with the group list in the activity's group container.
        FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(), 0, R.id.fl_my_groups_fragment_container, GroupListFragment.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loop and detaches the presenter so that replies arriving after this are
        // ignored.
        handler.removeCallbacks(drawBus);
        mPresenter.onDestroy();
    }
}
