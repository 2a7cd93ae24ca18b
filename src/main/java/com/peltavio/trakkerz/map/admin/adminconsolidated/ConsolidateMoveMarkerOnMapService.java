/*
 * Polls the consolidated trip list on a fixed-rate timer and passes each successful result to the
 * fragment's static moveMarkerDynamically. The timer starts in onCreate, first firing immediately
 * and then at a configured interval, and is cancelled in onDestroy. An isLoading flag is set
 * before each request and cleared by either callback, so ticks that find it set are skipped rather
 * than queued. The institution id is read from the default shared preferences again on every tick.
 */
package com.peltavio.trakkerz.map.admin.adminconsolidated;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.peltavio.R;
import com.peltavio.handlers.AnalyticsHandler;
import com.peltavio.vModel.ConsolidatedOpenTrip;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConsolidateMoveMarkerOnMapService extends Service implements OnGetAllTripsConsolidatedFinishedListener {

    private boolean isLoading = false;

    public double latitude;
    public double longitude;
    private AdminConsolidatedInteractor driverInteractor;
    private TimerTask mTimerTask;
    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        driverInteractor = new AdminConsolidatedInteractorImpl();

        // The polling period in milliseconds comes from an integer resource.
        int ms = getResources().getInteger(R.integer.update_location_for_trip_interval_ms);
        mTimerTask = new MyTimer();
        mTimer = new Timer();

        // new Date() as the first time fires immediately. Fixed-rate scheduling fires delayed runs
        // in quick succession to keep the original cadence.
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), ms);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it is recreated, and onCreate starts a fresh timer.
        return Service.START_STICKY;
    }

    @Override
    public void onGetAllTripsConsolidatedError(String message) {
        // Errors are not shown; clearing the flag lets the next tick retry.
        isLoading = false;
    }

    @Override
    public void onGetAllTripsConsolidatedSuccess(List<ConsolidatedOpenTrip> tripList) {
        AdminConsolidatedMapFragment.moveMarkerDynamically(tripList);
        isLoading = false;
    }

    public class MyTimer extends TimerTask {
        public MyTimer() {
            super();
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread. The request is asynchronous, so run returns
            // at once and the flag stays set until a callback clears it.
            try {
                // skip this tick while the previous request is still pending
                if (!isLoading) {
                    isLoading = true;
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(ConsolidateMoveMarkerOnMapService.this);
                    // Unlike the fragment, a missing id of 0 is still sent to the server.
                    int institutionId = sharedPreferences.getInt(
                            "TINSTITUION_ID", 0);
                    driverInteractor.getAllConsolidatedTrips("" + institutionId, ConsolidateMoveMarkerOnMapService.this);

                    AnalyticsHandler.getInstance().logEvent(this.getClass().getSimpleName(),
                            "Institution id : " + institutionId + " is running");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Bound clients reach this instance through LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimerTask != null) {
            // Cancelling both the task and the timer ends the timer thread, so no ticks follow
            // destruction.
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public class LocalBinder extends Binder {
        ConsolidateMoveMarkerOnMapService getService() {
            // Return this instance so clients can call public methods
            return ConsolidateMoveMarkerOnMapService.this;
        }
    }
}
