/*
 * Reads the group, stop and coordinates from the intent, or takes the device's newest fix, and
 * preselects the stored distance. Saving requires a group and coordinates, then sends person,
 * group, distance, coordinates and stop id through the REST client. Only a reply that is OK stores
 * the distance and coordinates locally and closes the screen. Any failure hides the progress
 * dialog and shows an error, leaving the screen open to try again.
 */
package com.peltavio.locationpreference;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.handlers.LocationService;
import com.peltavio.handlers.PreferenceHandler;
import com.peltavio.vModel.SavePreferencesRs;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Where the person wants to hear that the bus is near, and how near: a bus stop of the group (from
 * BusStopsListActivity: "GroupId", "GroupName", "GroupLat", "GroupLnt", "BusStopId") or, from the
 * map screens ("group_id" only), the device's current location. The choice is sent to the server
 * and kept in PreferenceHandler.
 */
public class LocationPreferencesActivity extends AppCompatActivity implements View.OnClickListener {

    /** The proximity distance, in metres, when none was chosen before. */
    private static final int DEFAULT_DISTANCE = 500;

    /**
     * "GroupId" wins over "group_id" when both are present; with neither, save refuses.
     */
    private String groupId;
    private String busStopId;
    /**
     * latitude and longitude count only while hasLocation is true; otherwise save stops before
     * sending them.
     */
    private double latitude;
    private double longitude;
    private boolean hasLocation;
    private RadioGroup rgDistance;
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_preferences);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        getSupportActionBar().setTitle(getString(R.string.menu_location_preferences));

        groupId = getIntent().getStringExtra("GroupId");
        if (groupId == null) {
            groupId = getIntent().getStringExtra("group_id");
        }
        busStopId = getIntent().getStringExtra("BusStopId");
        String groupName = getIntent().getStringExtra("GroupName");

        TextView tvGroup = (TextView) findViewById(R.id.tv_location_preferences_group);
        TextView tvPlace = (TextView) findViewById(R.id.tv_location_preferences_place);
        rgDistance = (RadioGroup) findViewById(R.id.rg_location_preferences_distance);
        Button btnSave = (Button) findViewById(R.id.btn_location_preferences_save);

        tvGroup.setText(groupName);
        tvGroup.setVisibility(groupName == null ? View.GONE : View.VISIBLE);

        // A stop id selects the stop case, whose coordinates come from the "GroupLat" and
        // "GroupLnt" extras instead of the device.
        if (busStopId != null) {
            hasLocation = readStop(getIntent().getStringExtra("GroupLat"), getIntent().getStringExtra("GroupLnt"));
            tvPlace.setText(getString(R.string.bus_preferences_at_stop));
        } else {
            // Without a stop, the request carries "0" as the stop id.
            busStopId = "0";
            // Read once here, so a fix that appears later is not picked up; with no fix,
            // hasLocation stays false.
            Location location = LocationService.getInstance().getLocation();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                hasLocation = true;
            }
            tvPlace.setText(getString(R.string.bus_preferences_at_current_location));
        }

        // Only 1000, 2000 and 5000 map to their own buttons; any other stored value, 500 included,
        // checks the 500 button.
        checkDistance(PreferenceHandler.getInstance().getLocationPreferencesProximityDistance());
        btnSave.setOnClickListener(this);
    }

    private boolean readStop(String lat, String lng) {
        try {
            latitude = Double.parseDouble(lat);
            longitude = Double.parseDouble(lng);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void checkDistance(int metres) {
        switch (metres) {
            case 1000:
                rgDistance.check(R.id.rb_location_preferences_1000);
                break;
            case 2000:
                rgDistance.check(R.id.rb_location_preferences_2000);
                break;
            case 5000:
                rgDistance.check(R.id.rb_location_preferences_5000);
                break;
            default:
                rgDistance.check(R.id.rb_location_preferences_500);
                break;
        }
    }

    /**
     * The reverse of checkDistance; with no button checked it returns the default of 500.
     */
    private int checkedDistance() {
        int checked = rgDistance.getCheckedRadioButtonId();
        if (checked == R.id.rb_location_preferences_1000) {
            return 1000;
        } else if (checked == R.id.rb_location_preferences_2000) {
            return 2000;
        } else if (checked == R.id.rb_location_preferences_5000) {
            return 5000;
        }
        return DEFAULT_DISTANCE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_location_preferences_save) {
            save();
        }
    }

    private void save() {
        if (TextUtils.isEmpty(groupId)) {
            DialogHandler.getInstance().show(this, getString(R.string.error_title), getString(R.string.bus_error_no_group));
            return;
        }
        if (!hasLocation) {
            DialogHandler.getInstance().show(this, getString(R.string.error_title), getString(R.string.bus_error_no_location));
            return;
        }
        final int distance = checkedDistance();
        // Read from default shared preferences under "IDS"; null when nothing is stored there.
        String personId = PreferenceManager.getDefaultSharedPreferences(this).getString("IDS", null);
        // Created once and reused by later saves.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this);
        }
        pdProgress.show();
        Call<SavePreferencesRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService()
                .saveLocationPreferences(personId, groupId, distance, latitude, longitude, busStopId);
        call.enqueue(new Callback<SavePreferencesRs>() {
            @Override
            public void onResponse(Call<SavePreferencesRs> call, Response<SavePreferencesRs> response) {
                // An HTTP error shows the response message, and a body that is not OK shows its
                // own message; only the remaining case stores and closes.
                if (!response.isSuccessful()) {
                    showError(response.message());
                } else if (!response.body().isOk()) {
                    showError(response.body().getMessage());
                } else {
                    // Stored before the finishing check, so the choice is kept even when the
                    // screen is already closing.
                    PreferenceHandler.getInstance().saveLocationPreferences(distance, latitude, longitude);
                    // When the activity is finishing, its dialog and toast are left alone.
                    if (!isFinishing()) {
                        hideProgress();
                        Toast.makeText(LocationPreferencesActivity.this, getString(R.string.bus_preferences_saved), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<SavePreferencesRs> call, Throwable t) {
                showError(t.getLocalizedMessage());
            }
        });
    }

    private void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    private void showError(String message) {
        if (!isFinishing()) {
            hideProgress();
            DialogHandler.getInstance().show(this, getString(R.string.error_title), message);
        }
    }
}
