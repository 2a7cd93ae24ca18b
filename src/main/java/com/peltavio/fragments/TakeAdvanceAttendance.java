/*
 * Shows a list of students for one subject and date, with one attendance mark per period, and lets
 * the teacher mark, save and upload it. onActivityCreated picks the source of the student list: a
 * list already held by a retained instance, stored local attendance, the server, or a fresh
 * student list from the local database. The choice rests on a local check and on a server "has
 * attendance" call. Each loader fills mAttendanceList, then setUpPeriodList builds per-period
 * clones keyed by user id, and populateListAdapter binds both to an expandable list on the main
 * looper. Adapter callbacks change marks and refresh the "present all" checkbox, while save and
 * upload write the list to the local database, and upload then posts the stored rows to the
 * server.
 */
package com.peltavio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Absent_DialogListAdapter;
import com.peltavio.adapter.AttendenceExpandableListAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.api.JSONParserV1;
import com.peltavio.bean.AbsentReason;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.customview.OnTimeSetOnView;
import com.peltavio.customview.RobotoTextViewRegular;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.myinterface.CustomDilaogListener;
import com.peltavio.myinterface.HasAttendance;
import com.peltavio.myinterface.OnAbsentReasonListener;
import com.peltavio.myinterface.OnStudentAdvancedAttendanceLoadListener;
import com.peltavio.util.AppUtils;
import com.peltavio.vModel.Period;
import com.peltavio.vServer.PeltavioRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialogs, the API handler and toasts go through mMainActivity, which is not declared here and so
 * comes from AppBaseFragment. The static MainActivity flags hasAdvancedAttendance and hasPeriods
 * decide which class ids are read and sent.
 */
public class TakeAdvanceAttendance extends AppBaseFragment{

    private static final String TAG = "TakeAttendance";
    private View mRootView;
    private ExpandableListView attendenceELV;
    private LayoutAnimationController controller;
    /**
     * One entry per student, each holding a status list with one code per period: "U" unmarked,
     * "P", "A", "L", or "" after clearing. Each loader replaces the whole list. It stays null
     * until a load finishes, and onActivityCreated uses that to tell a retained instance from a
     * new one.
     */
    private List<AdvanceAttendanceInfo> mAttendanceList;
    AttendenceExpandableListAdapter attendenceExpandableListAdapter;
    private TextView mErrorTV;
    private final String ATTENDANCE_INFO="ATTENDANCE_INFO";
    /**
     * Describes the request: subject id, date, classes, periods and credits. It comes from the
     * "advanceAttendance" argument and is restored from saved state under ATTENDANCE_INFO.
     */
    private AdvanceAttendanceInfo mAttendanceInfo=null;
    private Button uploadButton;
    /**
     * Holds the absent reasons from the server. Once non-empty, loadAbsentReason shows the dialog
     * from this list without a new request.
     */
    private List<AbsentReason> mData;
    private static int sortBy=0;
    private ImageView mSortIV;
    private Button mSaveBT;
    public static final String PRESENT = "present";
    public static final String LATE = "late";
    public static final String ABSENT = "absent";
    /**
     * Created in loadAttendanceData. The loaders close it after reading, and the save and upload
     * handlers use it later, so it must exist before either button acts.
     */
    private PeltavioDataBaseAdapter mDbAdapter;
    private RobotoTextViewRegular mPresentAll;
    /**
     * Mirrors the "present all" checkbox. presentAllHandle flips it and updateAllPresentOption
     * recomputes it from the students' marks.
     */
    private boolean isAllPresent = false;
    /**
     * Maps a user id to one cloned entry per period, in the same order as the request's period
     * list. It is passed to the adapter with mAttendanceList.
     */
    private HashMap<String,List<AdvanceAttendanceInfo>> periodAttendencelist;
    /**
     * Starts as "10:00:00" in the constructor. A successful server load replaces it with the first
     * student's default check-in time.
     */
    private String defaultCheckInTime;

