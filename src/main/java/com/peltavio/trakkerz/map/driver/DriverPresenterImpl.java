/*
 * Each action shows progress and runs one asynchronous request. When the request finishes, it
 * hides progress and calls one view method for the result. Starting and ending a trip call the
 * REST client directly through Retrofit's enqueue, while leaving a group goes through
 * ExitGroupInteractorImpl with this presenter as listener. Requests are refused when there is no
 * view, and replies check the view again, but the writes to preferences and TagSingleton happen
 * either way.
 */
package com.peltavio.trakkerz.map.driver;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.trakkerz.ExitGroupInteractor;
import com.peltavio.trakkerz.ExitGroupInteractorImpl;
import com.peltavio.trakkerz.OnExitGroupFinishedListener;
import com.peltavio.util.TagSingleton;
import com.peltavio.vModel.EndTripRs;
import com.peltavio.vModel.OpenTrip;
import com.peltavio.vModel.StartTripRs;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts and ends trips and takes the person out of a group, for a DriverMapView.
 * A started trip is kept where the trip screens and services read it: "VSM_TRIP_ID" (the trip this
 * device runs, whose position UpdateLocationForTripService sends) and "TTRIPP_ID" with
 * "T_GROUP_OPEN" true (the trip MoveMarkerOnMapService follows) in the default preferences, and
 * TagSingleton (the trip End Trip ends). Ending it drops "VSM_TRIP_ID" and sets "T_GROUP_OPEN"
 * false. Replies that arrive after onDestroy are dropped.
 */
public class DriverPresenterImpl implements DriverPresenter, OnExitGroupFinishedListener {

    /**
     * Set to null by onDestroy; every entry point and reply checks it before use.
     */
    private DriverMapView driverMapView;
    private final ExitGroupInteractor exitGroupInteractor;

    public DriverPresenterImpl(DriverMapView driverMapView) {
        this.driverMapView = driverMapView;
        this.exitGroupInteractor = new ExitGroupInteractorImpl();
    }

    @Override
    public void startTrip(String sourceId, String destinationId, String startedBy, String groupId, String institutionId, String routeId, String agent) {
        // No request is made once the screen has gone.
        if (driverMapView == null) {
            return;
        }
        // A trip needs its direction: pickup or drop must be chosen first.
        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(destinationId)) {
            driverMapView.showStartTripError(App.getAppContext().getString(R.string.error_select_trip_type));
            return;
        }
        driverMapView.showProgress();
        Call<StartTripRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService()
                .startTrip(sourceId, destinationId, startedBy, groupId, institutionId, routeId, agent);
        // The request runs off the calling thread; Retrofit on Android delivers these callbacks on
        // the main thread, so the view is updated there.
        call.enqueue(new Callback<StartTripRs>() {
            @Override
            public void onResponse(Call<StartTripRs> call, Response<StartTripRs> response) {
                // An HTTP error shows the status text; a reply with isOk false or no trip shows
                // the server's message.
                if (!response.isSuccessful()) {
                    onStartTripError(response.message());
                } else if (!response.body().isOk() || response.body().getOpenTrip() == null) {
                    onStartTripError(response.body().getMessage());
                } else {
                    OpenTrip trip = response.body().getOpenTrip();
                    // Stored before the view check, so a trip that starts after the screen is gone
                    // is still recorded for the services; apply writes in the background.
                    PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit()
                            .putString("VSM_TRIP_ID", trip.getTripId())
                            .putString("TTRIPP_ID", trip.getTripId())
                            .putBoolean("T_GROUP_OPEN", true)
                            .apply();
                    // End Trip later reads this id from TagSingleton.
                    TagSingleton.getInstance().setString(trip.getTripId());
                    if (driverMapView != null) {
                        driverMapView.hideProgress();
                        driverMapView.tripStarted();
                    }
                }
            }

            @Override
            public void onFailure(Call<StartTripRs> call, Throwable t) {
                // A network failure or an unreadable reply ends up here with the exception's
                // message.
                onStartTripError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Shared by every start failure: hides progress before the error dialog.
     */
    private void onStartTripError(String message) {
        if (driverMapView != null) {
            driverMapView.hideProgress();
            driverMapView.showStartTripError(message);
        }
    }

    @Override
    public void endTrip(String tripId, String endedBy) {
        if (driverMapView == null) {
            return;
        }
        driverMapView.showProgress();
        // Ends whichever trip id the caller passes; DriverMapFragment passes the one held in
        // TagSingleton.
        Call<EndTripRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().endTrip(tripId, endedBy);
        call.enqueue(new Callback<EndTripRs>() {
            @Override
            public void onResponse(Call<EndTripRs> call, Response<EndTripRs> response) {
                if (!response.isSuccessful()) {
                    onEndTripError(response.message());
                } else if (!response.body().isOk()) {
                    onEndTripError(response.body().getMessage());
                } else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
                    // Removing this stops UpdateLocationForTripService from sending positions;
                    // "TTRIPP_ID" and TagSingleton are left as they are.
                    editor.remove("VSM_TRIP_ID");
                    editor.putBoolean("T_GROUP_OPEN", false);
                    editor.apply();
                    if (driverMapView != null) {
                        driverMapView.hideProgress();
                        driverMapView.tripEnded();
                    }
                }
            }

            @Override
            public void onFailure(Call<EndTripRs> call, Throwable t) {
                onEndTripError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * The same pattern as onStartTripError, for end-trip failures.
     */
    private void onEndTripError(String message) {
        if (driverMapView != null) {
            driverMapView.hideProgress();
            driverMapView.showEndTripError(message);
        }
    }

    @Override
    public void exitGroup(String personId, String groupId, int confirm) {
        if (driverMapView != null) {
            driverMapView.showProgress();
            // The outcome comes back to onExitGroupError or onExitGroupSuccess of this presenter.
            exitGroupInteractor.exitGroup(personId, groupId, confirm, this);
        }
    }

    @Override
    public void onExitGroupError(String message) {
        if (driverMapView != null) {
            driverMapView.hideProgress();
            driverMapView.showExitGroupError(message);
        }
    }

    @Override
    public void onExitGroupSuccess() {
        if (driverMapView != null) {
            driverMapView.hideProgress();
            driverMapView.groupExited();
        }
    }

    @Override
    public void onDestroy() {
        // Requests already sent still finish; only their view calls are skipped.
        driverMapView = null;
    }
}
