/*
 * Runs the bus-tracking screen. On creation it reads an institution id from default preferences
 * and, if a stored profile is marked valid, asks a presenter to create a minified person record
 * labelled Admin or Parent by the main activity's user type. The presenter answers through this
 * class's view callbacks: they show or hide a progress dialog, report errors, or on success save
 * the returned person id and load GroupListFragment. Separately, enableLocation checks location
 * settings through Google Play services, and an accepted resolution dialog makes the map fragment
 * in the container focus on the current location.
 */
package com.peltavio.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.peltavio.R;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.handlers.FragmentHandler;
import com.peltavio.handlers.ObjectMoverHelper;
import com.peltavio.myinterface.CreateMinifiedPersonView;
import com.peltavio.trakkerz.GroupListFragment;
import com.peltavio.trakkerz.map.admin.AdminMapFragment;
import com.peltavio.trakkerz.map.driver.DriverMapFragment;
import com.peltavio.trakkerz.map.parent.ParentMapFragment;
import com.peltavio.trakkerz.tjoingroup.entercode.GetRoutesByCodePresenter;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.TagSingleton;
import com.peltavio.vModel.CreateMinifiedPersonModel;
import com.peltavio.vPresenter.CreateMinifiedPersonPresenter;
import com.peltavio.vPresenterImplementor.CreateMinifiedPersonPresenterImplementor;