    public TakeAdvanceAttendance() {
        super();
        this.defaultCheckInTime = "10:00:00";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.debug("TakeAttendance onCreate");
        // Retaining the instance keeps mAttendanceList, periodAttendencelist and unsaved marks
        // across configuration changes. onActivityCreated can then rebind them without loading
        // again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppUtils.debug("TakeAttendance onCreateView");
        // This is read on every view creation. When a saved state exists, onActivityCreated later
        // replaces it with the saved copy.
        this.mAttendanceInfo=(AdvanceAttendanceInfo) getArguments().getSerializable("advanceAttendance");
        mRootView = inflater.inflate(R.layout.fragment_take_advance_attendance, container, false);
        final AnimationSet set = new AnimationSet(true);
        final Animation animationAlpha = new AlphaAnimation(0.0f, 1.0f);
        // Each row fades in and slides up from 500 px below its place.
        final Animation animationTranslate = new TranslateAnimation(0, 0, 500, 0);

        animationAlpha.setDuration(300);
        animationTranslate.setDuration(300);

        set.addAnimation(animationAlpha);
        set.addAnimation(animationTranslate);

        // The 0.5 delay staggers rows by half the 300 ms animation. Row 0 starts at 0 ms, row 1 at
        // 150 ms and row 2 at 300 ms.
        this.controller = new LayoutAnimationController(set, 0.5f);
        // The per-period map is created once and kept with the retained instance. It is filled by
        // setUpPeriodList.
        if(periodAttendencelist==null)
            periodAttendencelist=new HashMap<>();
        initViews();
        return mRootView;
    }


    // Builds one cloned entry per period for every student, keyed by user id
    private void setUpPeriodList(){
        // Example: with 3 students and 2 periods, the map gets 3 keys, each holding 2 clones whose
        // period is set to periods 0 and 1. A student whose status list is empty gets ["U","U"].
        List<Period> periodList=mAttendanceInfo.getPeriodList();
        List<AdvanceAttendanceInfo> attendance;
        List<String> dummyStatus;
        for(int i=0;i<mAttendanceList.size();i++){
            attendance=new ArrayList<>();
            dummyStatus=new ArrayList<>();
            for(int j=0;j<periodList.size();j++){
                AdvanceAttendanceInfo attendanceInfo = new AdvanceAttendanceInfo();
                try {
                    // If cloning throws, the blank instance created just above is kept. That slot
                    // then carries only its period.
                    attendanceInfo = (AdvanceAttendanceInfo) mAttendanceList.get(i).clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // "U" is the unmarked code, which areAllSelected counts as attendance not taken.
                dummyStatus.add("U");
                attendance.add(attendanceInfo);
                attendance.get(j).setPeriod(periodList.get(j));
            }
            // Only an empty status list is filled. A non-empty list is kept as it is, even when
            // its length differs from the period count.
            if(mAttendanceList.get(i).getAttedenceStatus().size()==0){
                mAttendanceList.get(i).setAttedenceStatus(dummyStatus);
            }
            mAttendanceList.get(i).setPeriodList(periodList);
            // Keys are user ids, so a second student with the same id replaces the first student's
            // period entries.
            periodAttendencelist.put(mAttendanceList.get(i).getUserId(),attendance);
        }
    }


    /**
     * onCreateView calls this after inflating mRootView, and it does nothing while the root view
     * is null. It wires the list, the present-all toggle and both buttons.
     */
    @Override
    protected void initViews()
    {
        if(mRootView!=null)
        {
            attendenceELV = (ExpandableListView) mRootView.findViewById(R.id.advanceAttendanceUserList);
            this.attendenceELV.setLayoutAnimation(controller);
            attendenceELV.setVisibility(View.VISIBLE);
            attendenceELV.setEmptyView(mErrorTV);
            mPresentAll = (RobotoTextViewRegular) mRootView.findViewById(R.id.presentAll);
            mPresentAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presentAllHandle(mAttendanceList);
                }
            });

            mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
            uploadButton = (Button) mRootView.findViewById(R.id.uploadButton);
            mSaveBT = (Button) mRootView.findViewById(R.id.saveButton);
            mSaveBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When every status is marked, the list is stored at once. Otherwise the user
                    // is asked first, and choosing "No" stores nothing.
                    if(areAllSelected())
                        mDbAdapter.insertOfflineAttendance(mAttendanceList);
                   else
                    {
                            mMainActivity.alertDialog("Warning!", "Attendance of some students has not been taken.\nDo you want to continue?", "Continue", "No", new CustomDilaogListener() {
                                @Override
                                public void onClickOk() {
                                    mDbAdapter.insertOfflineAttendance(mAttendanceList);
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                    }

                }
            });
            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(areAllSelected())
                    {
                        // The list is stored locally before uploading because uploadAttendanceInfo
                        // reads the rows back from the database, not from mAttendanceList.
                        mDbAdapter.insertOfflineAttendance(mAttendanceList);
                        uploadAttendanceInfo();
                    }
                    else
                    {
                        mMainActivity.alertDialog("Warning!", "Attendance of some students has not been taken.\nDo you want to continue?", "Continue", "No", new CustomDilaogListener() {
                            @Override
                            public void onClickOk()
                            {
                                mDbAdapter.insertOfflineAttendance(mAttendanceList);
                                uploadAttendanceInfo();
                            }

                            @Override
                            public void onClickCancel()
                            {

                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Students are checked in order, and the method stops at the first unmarked status. Example:
     * [["P","A"],["P","u"]] matches "u" ignoring case at the second student and returns false.
     */
    private boolean areAllSelected()
    {
        // This flag is set when an unmarked entry ("NULL" or "U" in any case, or empty) is found. The
        // method then returns false. An empty list, or students with no statuses, yields true.
        boolean areAllSelected = false;

        for (AdvanceAttendanceInfo attendanceInfo: mAttendanceList) {

            for (int i=0;i<attendanceInfo.getAttedenceStatus().size();i++){
                if (attendanceInfo.getAttedenceStatus().get(i).equalsIgnoreCase("NULL") ||
                        attendanceInfo.getAttedenceStatus().get(i).equalsIgnoreCase("U") ||
                        attendanceInfo.getAttedenceStatus().get(i).isEmpty())
                {
                    areAllSelected = true;
                    break;
                }
            }

            if(areAllSelected)
            {
                return  false;
            }
        }
        return true;
    }
    
    /**
     * Toggles every student between all present and cleared, keeping each status list's length.
     * Status codes used in this class are 0 present, 1 late, 2 absent and -1 cleared. Example: a
     * student with 3 periods becomes ["P","P","P"], status 0, PRESENT. Clearing gives ["","",""],
     * status -1 and "".
     */
    private void presentAllHandle(List<AdvanceAttendanceInfo> mInfo){
        if(isAllPresent)
        {
            for(AdvanceAttendanceInfo info : mInfo){
                List<String> stats=new ArrayList<>();
                for(int i=0;i<info.getAttedenceStatus().size();i++){
                    stats.add("");
                }
                info.setAttedenceStatus(stats);
                info.setStatus(-1);
                info.setAttendance("");
            }
            mPresentAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cb_squre_off, 0);
            isAllPresent = false;
        }
        else
        {
            // When turning on with a null or empty list nothing changes, and the checkbox and flag
            // stay off.
            if(mInfo!=null && mInfo.size()>0){
                for(AdvanceAttendanceInfo info : mInfo){
                    List<String> stats=new ArrayList<>();
                    for(int i=0;i<info.getAttedenceStatus().size();i++){
                        stats.add("P");
                    }
                    info.setAttedenceStatus(stats);
                    info.setStatus(0);
                    info.setAttendance(PRESENT);
                }
                isAllPresent = true;
                mPresentAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cb_squre_on, 0);
            }
        }

        if(attendenceExpandableListAdapter != null){
            attendenceExpandableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the same code into every slot of the student's status list, in place, so its length
     * is kept.
     */
    void setIndividualStatus(AttendanceInfo mInfo, int position, String attendanceStatus)
    {
        List<String> status=mInfo.getAttedenceStatus();
        for (int i=0;i<status.size();i++){
            status.set(i,attendanceStatus);
        }
    }

    /**
     * Sets the checkbox on only when every student reports all present. i counts present students,
     * and the flag is set when i equals the list size. Example: with 3 students all present, i
     * reaches 3 at the third and the box turns on. If the second student is not all present, the
     * flag clears and the loop stops. An empty list leaves the flag as it was.
     */
    void updateAllPresentOption(final List<AdvanceAttendanceInfo> mInfo){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                int i=1;

                for(AdvanceAttendanceInfo info : mInfo){
                    if(info.isAllPresent()){
                        if(mInfo.size() == i){
                            isAllPresent = true;
                            mPresentAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cb_squre_on, 0);
                        }
                        i++;
                    }else{
                        isAllPresent = false;
                        break;
                    }
                }

                if(!isAllPresent)
                    mPresentAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cb_squre_off, 0);
            }
        };
        // new Handler() binds to the calling thread's looper. The check therefore runs after the
        // current event, for example after notifyDataSetChanged has been requested.
        new Handler().post(r);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The request is saved so that an instance that was recreated rather than retained can
        // load it again in onActivityCreated.
        outState.putSerializable(ATTENDANCE_INFO, mAttendanceInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState!=null)
        {
            // A saved copy takes the place of the argument value read in onCreateView.
            mAttendanceInfo = (AdvanceAttendanceInfo) savedInstanceState.getSerializable(ATTENDANCE_INFO);
        }
        if(mAttendanceList!=null)
        {
            // A retained instance keeps its loaded list, including marks not yet saved.
            populateListAdapter();
        }
        else if(mAttendanceInfo!=null)
        {
            loadAttendanceData(mAttendanceInfo);
        }
        else
        {
            // With no list and no request, this shows the "No Students" message.
            populateListAdapter();
        }
    }

