package com.peltavio.trakkerz.map.driver;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.peltavio.R;
import com.peltavio.handlers.LocationService;
import com.peltavio.vModel.UpdateLocationForTripRs;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends this device's position as the bus position of the trip it started, every
 * "update_location_for_trip_interval_ms". That trip is "VSM_TRIP_ID" in the default preferences,
 * kept by DriverPresenterImpl from the start of the trip to its end; a device that only watches a
 * trip sends nothing. Ticks without a trip or without a fix send nothing, and at most one upload is
 * pending at a time. A trip the server no longer runs (ended elsewhere) is forgotten.
 */
public class UpdateLocationForTripService extends Service {

    private TimerTask mTimerTask;
    private Timer mTimer;
    private volatile boolean isLoading = false;

    @Override
    public void onCreate() {
        super.onCreate();
        int interval = getResources().getInteger(R.integer.update_location_for_trip_interval_ms);
        mTimerTask = new MyTimer();
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), interval);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * One tick: uploads the position when this device runs a trip and a fix is known.
     */
    void uploadLocation() {
        if (isLoading) {
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String tripId = preferences.getString("VSM_TRIP_ID", null);
        if (tripId == null) {
            return;
        }
        Location location = LocationService.getInstance().getLocation();
        if (location == null) {
            return;
        }
        isLoading = true;
        Call<UpdateLocationForTripRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService()
                .updateLocationForTrip(tripId, location.getLatitude(), location.getLongitude());
        call.enqueue(new Callback<UpdateLocationForTripRs>() {
            @Override
            public void onResponse(Call<UpdateLocationForTripRs> call, Response<UpdateLocationForTripRs> response) {
                if (response.isSuccessful() && !response.body().isOk()
                        && tripId.equals(preferences.getString("VSM_TRIP_ID", null))) {
                    preferences.edit().remove("VSM_TRIP_ID").apply();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Call<UpdateLocationForTripRs> call, Throwable t) {
                isLoading = false;
            }
        });
    }

    private class MyTimer extends TimerTask {
        @Override
        public void run() {
            try {
                uploadLocation();
            } catch (Exception e) {
                // Keeps the timer alive for the next tick.
                isLoading = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
