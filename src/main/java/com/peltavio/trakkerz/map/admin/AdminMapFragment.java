/*
 * Admin map showing a bus marker for each running trip of the institution, driven by
 * AdminPresenter. onResume starts a load. Each answer, trips or error, calls scheduleRefresh,
 * which posts the next load after the interval resource while the fragment is resumed; onPause and
 * onDestroy remove the pending post. The trip list and the map arrive independently, and whichever
 * comes second leads to the markers being drawn. The first load shows a progress dialog and
 * reports errors in a dialog; later refreshes are silent, and the camera is fitted to the buses
 * only once.
 */
package com.peltavio.trakkerz.map.admin;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltavio.R;
import com.peltavio.activities.BusTrackActivity;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.handlers.LocationService;
import com.peltavio.handlers.PermissionHandler;
import com.peltavio.vModel.OpenTrip;

import java.util.List;

/**
 * Admin map of every running trip of the institution: one bus marker per trip, refreshed while the
 * screen is shown. The institution is the "TINSTITUION_ID" preference.
 */
public class AdminMapFragment extends Fragment implements AdminMapView, OnMapReadyCallback {

    private AdminPresenter mPresenter;
    private GoogleMap mGoogleMap;
    private Dialog pdProgress;
    /**
     * Read from an int preference with default 0; 0 stops setData from sending any request.
     */
    private int institutionId;
    /**
     * Null until the first successful load, which is how showProgress and showError tell the first
     * load from a refresh.
     */
    private List<OpenTrip> tripList;
    /**
     * Set after the first fit and never reset, so it lasts for the fragment's lifetime.
     */
    private boolean cameraFitted = false;
    /**
     * True between onResume and onPause; scheduleRefresh checks it, so an answer arriving after
     * onPause posts no new refresh.
     */
    private boolean resumed = false;
    /**
     * Posting on the main looper keeps the refreshes and the map calls on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            setData();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AdminPresenterImpl(this);
        institutionId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("TINSTITUION_ID", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_map, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.bus_running_trips));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.admin_map);
        // onMapReady may run before or after the first trip list arrives.
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                    ((BusTrackActivity) getActivity()).enableLocation();
                }
                // Returning false keeps the map's own move to the user's location.
                return false;
            }
        });
        // Request code 0 is the one onRequestPermissionsResult handles.
        if (PermissionHandler.getInstance().checkLocationPermission(getActivity(), this, 0)) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        // Trips that arrived before the map are drawn now.
        if (tripList != null) {
            showAllTrips(tripList);
        } else {
            focusCurrentLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for request code 0 after the map is ready turns on the my-location layer; a
        // denial or a grant before onMapReady changes nothing here.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(true);
            // With both providers off, the activity is asked to enable location instead of the map
            // being centred.
            if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                ((BusTrackActivity) getActivity()).enableLocation();
            } else {
                focusCurrentLocation();
            }
        }
    }

    /**
     * Centres on the device's last fix. Does nothing before the map is ready or without a fix.
     */
    public void focusCurrentLocation() {
        if (mGoogleMap != null) {
            Location location = LocationService.getInstance().getLocation();
            if (location != null) {
                // Zoom 12 with no bearing or tilt gives a flat, north-up view around the fix.
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(12).bearing(0).tilt(0).build()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Each resume loads at once rather than waiting a full interval.
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Removes the pending refresh so no request is sent while the screen is hidden.
        handler.removeCallbacks(refresh);
    }

    /**
     * Without an institution id there is nothing to ask for.
     */
    private void setData() {
        if (institutionId != 0) {
            mPresenter.getAllTrips(String.valueOf(institutionId));
        }
    }

    /**
     * The next refresh is asked for only once the previous one has answered, so requests never
     * overlap.
     */
    private void scheduleRefresh() {
        // Removing first keeps at most one refresh pending, even if two answers arrive.
        handler.removeCallbacks(refresh);
        if (resumed) {
            handler.postDelayed(refresh, getResources().getInteger(R.integer.get_location_for_trip_interval_ms));
        }
    }

    @Override
    public void showProgress() {
        // Only the first load shows the dialog; refreshes redraw quietly.
        if (tripList == null) {
            if (pdProgress == null) {
                pdProgress = DialogHandler.getInstance().createProgress(getActivity());
            }
            pdProgress.show();
        }
    }

    @Override
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        // A refresh that fails after a successful load keeps the old markers and only schedules
        // the next try.
        if (tripList == null) {
            DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
        }
        // Errors also schedule a refresh, so polling continues after a failed request.
        scheduleRefresh();
    }

    @Override
    public void showAllTrips(List<OpenTrip> tripList) {
        // Stored even before the map is ready, so onMapReady can draw it and showProgress stops
        // showing the dialog.
        this.tripList = tripList;
        if (mGoogleMap != null) {
            // Markers are redrawn from scratch on every answer, so trips missing from the new list
            // lose their marker.
            mGoogleMap.clear();
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            // Counts only trips with parseable coordinates; bounds.build() throws when no point
            // was included, hence the check below.
            int drawn = 0;
            for (OpenTrip trip : tripList) {
                LatLng position;
                try {
                    // parseDouble throws NullPointerException for null and NumberFormatException
                    // for bad text; both are RuntimeExceptions and are caught below.
                    position = new LatLng(Double.parseDouble(trip.getLatitude()), Double.parseDouble(trip.getLongitude()));
                } catch (RuntimeException e) {
                    // A trip whose bus has not sent a position yet has no marker.
                    continue;
                }
                // Anchored at the bottom centre so the pin's tip sits on the bus position.
                mGoogleMap.addMarker(new MarkerOptions()
                        .position(position)
                        .title(trip.getTripId())
                        .anchor(0.5f, 1.0f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_pin)));
                bounds.include(position);
                drawn++;
            }
            // The camera is fitted to the buses once, so a refresh does not undo the user's view.
            // Before its first layout the map has no size yet, so the screen's size stands in.
            if (drawn > 0 && !cameraFitted) {
                View map = getView();
                int width = map != null && map.getWidth() > 0 ? map.getWidth() : getResources().getDisplayMetrics().widthPixels;
                int height = map != null && map.getHeight() > 0 ? map.getHeight() : getResources().getDisplayMetrics().heightPixels;
                // The 100 px padding keeps the outermost markers away from the map's edges.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), width, height, 100));
                cameraFitted = true;
            }
        }
        // Reached even before the map is ready, so polling does not depend on the map.
        scheduleRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refresh);
        // The pending refresh is removed before the presenter is told, so no new load starts from
        // a destroyed fragment.
        mPresenter.onDestroy();
    }
}