    /**
     * Every call builds a new adapter and registers its listeners again, replacing the previous
     * adapter. Callers reach it after each load and on rebinding a retained instance.
     */
    @Override
    protected void populateListAdapter()
    {
        Runnable r = new Runnable() {
            @Override
            public void run()
            {
                if (mAttendanceList != null && mAttendanceList.size() > 0)
                {
                    mErrorTV.setVisibility(View.GONE);
                    attendenceELV.setVisibility(View.VISIBLE);



                        attendenceExpandableListAdapter = new AttendenceExpandableListAdapter(mMainActivity, mAttendanceList,periodAttendencelist);
                        attendenceELV.setAdapter(attendenceExpandableListAdapter);
                        updateAllPresentOption(mAttendanceList);
                        attendenceExpandableListAdapter.setOnAttendanceInfoListener(new AttendenceExpandableListAdapter.AttendanceInfoListener() {
                            @Override
                            public void onPresent(AdvanceAttendanceInfo mInfo) {
                                // A whole-student action puts one code into every period slot of
                                // that student, then refreshes the rows and the checkbox. The
                                // absent and late handlers below follow the same steps with "A"
                                // and "L".
                                mInfo.setAllAttedenceStatus("P");
                                if(attendenceExpandableListAdapter != null)
                                attendenceExpandableListAdapter.notifyDataSetChanged();
                                updateAllPresentOption(mAttendanceList);
                            }

                            @Override
                            public void onAbsent(AdvanceAttendanceInfo mInfo) {
                                mInfo.setAllAttedenceStatus("A");
                                if(attendenceExpandableListAdapter != null)
                                attendenceExpandableListAdapter.notifyDataSetChanged();
                                updateAllPresentOption(mAttendanceList);
                            }

                            @Override
                            public void onLate(AdvanceAttendanceInfo mInfo) {
                                mInfo.setAllAttedenceStatus("L");
                                if(attendenceExpandableListAdapter != null)
                                attendenceExpandableListAdapter.notifyDataSetChanged();
                                updateAllPresentOption(mAttendanceList);
                            }

                            @Override
                            public void onReasonChange(AdvanceAttendanceInfo mInfo) {

                            }

                            @Override
                            public void onEntryTimeChange(AdvanceAttendanceInfo mInfo) {

                            }

                            @Override
                            public void onProfileView(AdvanceAttendanceInfo mInfo) {

                            }
                        });
                        attendenceExpandableListAdapter.setOnPeriodAttendanceInfoListener(new AttendenceExpandableListAdapter.PeriodAttendanceInfoListener() {
                            @Override
                            public void onPresent(AdvanceAttendanceInfo mInfo) {
                                // Per-period changes only recompute the checkbox here.
                                updateAllPresentOption(mAttendanceList);
                            }

                            @Override
                            public void onAbsent(AdvanceAttendanceInfo mInfo) {
                                updateAllPresentOption(mAttendanceList);
                            }

                            @Override
                            public void onLate(AdvanceAttendanceInfo mInfo) {
                                updateAllPresentOption(mAttendanceList);
                            }

                            @Override
                            public void onReasonChange(AdvanceAttendanceInfo mInfo) {
                                updateAllPresentOption(mAttendanceList);
                            }

                            @Override
                            public void onEntryTimeChange(AdvanceAttendanceInfo mInfo) {
                                updateAllPresentOption(mAttendanceList);
                            }

                            @Override
                            public void onProfileView(AdvanceAttendanceInfo mInfo) {

                            }
                        });

                    } else
                    {
                        // This branch covers a null or empty list, for example a server reply with
                        // no students.
                        attendenceELV.setVisibility(View.GONE);
                        mErrorTV.setVisibility(View.VISIBLE);
                        mErrorTV.setText("No Students");
                    }


                }

        };
        // The list is posted to the main looper because callers include network and database
        // callbacks. Nothing is shown once the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        new Handler(getActivity().getMainLooper()).post(r);

    }

