/*
 * Shows the open trips of the institution stored in preferences as markers on a Google map and
 * keeps them refreshed. On start and resume the fragment asks the presenter for one fetch, whose
 * success callback draws markers. It also starts a service that re-fetches on a timer and redraws
 * through the static moveMarkerDynamically. The map lives in a static field so that static call
 * can reach it: it is set in onMapReady and cleared in onDestroy, and showAllConsolidatedTrips and
 * moveMarkerDynamically do nothing while it is null. Pause, stop and detach each stop the service,
 * and location permission and settings decide whether the camera centres on the user.
 */
package com.peltavio.trakkerz.map.admin.adminconsolidated;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.peltavio.adapter.OpenTripsAdapter;
import com.peltavio.handlers.AnalyticsHandler;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.handlers.LocationService;
import com.peltavio.handlers.PermissionHandler;
import com.peltavio.vModel.ConsolidatedOpenTrip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminConsolidatedMapFragment extends Fragment implements AdminConsolidatedMapView, OnMapReadyCallback {

    private AdminConsolidatedPresenter mPresenter;
    private Dialog pdProgress;

    /**
     * Static so the service's static redraw draws on this same map; null before onMapReady and
     * after onDestroy.
     */
    private static GoogleMap mGoogleMap;

    Runnable runnableCode;
    Handler handler;

    private OpenTripsAdapter openTripsAdapter;

    private Map<Integer, Boolean> mapFilteredTrips = new HashMap<>();
    private List<ConsolidatedOpenTrip> tripList;
    ListView parent_code;
    SharedPreferences sharedPreferences;
    /**
     * Stays 0 when no id is stored or preferences could not be read; setData then skips the fetch.
     */
    private int institutionId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AdminConsolidatedPresenterImpl(this);

        AnalyticsHandler.getInstance().logEvent(this.getClass().getSimpleName(),
                "Consolidated Group invoked");

        // A failure reading preferences is only printed, leaving institutionId at 0.
        try {
            sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            institutionId = sharedPreferences.getInt(
                    "TINSTITUION_ID", 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_map, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Consolidated");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.admin_map);
        // The map is delivered later to onMapReady; trips fetched before then are stored in
        // tripList but not drawn.
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
        initActions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_admin_filter_trips, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // The filter item is consumed with no action and returns true.
            case R.id.action_admin_filter_trips:
                break;
            // The toolbar up arrow acts like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // 200 pixels of top and bottom padding move the map controls and the camera's centre point
        // inward.
        mGoogleMap.setPadding(0,200,0,200);

        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // If neither network nor GPS location is on, the host activity, cast to
                // BusTrackActivity, is asked to enable location. Returning false keeps the map's
                // default my-location behaviour.
                if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                    ((BusTrackActivity) getActivity()).enableLocation();
                }
                return false;
            }
        });

        // Request code 0 matches the case in onRequestPermissionsResult, which repeats these
        // enable-and-focus steps after a grant.
        if (PermissionHandler.getInstance().checkLocationPermission(getActivity(), this, 0)) {
            // update the location
            mGoogleMap.setMyLocationEnabled(true);
            if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                ((BusTrackActivity) getActivity()).enableLocation();
            } else {
                focusCurrentLocation();
            }
        }
    }

    public void focusCurrentLocation() {
        if (mGoogleMap != null) {
            // Nothing happens if the map isn't ready or no location is known yet.
            Location currentLocation = LocationService.getInstance().getLocation();
            if (currentLocation != null) {
                final double latitude = currentLocation.getLatitude();
                final double longitude = currentLocation.getLongitude();
                // Centres on the user at zoom 10, north up, tilted 15 degrees.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(10.0f).bearing(0).tilt(15).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Proceeds only if the first permission was granted and the map still exists. It
                // then checks fine or coarse permission directly, because setMyLocationEnabled
                // needs one of them.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGoogleMap != null) {
                    if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            || (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        mGoogleMap.setMyLocationEnabled(true);
                        if (!LocationService.getInstance().isNetworkEnabled() && !LocationService.getInstance().isGPSEnabled()) {
                            ((BusTrackActivity)getActivity()).enableLocation();
                        } else {
                            focusCurrentLocation();
                        }
                    }
                }
                break;
        }
    }

    private void initControls() {
    }

    private void initActions() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume both fetch, so an ordinary start sends two requests. Starting a
        // service that is already running does not create a second instance.
        setData();
        getActivity().startService(new Intent(getActivity(), ConsolidateMoveMarkerOnMapService.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
        getActivity().startService(new Intent(getActivity(), ConsolidateMoveMarkerOnMapService.class));
    }

    @Override
    public void onStop() {
        // Because onPause already stops the service, markers only move while the fragment is
        // resumed.
        super.onStop();
        getActivity().stopService(new Intent(getActivity(),
                ConsolidateMoveMarkerOnMapService.class));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().stopService(new Intent(getActivity(),
                ConsolidateMoveMarkerOnMapService.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().stopService(new Intent(getActivity(),
                ConsolidateMoveMarkerOnMapService.class));
    }

    private void setData() {

        try
        {
            // An id of 0 skips the request here, while the service's timer sends it anyway.
            if (institutionId != 0) {
                // Concatenating with the empty string turns the int id into its decimal text.
                mPresenter.getAllConsolidatedTrips("" + institutionId);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void showProgress() {
        // One dialog is created lazily and reused for every fetch.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity());
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Guards against a hide before any show and against dismissing an already hidden dialog.
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    @Override
    public void showError(String message) {
        // Errors from the request, the HTTP status and the server's message all surface through
        // this dialog.
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void showAllConsolidatedTrips(final List<ConsolidatedOpenTrip> tripList) {
        // Removes every marker, then adds one per trip. Coordinates arrive as strings, and a
        // malformed one makes Double.parseDouble throw, ending the loop.
        this.tripList = tripList;

        if (mGoogleMap != null) {
            mGoogleMap.clear();

            for (int i = 0; i < tripList.size(); i++) {
                // Uses the default bottom-centre anchor and no rotation, and puts the trip id into
                // the snippet.
                mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(tripList.get(i).
                                getGpsLat()), Double.parseDouble(tripList.get(i).
                                getGpsLng())))
                        .snippet(tripList.get(i).getTripId())
                        .flat(true)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.vawsummm1)));
            }
        }
    }

    /**
     * Draws on the static map without a null check, so it needs onMapReady to have run.
     */
    protected static Marker createMarker(double latitude, double longitude, String title, int iconResID) {
        return mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .anchor(0.5f, 0.5f)
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(iconResID)));
    }

    /**
     * Redraws every trip from scratch. Unlike showAllConsolidatedTrips, it puts the trip id in the title,
     * centres the icon and rotates it 90 degrees clockwise.
     */
    public static void moveMarkerDynamically(final List<ConsolidatedOpenTrip> tripList) {
        // Reached from the service's success callback on each poll. When no live fragment has a
        // map, the result is dropped.
        if (mGoogleMap != null) {
            mGoogleMap.clear();
            for (int i = 0; i < tripList.size(); i++) {
                double dLatitude = Double.parseDouble(tripList.get(i).getGpsLat());
                double dLongitude = Double.parseDouble(tripList.get(i).getGpsLng());

                mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(tripList.get(i)
                                .getGpsLat()), Double.parseDouble(tripList.get(i)
                                .getGpsLng())))
                        .title(tripList.get(i).getTripId())
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .rotation(90)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.vawsummm1)));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the presenter turns late responses into no-ops. Clearing the static map stops
        // the service's redraws and releases the map.
        mPresenter.onDestroy();
        mGoogleMap = null;
    }
}