public class BusTrackActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        CreateMinifiedPersonView{
    // Request code for the location settings resolution dialog
    private static final int REQUEST_CHECK_SETTINGS_GPS = 1000;
    private SharedPreferences sharedPreferences;
    /**
     * Null when the TPARENT_CODE key has never been stored.
     */
    private String parentCode;
    /**
     * Falls back to 0 when TINSTITUION_ID is absent, and that 0 is still sent to the presenter.
     */
    private int institutionId;
    /**
     * Built on the first showProgress call and reused for every later show and hide.
     */
    private Dialog pdProgress;
    private GetRoutesByCodePresenter mPresenter;
    private CreateMinifiedPersonPresenter createMinifiedPersonPresenter;
    private GoogleApiClient googleApiClient;
    /**
     * Starts as an empty string so the equals checks below do not throw when MainActivity.mAct is
     * null; an empty value is not "3", so it leads to the Parent branch.
     */
    private String mLoggedInType = "";
    ProfileDetails profileDetails;
    /**
     * Inside the anonymous ResultCallback, this refers to the callback, so the resolution dialog
     * needs this helper to get the activity.
     */
    private AppCompatActivity getActivityContext() {
        return BusTrackActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_tracking_layout1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.white)));
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Null is returned when the key is missing.
        parentCode = sharedPreferences.getString("TPARENT_CODE", null);
        institutionId = sharedPreferences.getInt("TINSTITUION_ID", 0);
        // The presenter must exist before the next call, which sends the profile request through
        // it.
        createMinifiedPersonPresenter = new CreateMinifiedPersonPresenterImplementor(this, this);
        getCreateMenifiedPP();
    }
    /**
     * Returns without any request when no valid profile is stored. The request is asynchronous,
     * and its outcome arrives at showError or getCreateMinifiedPersonSuccess.
     */
    public void getCreateMenifiedPP() {
        ProfileDetails profileDetails = getProfileDetails();
        if (profileDetails == null) {
            return;
        }
        String userName = profileDetails.getUserName().trim();
        String password = profileDetails.getPassword().trim();
        String firstName = profileDetails.getProfileName().trim();
        String lastName = profileDetails.getProfileName().trim();
        String mobileNumber = profileDetails.getMobileNumber().trim();
        // Token is read from the app's own preference helper and sent with the profile fields.
        String FCMToken = AppInfoInPreference.getGCMREGID(getApplicationContext());
        try {
            if(MainActivity.mAct!=null){
                mLoggedInType = MainActivity.mAct.getUserType();
            }
            // A null user type sends no request at all, and no error is shown.
            if(mLoggedInType!=null) {
                // Only "3" is sent as Admin. Every other value, including the empty default, is
                // sent as Parent.
                if (mLoggedInType.equals("3")) {
                    createMinifiedPersonPresenter.CreateMinifiedPersonProfile(userName, password, firstName, lastName, FCMToken, "Admin", mobileNumber, institutionId);
                } else {
                    createMinifiedPersonPresenter.CreateMinifiedPersonProfile(userName, password, firstName, lastName, FCMToken, "Parent", mobileNumber, institutionId);
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored profile only when its message field equals "1", and null in every other
     * case. Callers treat null as meaning no request should be made.
     */
    public ProfileDetails getProfileDetails() {
        ProfileDetails profileDetails = AppInfoInPreference.getFromPrefProfileDetails(getBaseContext());
        if(profileDetails==null)
            return null;
        if(profileDetails.getMessage().equals("1")){
            return profileDetails;
        } else
            return null;
    }
    /**
     * The client is built once and kept; later calls reconnect it only if it is not connected. The
     * settings check is issued right after connect() rather than from onConnected.
     */
    public void enableLocation() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
        } else if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: updates are wanted every 30 s but may arrive as often as
        // every 5 s.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Asks Play services to show the settings dialog without its option to never ask again.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location requests here.
                        break;
                    // The dialog's outcome returns to onActivityResult with request code 1000.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(getActivityContext(), REQUEST_CHECK_SETTINGS_GPS);

                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        break;
                }
            }
        });
    }
    /**
     * Empty bodies only satisfy the GoogleApiClient callback interfaces; connection state is never
     * acted on.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * Only the location-settings request code is handled. On RESULT_OK the fragment in the
     * container is checked against the three map types, and the matching one is told to focus on
     * the current location. A cancel or any other result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS_GPS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // May be null when nothing has been loaded into the container yet, in
                        // which case the accepted settings change has no visible effect.
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_my_groups_fragment_container);
                        if (fragment != null) {
                            if (fragment instanceof AdminMapFragment) {
                                ((AdminMapFragment) fragment).focusCurrentLocation();
                            } else if (fragment instanceof DriverMapFragment) {
                                ((DriverMapFragment) fragment).focusCurrentLocation();
                            } else if (fragment instanceof ParentMapFragment) {
                                ((ParentMapFragment) fragment).focusCurrentLocation();
                            }

                        }

                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        break;
                }

        }
    }

    @Override
    public void showProgress() {
        // Lazy creation means repeated shows reuse one dialog rather than stacking several.
        if(pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this);
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // The guard makes hideProgress a no-op if called before any show or after the dialog has
        // already closed.
        if(pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }
    @Override
    public void showError(String message) {
        // Each error opens its own dialog with a fixed title and the presenter's message.
        DialogHandler.getInstance().show(this, getString(R.string.error_title), message);
    }

    @Override
    public void getCreateMinifiedPersonSuccess() {
        // The presenter leaves its response in ObjectMoverHelper under this key before calling
        // back; a null result would throw on the next line.
        CreateMinifiedPersonModel obj = (CreateMinifiedPersonModel) ObjectMoverHelper.getObjectForKey("CREATE_MINIFY_PARENT_RESPONSE");
        obj.getParentGroupList();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        // apply() writes asynchronously, so the id is also handed straight to TagSingleton below
        // rather than read back from preferences.
        editor1.putString("PP_PERSON_ID", obj.getId());
        editor1.apply();
        // User type is read again because MainActivity may have set it after onCreate ran.
        if(MainActivity.mAct!=null) {
            mLoggedInType = MainActivity.mAct.getUserType();
        }
        // When the type is null, the id is still saved but no fragment is loaded.
        if (mLoggedInType != null) {
            // Both user types store the same id and load GroupListFragment into the container,
            // using 0 as the handler's second argument.
            if (mLoggedInType.equals("3")) {
                TagSingleton.getInstance().setString(obj.getId());
                FragmentHandler.getInstance().loadFragment(getSupportFragmentManager(), 0, R.id.fl_my_groups_fragment_container, GroupListFragment.class);
            } else {
                TagSingleton.getInstance().setString(obj.getId());
                FragmentHandler.getInstance().loadFragment(getSupportFragmentManager(), 0, R.id.fl_my_groups_fragment_container, GroupListFragment.class);
            }
        }
    }


}
