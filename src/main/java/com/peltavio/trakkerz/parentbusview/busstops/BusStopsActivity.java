/*
 * Screen showing a group's bus stops, with a tick and time for stops whose status is 1, using the
 * group id and name passed as intent extras. BusStopsNamePresenterImpl shows progress, fetches the
 * running status and calls showBusStopsName or showBusStopsNameError. One BusStopsNameAdapter is
 * created on the first non-empty result and updated in place after that. The group name becomes
 * the action bar title.
 */
package com.peltavio.trakkerz.parentbusview.busstops;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.trakkerz.parentbusview.BusStopsModel;

import java.util.List;

public class BusStopsActivity extends AppBaseActivity implements BusStopNameView {


    private String groupId, groupName;
    private ListView listView;
    private ImageView imageView;
    private BusStopsNamePresenter mvPresenter;
    public BusStopsNameAdapter busStopsAdapter;
    private List<BusStopsModel> busStopsList;
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_stops_layout);
        listView = (ListView) findViewById(R.id.bus_stop_name_list);
        imageView = (ImageView) findViewById(R.id.no_bus_stop);

        mvPresenter = new BusStopsNamePresenterImpl(this);
        groupId = getIntent().getStringExtra("GroupId");
        groupName = getIntent().getStringExtra("GroupName");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(groupName);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume so the status ticks reflect the latest data each time the
        // screen returns to the foreground.
        mvPresenter.GetBusRunningStatus(groupId);
    }

    @Override
    protected void onDestroy() {
        // Clearing the presenter's view keeps pending responses from reaching this activity after
        // it is destroyed.
        mvPresenter.onDestroy();
        super.onDestroy();
    }


    private void setData() {

        // On a fresh create the adapter is still null, so this requests the status instead of
        // attaching an adapter.
        if (busStopsAdapter != null) {
            listView.setAdapter(busStopsAdapter);
        } else {
            mvPresenter.GetBusRunningStatus(groupId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                handled = true;

                break;

            default:
                handled = super.onOptionsItemSelected(item);

                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void showProgress() {
        // Built lazily once and then reused by every load.
        if (pdProgress == null)
            pdProgress = DialogHandler.getInstance().createProgress(this);

        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    @Override
    public void showBusStopsNameError(String message) {

        DialogHandler.getInstance().show(this,
                getString(R.string.error_title), message);
    }

    @Override
    public void showBusStopsName(List<BusStopsModel> busStopsList) {

        this.busStopsList = busStopsList;

        // An empty result only shows the placeholder; the adapter and its current rows are left as
        // they are.
        if (busStopsList.size() == 0 && busStopsList.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);

        } else {
            if (busStopsAdapter == null) {
                busStopsAdapter = new BusStopsNameAdapter(BusStopsActivity.this, busStopsList);

                listView.setAdapter(busStopsAdapter);
            } else {
                // Attaches the adapter if the list view has none, then swaps in the new rows and
                // notifies.
                if (listView.getAdapter() == null)
                    listView.setAdapter(busStopsAdapter);
                busStopsAdapter.updateAdapter(busStopsList);
            }

            imageView.setVisibility(View.GONE);
        }
    }
}
