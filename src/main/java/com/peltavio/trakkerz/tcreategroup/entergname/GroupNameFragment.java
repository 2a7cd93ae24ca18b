/*
 * Builds a form for naming a new group and choosing between a manual group and one tied to a bus
 * and driver. When the view is created it reads the institution id from default shared preferences
 * and asks two presenters for the institution's buses and drivers; their results fill the
 * autocomplete adapters, and picked items set deviceId and driverId. The create button routes
 * through createGroups to the group presenter, whose callbacks drive the progress dialog, error
 * dialog or closing of the activity. The presenters are built in onCreate and detached in
 * onDestroy.
 */
package com.peltavio.trakkerz.tcreategroup.entergname;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.adapter.BusListAdapter;
import com.peltavio.adapter.DriverListAdapter;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist.DriverListView;
import com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist.GetDriverListPresentor;
import com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist.GetDriverListPresentorImpl;
import com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist.GetDriversByInstitutionIdModel;
import com.peltavio.vModel.VehiclesByInstitutionIdModel;

import java.util.List;

public class GroupNameFragment extends Fragment implements CreateGroupView,BusListView,DriverListView {
    private CreateGroupPresentor mPresenter;
    private Dialog pdProgress;
    private EditText groupName;
    private BusListAdapter busAdapter;
    private GetBusListPresentor busListPresentor;
    private GetDriverListPresentor driverListPresentor;
    private List<VehiclesByInstitutionIdModel> busItems;
    private List<GetDriversByInstitutionIdModel> driverItems;
    private AutoCompleteTextView busName,driverName;
    int institutionId;
    /**
     * deviceId and driverId hold the ids of the last picked suggestions and stay null until the
     * user picks one.
     */
    private String stringName,driverId;
    private String deviceId;
    private RadioGroup radioGroup;
    private RadioButton mannual,withBus;
    private SharedPreferences sharedPreferences;
    private LinearLayout linearLayout;
    private DriverListAdapter driverAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each presenter receives this fragment as its view, so their results come back through
        // the interface methods below.
        this.mPresenter = new CreateGroupPresentorImpl(this);
        this.busListPresentor = new GetBusListPresentorImpl(this);
        this.driverListPresentor = new GetDriverListPresentorImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return inflater.inflate(R.layout.fragment_group_name, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Button create = (Button) view.findViewById(R.id.btn_enter_craete_group);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to 0 when the preference was never stored.
        institutionId = sharedPreferences.getInt("TINSTITUION_ID", 0);
        // Both lists are requested before the widgets are looked up; the replies come later and
        // are attached by showAllBus and showAllDriver.
        busListPresentor.getAllBus(institutionId + "");
        driverListPresentor.GetDriversByInstitutionId(institutionId+"");
        groupName = (EditText)view.findViewById(R.id.edt_enter_group_name);
        busName = (AutoCompleteTextView)view.findViewById(R.id.enter_bus_name);
        driverName= (AutoCompleteTextView)view.findViewById(R.id.enter_driver_name);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        mannual = (RadioButton)view.findViewById(R.id.mannual);
        withBus = (RadioButton)view.findViewById(R.id.vehicle);
        linearLayout = (LinearLayout)view.findViewById(R.id.by_bus_layout);

        // With a threshold of 1, suggestions appear after the first typed character.
        busName.setThreshold(1);
        driverName.setThreshold(1);
        // These adapters may still be null here, because they are created only when the list
        // replies arrive; the show methods attach them then.
        busName.setAdapter(busAdapter);
        driverName.setAdapter(driverAdapter);
        busName.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item comes from the adapter at the clicked position, so it matches the
                // filtered suggestion, not the full list index.
                VehiclesByInstitutionIdModel item = (VehiclesByInstitutionIdModel) adapterView.getAdapter().getItem(position);

                // Stored for createGroups; typing text without picking a suggestion leaves the
                // previous value.
                deviceId = item.getVehicleId();
                           }
        });
        driverName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetDriversByInstitutionIdModel item = (GetDriversByInstitutionIdModel) parent.getAdapter().getItem(position);

                driverId = item.getDriverId();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // A checked id of -1 means the selection was cleared, and then visibility is left
                // unchanged.
                if (null != radioButton && checkedId > -1) {
                 // Only the vehicle option shows the bus and driver pickers.
                 if (checkedId == R.id.vehicle){
                    linearLayout.setVisibility(View.VISIBLE);
                 }else {
                     linearLayout.setVisibility(View.GONE);
                 }
                }
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the id is -1, no button is found, and the toast branch
                // runs.
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                if(radioButton == mannual){
                    if (linearLayout.getVisibility() == View.VISIBLE){
                        linearLayout.setVisibility(View.GONE);
                    }
                    // Manual groups send "0" for vehicle and driver. The user's picks are saved
                    // and restored after the call, which reads the fields synchronously, so
                    // switching back to the vehicle option keeps them.
                    String pickedDeviceId = deviceId, pickedDriverId = driverId;
                    deviceId = "0";
                    driverId = "0";
                    createGroups();
                    deviceId = pickedDeviceId;
                    driverId = pickedDriverId;
                }else if(radioButton== withBus){
                    linearLayout.setVisibility(View.VISIBLE);
                    // If no bus was picked, deviceId is null and the presenter rejects it as an
                    // empty vehicle id before any request is made.
                    createGroups();
                } else {

                    Toast.makeText(getActivity(), "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
                }

                       }
        });





    }

    public void createGroups(){
        String personType;
        String personId =sharedPreferences.getString("IDS", null);
        personType = sharedPreferences.getString("TPERSON_TYPE", null);
        // The name is trimmed, so a name of only spaces becomes empty and fails validation.
        stringName = groupName.getText().toString().trim();
        // Besides the form values, fixed values are sent: link id "1", person type "Admin" and
        // isPublic 1.
        mPresenter.createGroup(institutionId,"1",stringName,"Admin",personId,deviceId,driverId,1);

    }



    @Override
    public void showProgress() {
        // The dialog is created once on first use and reused for later requests.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity());
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Dismisses only a showing dialog, so a call with nothing shown, or a second call, does
        // nothing.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void showError(String errorMessage) {
        // An empty or null message, such as a failed reply without a message, is shown as the
        // group-name-exists text.
        errorMessage = TextUtils.isEmpty(errorMessage)?getString(R.string.error_group_name_exist):errorMessage;
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), errorMessage);
    }

    @Override
    public void showAllDriver(List<GetDriversByInstitutionIdModel>driverItems) {
        this.driverItems = driverItems;
        // The first list creates and attaches the adapter; later lists reuse it and reattach it if
        // the view was rebuilt without one.
        if (driverAdapter == null) {
            driverAdapter = new DriverListAdapter(getActivity(), driverItems);
            driverName.setAdapter(driverAdapter);
        } else {
            // just update adapter
            if (driverName.getAdapter() == null)
                driverName.setAdapter(driverAdapter);
            driverAdapter.updateAdapter(driverItems);
        }

    }

    @Override
    public void showAllBus(List<VehiclesByInstitutionIdModel> busItems) {
        this.busItems = busItems;
        // Same pattern as the driver list: create once, then update in place.
        if (busAdapter == null) {
            busAdapter = new BusListAdapter(getActivity(), busItems);
            busName.setAdapter(busAdapter);
        } else {
            // just update adapter
            if (busName.getAdapter() == null)
                busName.setAdapter(busAdapter);
            busAdapter.updateAdapter(busItems);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenters are released with the fragment, so they survive view recreation.
        mPresenter.onDestroy();
        busListPresentor.onDestroy();
        driverListPresentor.onDestroy();
    }

    @Override
    public void groupCreated() {
        // A successful create closes the whole hosting activity.
        getActivity().finish();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreateView arrives as the home item and behaves like the
            // back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
