/*
 * Shows the signed-in user's groups in a list and sends list taps and context-menu picks to the
 * matching screen. The fragment is the view for GetGroupListPresenter. It asks for the list in
 * onStart and onResume and receives it in showGroups, which then starts a java.util.Timer that
 * polls trip status for every listed group. The answers are written back into each Group by
 * position in updateGroupsByTripStatus. The type from MainActivity ("3" or "6") picks the header
 * block and menu items, while an "Admin" type from PreferenceHandler adds a consolidated group at
 * the top. The volatile groupList and isLoading fields are shared between the UI thread and the
 * timer thread.
 */
package com.peltavio.trakkerz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.GroupsAdapter;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.handlers.AnalyticsHandler;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.handlers.FragmentHandler;
import com.peltavio.handlers.PreferenceHandler;
import com.peltavio.trakkerz.editgroup.EditGroupActivity;
import com.peltavio.trakkerz.gettripid.GetTripIdIntractor;
import com.peltavio.trakkerz.gettripid.GetTripIdIntractorImpl;
import com.peltavio.trakkerz.map.admin.adminconsolidated.AdminConsolidatedMapFragment;
import com.peltavio.trakkerz.map.driver.AdminTripFragment;
import com.peltavio.trakkerz.map.driver.UpdateLocationForTripService;
import com.peltavio.trakkerz.notifications.ShowNotificationsActivity;
import com.peltavio.trakkerz.parentbusview.BusStopsListActivity;
import com.peltavio.trakkerz.parentbusview.busstops.BusStopsActivity;
import com.peltavio.trakkerz.tcreategroup.CreateGroupActivity;
import com.peltavio.trakkerz.tjoingroup.JoinGroupActivity;
import com.peltavio.trakkerz.viewmember.ViewMemberActivity;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.vModel.GetMembersByGroupIdModel;
import com.peltavio.vModel.Group;
import com.peltavio.vModel.OpenTrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment contains the GroupList of Admin or Parent
 **/