    void loadStudentDataFromServer(AttendanceInfo attendance){
    }

    /**
     * Chooses the source of the list. When online, local and web attendance both present asks the
     * user, with "Web" loading from the server and "App" loading from the database. Only local
     * attendance loads from the database, only web attendance loads from the server, and neither
     * loads a fresh student list. When offline or when the server call fails, local attendance is
     * used if present, otherwise the fresh list.
     */
    void loadAttendanceData(AdvanceAttendanceInfo attendance)
    {
        mDbAdapter=new PeltavioDataBaseAdapter(getContext());

        // The local check runs first, and the database is closed before the network call starts.
        final boolean hasAttendance = mDbAdapter.countOfflineAttedanceRows(attendance);
        AppUtils.error("Count");
        mDbAdapter.close();
        ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
        if(MainActivity.mAct.isNetWorkAvailble()){


            if(mApiHandler!=null)
            {
                final AdvanceAttendanceInfo attendance1 = attendance;
                Map<String,String> mPostItems = new HashMap<String,String>();
                // The body is an array with one object per class and period, built by
                // parseCheckAttendancePostInfo.
                mPostItems.put("jsonData", parseCheckAttendancePostInfo(mAttendanceInfo));
                mApiHandler.onHasAttendanceApi(mPostItems,new HasAttendance() {
                    @Override
                    public void onSuccess(boolean hasWebData) {
                        if(hasAttendance && hasWebData){
                            MainActivity.mAct.alertDialog("Warning!", "Attendance has been taken from App as well as Web.Do you want to go with Web?", "Web", "App", new CustomDilaogListener() {

                                @Override
                                public void onClickOk() {
                                    fetchAttendanceDataFromWeb(attendance1);
                                }

                                @Override
                                public void onClickCancel() {
                                    fetchAttendanceDatafromDB();
                                }
                            });
                        }
                        else if(hasAttendance){
                            fetchAttendanceDatafromDB();
                        }
                        else if(hasWebData) {
                            fetchAttendanceDataFromWeb(attendance1);
                        }else
                        {
                            fetchFreshAttendanceDataFromDB(attendance1);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if(hasAttendance)
                            fetchAttendanceDatafromDB();
                        else
                            fetchFreshAttendanceDataFromDB(attendance1);
                    }
                }, true, mAttendanceInfo.getSubjectId(), mAttendanceInfo.getDate());
            }
        }
        else
        {
            if(hasAttendance)
                fetchAttendanceDatafromDB();
            else
                fetchFreshAttendanceDataFromDB(attendance);
        }
    }

    /**
     * Reads stored attendance class by class. The key is the class-section-subject id when
     * advanced attendance is on, otherwise the class-section id. It then pads missing periods and
     * builds the per-period map.
     */
    public void fetchAttendanceDatafromDB() {
        mAttendanceList = new ArrayList<>();

        List<com.peltavio.bean.Class> classList = mAttendanceInfo.getClassList();

        for (int i = 0;i<classList.size();i++){
            if(MainActivity.hasAdvancedAttendance)
                mAttendanceList.addAll(mDbAdapter.displayOfflineAttendance(mAttendanceInfo, classList.get(i).getClassSectionSubjectId()));
            else
                mAttendanceList.addAll(mDbAdapter.displayOfflineAttendance(mAttendanceInfo, classList.get(i).getClassSectionId()));
        }

        // Periods missing from the stored attendance are inserted as unmarked
        if(mAttendanceList.size()>0 && mAttendanceInfo.getPeriodList().size()>mAttendanceList.get(0).getPeriodList().size()){
            // Example: needed [p1,p2,p3] and stored [p1,p3]. At i=1, p2 is not found, so p2 and
            // "U" are inserted at index 1 for every student, giving periods [p1,p2,p3] and
            // statuses [x,"U",y].
            List<Period> neededPeriod=mAttendanceInfo.getPeriodList();
            List<Period> actualPeriod=mAttendanceList.get(0).getPeriodList();
            boolean ispresent=false;
            String id="";
            for(int i=0;i<neededPeriod.size();i++){
                ispresent=false;
                id=neededPeriod.get(i).getPeriodId();
                for(int j=0;j<actualPeriod.size();j++){
                    if(actualPeriod.get(j).getPeriodId().equalsIgnoreCase(id)){
                        ispresent=true;
                        break;
                    }
                }
                if(!ispresent){
                    for(int k=0;k<mAttendanceList.size();k++){
                        mAttendanceList.get(k).getPeriodList().add(i,neededPeriod.get(i));
                        mAttendanceList.get(k).getAttedenceStatus().add(i,"U");
                        // Padded students also take the request's subject id.
                        mAttendanceList.get(k).setSubjectId(mAttendanceInfo.getSubjectId());
                    }
                }
            }
        }

        // Recent attendance is read before setUpPeriodList runs, so the per-period clones are
        // taken after padding and after this read.
        mDbAdapter.fetchLast7DaysAttendance(mAttendanceList,mAttendanceInfo.getDate());
        mDbAdapter.close();
        setUpPeriodList();
        populateListAdapter();
    }

    /**
     * Builds an unmarked list from student records, with one query per class using the subject,
     * class and section ids, the date and the subject id. Students come back with empty status
     * lists, which setUpPeriodList fills with "U" for each period.
     */
    public void fetchFreshAttendanceDataFromDB(AdvanceAttendanceInfo attendance)
    {
        List<com.peltavio.bean.Class> classes = attendance.getClassList();
        mAttendanceList = new ArrayList<>();

        for (int i = 0; i< classes.size(); i++){
            mAttendanceList.addAll(mDbAdapter.fetchStudentDetailsOfflineAttendance(
                    classes.get(i).getClassSectionSubjectId(),
                    classes.get(i).getClassID(),
                    classes.get(i).getClassSectionId(),
                    attendance.getDate(),
                    attendance.getSubjectId()));
        }
        mDbAdapter.fetchLast7DaysAttendance(mAttendanceList,mAttendanceInfo.getDate());
        mDbAdapter.close();
        setUpPeriodList();
        populateListAdapter();
    }

    /**
     * Posts the request under "json" and waits for the student list from the server.
     */
    public void fetchAttendanceDataFromWeb(final AdvanceAttendanceInfo attendance)
    {
        ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);

        if (mApiHandler != null)
        {
            Map<String,String> mPostItems = new HashMap<String,String>();

            mPostItems.put("json",parseAttendencepostinfo(attendance));

            mApiHandler.onLoadAdvanceStudentList(mPostItems, new OnStudentAdvancedAttendanceLoadListener() {

                @Override
                public void onStudentList(List<AdvanceAttendanceInfo> mData) {

                    // A null or empty reply keeps the previous list, which is null on a first
                    // load. populateListAdapter then shows "No Students".
                    if(mData != null && mData.size() != 0){
                        defaultCheckInTime = mData.get(0).getDefaultCheckInTime();
                        mAttendanceList=mData;
                        setUpPeriodList();
                    }

                    populateListAdapter();
                }
            }, true, mAttendanceInfo.getSubjectId(), mAttendanceInfo.getDate());
        }


    }

