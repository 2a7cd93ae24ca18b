package com.peltavio.trakkerz.map.movemarkerservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.trakkerz.map.driver.AdminTripFragment;
import com.peltavio.trakkerz.map.locationbytripid.GetLocationsByTripIdInteractor;
import com.peltavio.trakkerz.map.locationbytripid.GetLocationsByTripIdInteractorImpl;
import com.peltavio.trakkerz.map.locationbytripid.GetLocationsByTripIdModel;
import com.peltavio.trakkerz.map.locationbytripid.OnGetLocationByTripIdFinishedListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This service is used to move a marker on the map. The coordinates used to change the moving articles
 * on a map is retrieved from the Rest call. The interval of time is specified using the 
 * "update_location_for_trip_interval_ms" integer resource.
 */
public class MoveMarkerOnMapService extends Service implements OnGetLocationByTripIdFinishedListener {

	private GetLocationsByTripIdInteractor getLocationsByTripIdInteractor;
	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Stops overlapping requests. It is set before a lookup is queued and cleared by either
	 * callback, so at most one trip lookup is pending.
	 */
	private boolean isLoading = false;
	// Binder given to clients
	private final IBinder mBinder = new LocalBinder();

	public double latitude, longitude;

	@Override
	public void onCreate() {
		super.onCreate();
		getLocationsByTripIdInteractor = new GetLocationsByTripIdInteractorImpl();
		// Poll period in milliseconds, read from an integer resource.
		int interval = getResources().getInteger(R.integer.update_location_for_trip_interval_ms);
		mTimerTask = new MyTimer();
		mTimer = new Timer();
		// The first run is immediate, then one every interval. At fixed rate, ticks that were
		// delayed run back to back to catch up.
		mTimer.scheduleAtFixedRate(mTimerTask, new Date(), interval);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service if it is killed. The intent is not redelivered.
		return START_STICKY;
	}
	/**
	 * Class used for the client Binder.
	 */
	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only classes in this package can get the service instance from the
		 * binder.
		 */
		MoveMarkerOnMapService getService() {
			// Return this instance so clients can call public methods
			return MoveMarkerOnMapService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void OnGetLocationByTripIdError(String message) {
		isLoading = false;
	}

	@Override
	public void OnGetLocationByTripIdSuccess(GetLocationsByTripIdModel getLocationByTripIdModel) {
		AdminTripFragment.moveMarkerDynamically(getLocationByTripIdModel);
		isLoading = false;
	}

	public class MyTimer extends TimerTask {
		@Override
		public void run() {
			try {
				if(!isLoading) {
					isLoading = true;
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MoveMarkerOnMapService.this);
					// The trip id and open flag are read fresh on every tick, so changes saved
					// elsewhere apply on the next poll. A missing trip id is passed on as null.
					String individualTripId = preferences.getString("TTRIPP_ID", null);
					boolean openTripStatus = preferences.getBoolean("T_GROUP_OPEN", false);
					if (openTripStatus) {
						getLocationsByTripIdInteractor.GetLocationByTripId(individualTripId
								, MoveMarkerOnMapService.this);
					} else {
						// No request is made, so allow the next tick to check again
						isLoading = false;
						// A toast needs a looper, which this Timer thread lacks, so it is shown from
						// the main thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MoveMarkerOnMapService.this, "Trip is not started.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			} catch (Exception e) {
				// Catching here keeps the Timer alive. An uncaught exception would end its thread
				// and stop all later ticks.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further runs of this task.
		if(mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