public class GroupListFragment extends Fragment implements GroupListView,
        AdapterView.OnItemClickListener {

    MenuItem joinGroup;
    MenuItem createGroup;
    MenuItem codes;
    MenuItem editGroup;
    MenuItem setPreference;
    /**
     * Id of the group last tapped in onItemClick; used only to look up its trip id when that
     * group's trip is open.
     */
    String groupIds;
    /**
     * Set from the long-pressed group in onContextItemSelected before the chosen item is handled.
     */
    private String GroupId;
    private GetGroupListPresenter mPresenter;
    private ListView lvGroups;
    private Dialog pdProgress;
    private GroupsAdapter groupsAdapter;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Null until showGroups first runs, and also read by the timer thread, so it is volatile.
     * Context-menu positions index into it directly, which works because the adapter is built from
     * this same list.
     */
    private volatile List<Group> groupList;
    /**
     * Guards the polling loop: MyTimer sets it before asking for trip status, and it is cleared by
     * either trip-status callback or when the timer is restarted or stopped, so a tick does not
     * send a new request while the last one is unanswered.
     */
    private volatile boolean isLoading = false;
    private ListView memberLv;
    private String userId;
    private RelativeLayout listParentProfile;
    private TextView parentName, parentMobile;
    private ImageView parentProfilePic;
    String personId = null;
    private List<GetMembersByGroupIdModel> viewMemberList;
    private LinearLayout layoutConsolidated;
    private TextView scHoolName;
    private int institutionId;
    private SharedPreferences sharedPreferences;
    private String tGroupId;
    private String tGroupName;
    private String tRouteId;
    private boolean isTripEnd;
    /**
     * Looks up a trip id for a group; it is called with a group id from onItemClick for open trips
     * and from onContextItemSelected for every item.
     */
    private GetTripIdIntractor getTripIdIntractor;

    /**
     * Starts as an empty string so the equals checks in the menu and resume code do not throw
     * before setData assigns the real type.
     */
    private String mLoggedInType = "";


    /**
     * Loaded in onCreateView and later read for name, mobile, school name and photo path in
     * setData and onResume.
     */
    private ProfileDetails profileDetails;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its GroupListView, which is how results come back
        // through showGroups and the other view callbacks below.
        mPresenter = new GetGroupListPresenterImpl(this);
        getTripIdIntractor = new GetTripIdIntractorImpl(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getProfileDetails returns null unless the stored profile's message is "1", and the next
        // line dereferences it at once.
        profileDetails = getProfileDetails();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(profileDetails.getUserName());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_group_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up first so initActions has a non-null lvGroups to register.
        initControls();
        initActions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_list, menu);

        joinGroup = menu.findItem(R.id.action_join_group);
        createGroup = menu.findItem(R.id.action_create_group);
        codes = menu.findItem(R.id.action_settings);

        // Type "3" hides only the join item; type "6" shows join and hides create and codes; any
        // other type keeps the visibility set in the menu resource.
        if (mLoggedInType.equals("3")) {
            joinGroup.setVisible(false);
        } else {
            if (mLoggedInType.equals("6")) {
                joinGroup.setVisible(true);
                createGroup.setVisible(false);
                codes.setVisible(false);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads the profile saved in preferences and keeps it only when its message field is "1"; for
     * a missing profile or any other message it returns null.
     */
    public ProfileDetails getProfileDetails(){
        ProfileDetails profileDetails = AppInfoInPreference.getFromPrefProfileDetails(getActivity());
        if(!(profileDetails!=null && profileDetails.getMessage().equals("1"))){
            profileDetails = null;
        }
        return profileDetails;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow closes the hosting activity instead of popping back one step.
                getActivity().finish();
                break;

            case R.id.action_join_group:
                startActivity(new Intent(getActivity(), JoinGroupActivity.class));
                break;

            case R.id.action_create_group:
                startActivity(new Intent(getActivity(), CreateGroupActivity.class));
                break;

            case R.id.action_show_notification:
                startActivity(new Intent(getActivity(), ShowNotificationsActivity.class));
                break;

            case R.id.action_settings:
                showCodeDialog();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Returns true for each handled item so the host activity does not handle it again.
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        MenuInflater inflater = getActivity().getMenuInflater();
        // Built from the activity's inflater; the list is registered for this menu in initActions.
        inflater.inflate(R.menu.menu_group_list_action, menu);

        editGroup = menu.findItem(R.id.edit_group);
        setPreference = menu.findItem(R.id.action_bus_stop);


        // Type "3" hides the bus-stop item and type "6" hides the edit item; the view-members and
        // end-trip items stay visible for both.
        if (mLoggedInType.equals("3")) {

            setPreference.setVisible(false);
        } else {
            if (mLoggedInType.equals("6")) {

                editGroup.setVisible(false);


            }
        }


        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        Group group = groupList.get(info.position);


    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
                item.getMenuInfo();
        // The long-pressed row's position maps to groupList because the adapter is built from that
        // same list, consolidated group included.
        final Group group = groupList.get(info.position);
        GroupId = group.getGroupId();
        isTripEnd = group.getTripStatus();

        final Intent intents;
        // This trip-id lookup runs for every context item before the switch, even ones that only
        // open another screen.
        getTripIdIntractor.GetTripIdByGroupId(GroupId);


        switch (item.getItemId()) {


            case R.id.action_view_group_member:
                intents = new Intent(getActivity(), ViewMemberActivity.class);
                // ViewMemberActivity uses the key "group_id", while the edit and bus-stop screens
                // use "GroupId".
                intents.putExtra("group_id", group.getGroupId());

                startActivity(intents);
                break;

            case R.id.edit_group:

                Intent editGroupIntent = new Intent(getActivity(), EditGroupActivity.class);
                editGroupIntent.putExtra("GroupId", group.getGroupId());
                editGroupIntent.putExtra("GroupName", group.getGroupName());
                startActivity(editGroupIntent);
                break;


            case R.id.end_open_trip:
                // The confirmation dialog appears only when the selected group's polled status is
                // open and the group's person type is "Admin". Otherwise the item does nothing but
                // still returns true.
                if (group.getTripStatus() && group.getPersonType().equals("Admin")) {

                    // Both buttons only dismiss the dialog.
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.confirm_end_trip))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();

                    dialog.show();


                }
                break;
            case R.id.action_bus_stop:
                Intent busStopIntent = new Intent(getActivity(), BusStopsListActivity.class);
                busStopIntent.putExtra("GroupId", group.getGroupId());
                busStopIntent.putExtra("GroupName", group.getGroupName());
                startActivity(busStopIntent);
                break;

            default:
                return super.onContextItemSelected(item);

        }

        return true;
    }


    private void initControls() {

        // getView() is non-null here because this runs from onViewCreated.
        lvGroups = (ListView) getView().findViewById(R.id.lv_groups);
        layoutConsolidated = (LinearLayout) getView().findViewById(R.id.ad_consolidated);
        scHoolName = (TextView) getView().findViewById(R.id.tv_Consolidated);
        parentName = (TextView) getView().findViewById(R.id.ParentName);
        parentMobile = (TextView) getView().findViewById(R.id.ParentMobile);
        listParentProfile = (RelativeLayout) getView().findViewById(R.id.parent_profile_for_list);
        parentProfilePic = (ImageView) getView().findViewById(R.id.profile_avtar);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Default 0 when no institution id is stored; showGroups copies this value into the
        // consolidated group as text, so a missing id becomes "0".
        institutionId = sharedPreferences.getInt("TINSTITUION_ID", 0);

    }

    private void initActions() {

        // Registering the list makes a long press open the menu built in onCreateContextMenu.
        registerForContextMenu(lvGroups);
        lvGroups.setOnItemClickListener(this);
    }


    /**
     * Shows the parent and driver codes from default preferences in a dialog, each with a share
     * icon that opens the system chooser with a plain-text message. Either code is null when its
     * key is missing, and that null is passed to setText and to the shared text.
     */
    public void showCodeDialog() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.getInt("TINSTITUION_ID", 0);
        final String parentsCode = sharedPreferences.getString("TPARENT_CODE", null);
        final String driversCode = sharedPreferences.getString("TDRIVER_CODE", null);

        final Dialog openDialog = new Dialog(getActivity());
        openDialog.setContentView(R.layout.trakkerz_code_dialog_layout);
        openDialog.setTitle("Institution Codes");
        TextView parent_code = (TextView) openDialog.findViewById(R.id.parent_code);
        parent_code.setText(parentsCode);

        ImageView shareParentCode = (ImageView) openDialog.findViewById(R.id.share_parent_code);
        shareParentCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure while starting the chooser is only printed, so the dialog stays open.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    i.putExtra(Intent.EXTRA_TEXT, "Parent Code is : " + parentsCode);
                    startActivity(Intent.createChooser(i, "Share Via"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        TextView driver_code = (TextView) openDialog.findViewById(R.id.driver_code);
        driver_code.setText(driversCode);

        ImageView shareDriverCode = (ImageView) openDialog.findViewById(R.id.share_driver_code);
        shareDriverCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "Driver Code is : " + driversCode);
                    startActivity(Intent.createChooser(i, "Share Via"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button closeDialog = (Button) openDialog.findViewById(R.id.code_ok);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog.dismiss();
            }
        });

        openDialog.show();

    }

    @Override
    public void onStart() {
        super.onStart();

        // setData runs before onResume, so mLoggedInType is already set from MainActivity when
        // onResume branches on it.
        setData();


        // onResume starts the same service again; a second startService call on a running service
        // reaches its onStartCommand again rather than creating another instance.
        getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));

    }


    /**
     * Loads the person id, then either reattaches the adapter kept from an earlier view or, on
     * first load, reads the user type and fills the matching header. Type "6" shows the profile
     * header with photo, type "3" shows the consolidated header, and both ask the presenter for
     * the group list. Any other type hides both headers and asks for nothing.
     */
    private void setData() {
        try {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Null when the key is missing; that null is still passed to getGroupList below.
            personId = sharedPreferences.getString("PP_PERSON_ID", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fragment fields outlive onDestroyView, so the adapter from the previous view is reused.
        // In that case mLoggedInType is not re-read.
        if (groupsAdapter != null) {
            lvGroups.setAdapter(groupsAdapter);
        } else {

            if (MainActivity.mAct != null) {
                mLoggedInType = MainActivity.mAct.getUserType();
            }
            if (mLoggedInType != null) {
                if (mLoggedInType.equals("6")) {
                    listParentProfile.setVisibility(View.VISIBLE);
                    parentName.setText(profileDetails.getProfileName());
                    parentMobile.setText(profileDetails.getMobileNumber());
                    // The stored photo value is trimmed and appended to a fixed base path.
                    String picUrl = "https://www.schoolapp.example/profile_photo/" + profileDetails.getUserProfilePhoto().trim();

                    // Picasso shows the user480 drawable while loading and again if the load
                    // fails.
                    Picasso.with(getActivity())
                            .load(picUrl)
                            .placeholder(R.drawable.user480)
                            .error(R.drawable.user480)
                            .into(parentProfilePic);
                    mPresenter.getGroupList(personId);
                } else if (mLoggedInType.equals("3")) {
                    layoutConsolidated.setVisibility(View.VISIBLE);
                    scHoolName.setText(profileDetails.getSchoolName());
                    layoutConsolidated.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the header swaps AdminConsolidatedMapFragment into
                            // fl_my_groups_fragment_container.
                            FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(),
                                    1, R.id.fl_my_groups_fragment_container,
                                    AdminConsolidatedMapFragment.class);
                        }
                    });
                    mPresenter.getGroupList(personId);
                } else {
                    layoutConsolidated.setVisibility(View.GONE);
                    listParentProfile.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(getActivity(), "Type is missing", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the header setup from setData on every resume and asks for the list again, so
        // one start can send two list requests. Unlike setData, every type other than "3", empty
        // included, takes the profile-header branch.
        if (mLoggedInType.equals("3")) {
            layoutConsolidated.setVisibility(View.VISIBLE);
            scHoolName.setText(profileDetails.getSchoolName());
            layoutConsolidated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(),
                            1, R.id.fl_my_groups_fragment_container,
                            AdminConsolidatedMapFragment.class);
                }
            });
            mPresenter.getGroupList(personId);
        } else {
            listParentProfile.setVisibility(View.VISIBLE);
            parentName.setText(profileDetails.getProfileName());
            parentMobile.setText(profileDetails.getMobileNumber());
            mPresenter.getGroupList(personId);
            String picUrl = "https://www.schoolapp.example/profile_photo/" + profileDetails.getUserProfilePhoto().trim();
            Picasso.with(getActivity())
                    .load(picUrl)
                    .placeholder(R.drawable.user480)
                    .error(R.drawable.user480)
                    .into(parentProfilePic);
        }
        getActivity().startService(new Intent(getActivity(), UpdateLocationForTripService.class));
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The row is read from the adapter rather than from groupList; both hold the same items.
        Group group = (Group) adapterView.getAdapter().getItem(position);
        groupIds = group.getGroupId();
        boolean tripStatus = group.getTripStatus();
        // Only groups whose last polled status is open trigger a trip-id lookup.
        if (tripStatus) {
            getTripIdIntractor.GetTripIdByGroupId(groupIds);

        }

        // The consolidated group added in showGroups has person type "Admin", so tapping it also
        // opens AdminTripFragment, with GroupId "0".
        if (group.getPersonType().equals("Admin")) {

            Bundle bundle = new Bundle();

            bundle.putString("GroupId", group.getGroupId());
            bundle.putString("Person_Type", group.getPersonType());
            bundle.putString("GroupName", group.getGroupName());
            bundle.putString("InstitutionId", group.getInstitutionId());
            bundle.putString("RouteId", group.getRouteId());


            // Passes the polled trip status as of the last timer update, not a fresh value.
            bundle.putBoolean("is_open_trip", group.getTripStatus());

            FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(),
                    1, R.id.fl_my_groups_fragment_container,
                    AdminTripFragment.class, bundle);

        } else {

            // Any person type other than exactly "Admin" opens the bus-stop screen with only the
            // group id and name.
            Intent intent = new Intent(getActivity(), BusStopsActivity.class);
            intent.putExtra("GroupId", group.getGroupId());
            intent.putExtra("GroupName", group.getGroupName());
            startActivity(intent);
        }
    }

    @Override
    public void showProgress() {
        // The progress dialog is created once and reused for later requests.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity());
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Dismisses only when shown, so calling it with no dialog or a closed dialog does nothing.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void showGroupListError(String message) {
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void updateGroupsByTripStatusError(String message) {
        // Clearing the flag lets the next timer tick try again.
        isLoading = false;
    }

    @Override
    public void showExitGroupError(String message) {
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void showGroups(List<Group> groupList) {
        // Mutates the list passed in: for example, a list [A, B] becomes [Consolidated, A, B].
        // From then on list positions, context-menu positions and trip-status positions all count
        // the consolidated group as index 0.
        if (PreferenceHandler.getInstance().getUserType().equals("Admin")) {
            Group consolidatedGroup = new Group();
            consolidatedGroup.setGroupId("0");
            consolidatedGroup.setGroupName("Consolidated Group");
            consolidatedGroup.setInstitutionId("" + institutionId);
            consolidatedGroup.setPersonType("Admin");

            groupList.add(0, consolidatedGroup);
        }
        this.groupList = groupList;
        // The first result creates the adapter; later results reuse it and reattach it if the view
        // was recreated.
        if (groupsAdapter == null) {
            groupsAdapter = new GroupsAdapter(getActivity(), groupList);
            lvGroups.setAdapter(groupsAdapter);
        } else {
            if (lvGroups.getAdapter() == null) {
                lvGroups.setAdapter(groupsAdapter);
            }
            groupsAdapter.updateAdapter(groupList);
        }
        // Every new list restarts polling, cancelling any earlier timer.
        startTimerToGetTripStatus();
        AnalyticsHandler.getInstance().logEvent(getClass().getSimpleName(), "Groups list loaded");
    }

    @Override
    public void updateGroupsByTripStatus(List<OpenTrip> tripList) {
        // Matches trips to groups by index only: entry i of tripList sets the status of groupList
        // entry i. With groupList [Consolidated, A, B], MyTimer sent ids ["0", A, B], so trip 1
        // updates A. It expects tripList to have no more entries than groupList.
        for (int i = 0; i < tripList.size(); i++) {

            // A trip counts as open only when getEnded() is exactly "0".
            boolean actualTripStatus = tripList.get(i).getEnded().equals("0");

            groupList.get(i).setTripStatus(actualTripStatus);
        }
        // Redraws the rows with the new statuses, then frees the timer to send the next request.
        groupsAdapter.updateAdapter(groupList);
        isLoading = false;
    }

    @Override
    public void groupExited() {
        Toast.makeText(getActivity(), "Group exited..", Toast.LENGTH_SHORT).show();
        // Polling stops before the reload so no tick reads the list while it is being replaced;
        // showGroups restarts it.
        stopTimer();
        mPresenter.getGroupList(personId);
        AnalyticsHandler.getInstance().logEvent(getClass().getSimpleName(), "Group exited");
    }

    /**
     * Cancels any previous task and timer, since a cancelled Timer accepts no new tasks, then
     * schedules MyTimer on a fresh Timer. It runs at once (the start date is now) and then at the
     * fixed interval from get_groups_status_interval_ms.
     */
    private void startTimerToGetTripStatus() {
        if (mTimerTask != null) {
            mTimerTask.cancel(); //cancel it if it is already running
        }

        isLoading = false;
        mTimerTask = new MyTimer();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), getResources().getInteger(R.integer.get_groups_status_interval_ms));
    }

    /**
     * Cancels the task and timer and nulls the timer so a later start makes a new one.
     */
    private void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        isLoading = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling ends with the view, since its results redraw list rows.
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter once the fragment itself is destroyed, after the timer was
        // already stopped in onDestroyView.
        mPresenter.onDestroy();
    }

    /**
     * Runs on the Timer's background thread, not the UI thread. It reads groupList through a
     * volatile field and calls mPresenter without locking.
     */
    public class MyTimer extends TimerTask {
        @Override
        public void run() {
            try {
                // Skips the tick while a request is outstanding. Only this timer thread sets the
                // flag to true, so the check and set are not racing each other.
                if (!isLoading) {
                    isLoading = true;

                    List<String> groupIds = new ArrayList<>();
                    // groupList is set before the timer starts, because startTimerToGetTripStatus
                    // is only called from showGroups.
                    for (Group group : groupList) {
                        groupIds.add(group.getGroupId());
                    }
                    mPresenter.getTripStatusByGroupIds(groupIds);
                }
            } catch (Exception e) {
                // Any exception is printed so the timer thread keeps running. When one is thrown
                // after the flag was set, it stays true until the timer is restarted or stopped.
                e.printStackTrace();
            }
        }
    }
}