    /**
     * Builds the student-list request: class id, section id, class-section-subject ids, date,
     * school id, the advanced-attendance flag and period ids. With hasPeriods the ids come from
     * the request's own id list, otherwise from one id per class. If a put fails, the partly
     * filled object is still returned.
     */
    String parseAttendencepostinfo(AdvanceAttendanceInfo attendanceInfo)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("class_id", attendanceInfo.getClassId());
            jsonObject.put("class_section_id", attendanceInfo.getClassSectionId());
            List<com.peltavio.bean.Class> classes=attendanceInfo.getClassList();
            JSONArray classSectionSubjectIds = new JSONArray();

            if(MainActivity.hasPeriods) {
                for (String c : attendanceInfo.getClassSectionSubjectIdList()) {
                    classSectionSubjectIds.put(c);
                }
            }else
            {
                for (com.peltavio.bean.Class c : classes)
                {
                    classSectionSubjectIds.put(c.getClassSectionSubjectId());
                }
            }

            jsonObject.put("class_section_subject_id", classSectionSubjectIds);
            jsonObject.put("date",attendanceInfo.getDate());
            jsonObject.put("school_id",mMainActivity.getSchoolID());
            jsonObject.put("isAdvanced", MainActivity.hasAdvancedAttendance);

            JSONArray periodArray=new JSONArray();

