/*
 * Screen listing the bus stops of one group, whose id and name arrive as intent extras. Requests
 * go through a BusStopsPresenterImpl, which shows the progress dialog, calls the interactor and
 * then calls back into showBusStopsList or showBusStopsListError. The rows are held in one
 * BusStopsListAdapter, which is created on the first non-empty result and updated in place
 * afterwards. Tapping a row opens LocationPreferencesActivity with that stop's group, coordinates
 * and stop id.
 */
package com.peltavio.trakkerz.parentbusview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.locationpreference.LocationPreferencesActivity;

import java.util.List;

public class BusStopsListActivity extends AppBaseActivity implements BusStopListView, AdapterView.OnItemClickListener {

    private String groupId, groupName;
    private ListView listView;
    private TextView group_name;
    private ImageView imageView;
    private BusStopsPresenter mvPresenter;
    public BusStopsListAdapter busStopsAdapter;
    private List<BusStopsModel> busStopsList;
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_list_layout);
        listView = (ListView) findViewById(R.id.bus_stops_list);
        imageView = (ImageView) findViewById(R.id.no_bus_stop);
        group_name = (TextView) findViewById(R.id.group_name);
        // The presenter keeps this activity as its view until onDestroy clears it, so results
        // arriving after the screen closes are dropped.
        mvPresenter = new BusStopsPresenterImpl(this);
        groupId = getIntent().getStringExtra("GroupId");
        groupName = getIntent().getStringExtra("GroupName");
        group_name.setText(groupName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list again on every resume, so coming back from the location preferences
        // screen reloads it.
        mvPresenter.GetBusStops(groupId);
    }

    private void setData() {

        // busStopsAdapter starts null on each new instance, so on a fresh create this branch asks
        // the presenter for the stops rather than attaching anything.
        if (busStopsAdapter != null) {
            listView.setAdapter(busStopsAdapter);
        } else {
            mvPresenter.GetBusStops(groupId);
        }

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the presenter before teardown, so its null checks skip any
        // callback that arrives afterwards.
        mvPresenter.onDestroy();
        super.onDestroy();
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
        // The progress dialog is built once and reused for later loads.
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
    public void showBusStopsListError(String message) {

        DialogHandler.getInstance().show(this,
                getString(R.string.error_title), message);
    }

    @Override
    public void showBusStopsList(List<BusStopsModel> busStopsList) {

        this.busStopsList = busStopsList;

        // An empty result shows the placeholder image and clears any existing adapter list.
        if (busStopsList.size() == 0 && busStopsList.isEmpty()) {
            if (busStopsAdapter != null)
                busStopsAdapter.updateAdapter(busStopsList);
            imageView.setVisibility(View.VISIBLE);

        } else {
            if (busStopsAdapter == null) {
                busStopsAdapter = new BusStopsListAdapter(BusStopsListActivity.this, busStopsList);
                listView.setAdapter(busStopsAdapter);
            } else {
                // Attaches the adapter if the list view has none before pushing the new rows into
                // it.
                if (listView.getAdapter() == null)
                    listView.setAdapter(busStopsAdapter);
                busStopsAdapter.updateAdapter(busStopsList);
            }

            imageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row's model from the list's own adapter, so the position maps to the same list
        // the rows were drawn from.
        BusStopsModel group = (BusStopsModel) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, LocationPreferencesActivity.class);

        intent.putExtra("GroupId", group.getGroupId());
        intent.putExtra("GroupName", groupName);
        intent.putExtra("GroupLat", group.getLat());
        // Intent extra keys are plain strings, so whatever reads this intent has to use the same
        // spellings, including GroupLnt.
        intent.putExtra("GroupLnt", group.getLng());
        intent.putExtra("BusStopId", group.getBusStopId());
        startActivity(intent);
    }
}