            for(Period p : attendanceInfo.getPeriodList()){
                periodArray.put(p.getPeriodId());
            }
            jsonObject.put("periods",periodArray);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.d("JSON_LOG", jsonObject.toString());
        return  jsonObject.toString();
    }

    //Check attendance
    //classSectionSubjectId,periodId(ALL),attendanceDate

    String parseCheckAttendancePostInfo(AdvanceAttendanceInfo mAttendanceInfo)
    {
        // Builds the cross product of classes and periods, ordered by class and then by period.
        // Example: 2 classes and 3 periods give 6 objects. Without advanced attendance each object
        // carries "-1" as its class-section-subject id. On a JSONException the method returns
        // null.
        JSONArray jsonArray = new JSONArray();
        List<com.peltavio.bean.Class> classList = mAttendanceInfo.getClassList();
        List<Period> periodList=mAttendanceInfo.getPeriodList();
        try
        {
            String classSectionSubjectId;
            List<Period> periods = periodList;
            for(int i=0;i < classList.size();i++){
                classSectionSubjectId = classList.get(i).getClassSectionSubjectId();
                for(int j=0; j<periods.size(); j++)
            	{
	            	
	                JSONObject jsonObject =new JSONObject();
                    if(MainActivity.hasAdvancedAttendance)
	                jsonObject.put("classSectionSubjectId", classSectionSubjectId);
                    else
                        jsonObject.put("classSectionSubjectId", "-1");
	                jsonObject.put("periodId", periods.get(j).getPeriodId());
	                jsonObject.put("attendanceDate", mAttendanceInfo.getDate());
	                jsonArray.put(jsonObject);
                }
            	
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        AppUtils.error(jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * When a time is chosen, the student becomes late: status 1, that check-in time and LATE. The
     * rows and the checkbox are then refreshed.
     */
    private void showLateTimeDialog(final AttendanceInfo mAttendanceInfo)
    {
        OnTimeSetOnView onTimeSetOnView = new OnTimeSetOnView(null, mMainActivity);

        onTimeSetOnView.setTimeSetListener(new OnTimeSetOnView.onTimeSetListener()
        {
            @Override
            public void onTimeSet(String time)
            {
                mAttendanceInfo.setStatus(1);
                mAttendanceInfo.setCheckinTime(time);
                mAttendanceInfo.setAttendance(LATE);

                if(attendenceExpandableListAdapter != null)
                {
                    attendenceExpandableListAdapter.notifyDataSetChanged();
                }
                updateAllPresentOption(mAttendanceList);
            }
        });
    }

    /**
     * Uses the cached reasons when there are any. Otherwise it asks the server for the logged-in
     * user's list, caches it and then shows the dialog.
     */
    void loadAbsentReason(final AttendanceInfo mInfo){

        if(mData != null && mData.size() > 0)
            showReasonDialog(mInfo, mData);
        else{
            ApiHandler mApiHandler = ApiHandler.getInstance(this.mMainActivity);

            if(mApiHandler != null)
            {
                Map<String,String> mPostItems = new HashMap<String,String>();
                mPostItems.put("user_id", MainActivity.getLoggedInUserId());

                mApiHandler.onLoadAbsentList(mPostItems, new OnAbsentReasonListener() {

                    @Override
                    public void onLoadReasonsData(List<AbsentReason> data) {

                        mData = data;
                        Runnable r = new Runnable() {

                            @Override
                            public void run() {

                                showReasonDialog(mInfo, mData);
                            }
                        };
                        // The dialog must be built on the UI thread, so it is posted to the main
                        // looper. This needs the fragment to still be attached when the reply
                        // arrives.
                        new Handler(getActivity().getMainLooper()).post(r);
                    }

                }, true);
            }
        }
    }

    private void showReasonDialog(final AttendanceInfo mInfo, final List<AbsentReason> mData) {

        final Dialog dialog = new Dialog(mMainActivity);
        // Android requires window features to be requested before setContentView, or it throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.take_attdence_dialog);
        dialog.setCancelable(true);

        ListView listView = (ListView) dialog.findViewById(R.id.absentResonList);
        listView.setAdapter(new Absent_DialogListAdapter(mMainActivity, mData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {

                dialog.dismiss();
                // Choosing a reason closes the dialog and marks the student absent: reason id,
                // status 2, reason text and ABSENT.
                mInfo.setAbsentReasonID(mData.get(index).getID());
                mInfo.setStatus(2);
                mInfo.setAttdenceDescrpction((mData.get(index).getAbsentReason()));
                mInfo.setAttendance(ABSENT);
                if (attendenceExpandableListAdapter != null) {
                    attendenceExpandableListAdapter.notifyDataSetChanged();
                }
                updateAllPresentOption(mAttendanceList);
            }
        });

        // The width is set after setContentView so the dialog fills the screen width while its
        // height wraps the list.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        if (!(dialog.isShowing())) {

            dialog.show();

        }

    }


    /**
     * Uploads only when the logged-in user id and type are non-empty and the list has entries. The
     * payload is built from every row fetchOfflineAttendance returns, together with the request's
     * credits.
     */
    private void uploadAttendanceInfo() {

        String mUserID = MainActivity.getLoggedInUserId();
        String mTypeID = mMainActivity.getUserType();

        if (AppUtils.stringNotEmpty(mUserID) && AppUtils.stringNotEmpty(mTypeID)) {
            if (mAttendanceList != null && mAttendanceList.size() > 0) {
                ApiHandler mApiHandler = ApiHandler.getInstance((AppBaseActivity) getActivity());
                if (mApiHandler != null) {
                    List<AdvanceAttendanceInfo> advanceAttendanceInfos = mDbAdapter.fetchOfflineAttendance();
                    Map<String, String> mPostItems = new HashMap<String, String>();
                    mPostItems.put("json_data", JSONParserV1.uploadAdvanceAttendanceData(mUserID, mTypeID,
                            advanceAttendanceInfos, mAttendanceInfo.getCredits()));
                    mApiHandler.onUploadAttendanceInfo(mPostItems, new CommonStatusListener() {
                        @Override
                        public void onSuccess(String status) {
                            // After a success the fragment shows a toast, starts the follow-up
                            // service call and updates the stored upload status. A failure shows
                            // an error toast and leaves the stored rows unchanged.
                            mMainActivity.alertShort(getString(R.string.attn_uploaded_suc_txt));
                            callIllusionAttendanceService();
                            mDbAdapter.updateAttendanceUploadStatus();
                        }

                        @Override
                        public void onFailure(String status) {
                            mMainActivity.alertShort(getString(R.string.err_txt));
                        }
                    }, true);
                }
            }
        }
    }

    /**
     * Sends a request and ignores its outcome. A successful body is read and discarded, and all
     * failures are caught without affecting the screen.
     */
    private void callIllusionAttendanceService()
    {
        try {
            Call<ResponseBody> feedSaveResponse = PeltavioRestClient.getInstance().getApiService().executeIllusionAttendance();
            feedSaveResponse.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            response.body().string();
                            if (response.isSuccessful())
                            {
                            }
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
