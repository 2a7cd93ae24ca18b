package com.peltavio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import com.peltavio.R;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.AttendanceReport;
import com.peltavio.bean.DailyRoutine;
import com.peltavio.bean.DraftMessage;
import com.peltavio.bean.Group;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.OnlineTestResult;
import com.peltavio.bean.OnlineTestSetting;
import com.peltavio.bean.Privilege;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.Question;
import com.peltavio.bean.Student;
import com.peltavio.bean.Teacher;
import com.peltavio.customview.TokenCompleteTextView;
import com.peltavio.myinterface.OnDailyRoutineChangeListener;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppBaseActivity implements
        TokenCompleteTextView.TokenListener {

    private AppBaseActivity mMainActivity = MainActivity.this;

    /**
     * Instance Members
     **/
    private Bundle mBundle = null;

    /**
     * log in user info
     */
    private String mLoggedInType = "";
    /**
     * Set only by checkLogInSuccessful. showTimeTable and the privilege checks read these fields.
     */
    private String mLoggedInID = "";

    /**
     * Feed diary Title
     */
    private String mDiaryTitle = "";

    public void show_Custom_Compose_Fragment(final DraftMessage draftMessage) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("draft_message",draftMessage);
            selectFragmentScreen(56);
        } else {
            // no internet access
            mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
        }
    }

    public void showSingleFeed(String feed_id) {
        // A null or empty ID does nothing and shows no message.
        if (AppUtils.stringNotEmpty(feed_id)) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putString("feed_id", feed_id);
            selectFragmentScreen(21);
        }
    }

    public void show_Peltavio_Online_Question_Type_Fragment() {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            selectFragmentScreen(63);
        } else {
            alertNoInternet();
        }
    }

    public void showPeltavio_OnLine_Test_Screen(OnlineTestSetting mOnlineTestSetting, ArrayList<Question> mTestQuestions) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", mOnlineTestSetting);
            mBundle.putSerializable("OBJ_QUESTION", mTestQuestions);
            selectFragmentScreen(61);
        } else {
            alertNoInternet();
        }
    }

    public void showPeltavio_Online_Test_Info_Fragment(String id) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("id", id);
            selectFragmentScreen(62);
        } else {
            alertNoInternet();
        }
    }

    public void addMembersToGroup(String group_ID) {
        // A null or empty group ID does nothing and shows no message.
        if (AppUtils.stringNotEmpty(group_ID)) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putString("GROUP_ID", group_ID);
            selectFragmentScreen(24);
        }
    }

    public void viewMembersFromGroup(Group mGroup) {
        mBundle = null;
        mBundle = new Bundle();
        // Here "GROUP_ID" holds a Group object, while addMembersToGroup stores a String under the
        // same key. Each receiving screen must read the type its caller put.
        mBundle.putSerializable("GROUP_ID", mGroup);
        selectFragmentScreen(26);
    }

    public void viewFeedByGroup(Group mGroup) {
        if (null != mGroup) {
            //to clear cached feed
            if(isNetWorkAvailble()){
                // The cached feed is cleared only when online, so an offline user still sees the
                // cached feed for the group.
                clearFeedFromDB();
            }
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", mGroup);
            // The diary title follows the chosen group's name.
            mDiaryTitle = mGroup.getGroupName();
            selectFragmentScreen(25);
        }
    }

    public void showCreateGroupFragment(Group mGroup) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putSerializable("GROUP_ID", mGroup);
        selectFragmentScreen(22);
    }

    public void showAttedenceFragment(AttendanceInfo sAttendanceInfo) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putSerializable("attendence", sAttendanceInfo);
        selectFragmentScreen(28);
    }

    public void showAdvanceAttedanceFragment(AdvanceAttendanceInfo sAttendanceInfo) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putSerializable("advanceAttendance", sAttendanceInfo);
        selectFragmentScreen(78);
    }

    public void showDailyRoutineUserListFragment(AttendanceInfo sAttendanceInfo) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putSerializable("attendence", sAttendanceInfo);
        selectFragmentScreen(33);
    }

    public void showTimeTable(AttendanceInfo sAttendanceInfo) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putSerializable("attendence", sAttendanceInfo);
        // Types 4, 3 and 7 all open screen 34 and type 5 opens screen 38. Any other type,
        // including before checkLogInSuccessful has run, selects no screen, but mBundle has
        // already been replaced.
        if ("4".equals(mLoggedInType)) {
            selectFragmentScreen(34);
        } else if ("5".equals(mLoggedInType)) {
            selectFragmentScreen(38);
        } else if ("7".equals(mLoggedInType)) {
            selectFragmentScreen(34);
        } else if ("3".equals(mLoggedInType)) {
            selectFragmentScreen(34);
        }
    }

    public void showDailyRoutineListFragment(AttendanceInfo sAttendanceInfo) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putSerializable("serialize_object", sAttendanceInfo);
        selectFragmentScreen(35);
    }

    public void show_Peltavio_DS_Show_After_Adding_Fragment_For_Teacher(AttendanceInfo sAttendanceInfo) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putSerializable("serialize_object", sAttendanceInfo);
        selectFragmentScreen(58);
    }

    public void showSentMail() {
        /**
         * pops the top fragment and opens the sent items screen
         */
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                getMainFragmentManager().popBackStackImmediate();
                selectFragmentScreen(14);
            }
        });

    }

    public void showAttedenceIndividualReportFragment(AttendanceReport mAttendanceReport) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", mAttendanceReport);
            selectFragmentScreen(41);
        } else {
            alertNoInternet();
        }
    }

    public void showDailyReportStudentList(AttendanceInfo sAttendanceInfo) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", sAttendanceInfo);
            selectFragmentScreen(43);
        } else {
            alertNoInternet();
        }
    }

    /**
     * Opens the same screen 35 with the same key as showAllDailyReport; unlike
     * showDailyRoutineListFragment, it requires network.
     */
    public void showPerDayDailyReport(AttendanceInfo sAttendanceInfo) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", sAttendanceInfo);
            selectFragmentScreen(35);
        } else {
            alertNoInternet();
        }
    }

    public void showAllDailyReport(AttendanceInfo sAttendanceInfo) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", sAttendanceInfo);
            selectFragmentScreen(35);
        } else {
            alertNoInternet();
        }
    }

    public void showClassSectionStudentList(AttendanceInfo sAttendance) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", sAttendance);
            selectFragmentScreen(42);
        } else {
            alertNoInternet();
        }
    }

    public void showDailyRoutineAllReport() {
        if (isNetWorkAvailble()) {
            // mBundle is not replaced here, so whatever bundle the previous screen left stays in
            // the field.
            selectFragmentScreen(45);
        } else {
            alertNoInternet();
        }
    }

    public void showCategoryScreen(String id) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putString("id", id);
            selectFragmentScreen(46);
        } else {
            alertNoInternet();
        }
    }

    public void showQAReport(Question mQuestion) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", mQuestion);
            selectFragmentScreen(47);
        } else {
            alertNoInternet();
        }
    }

    /* daily routine */
    public void addDailyRoutineFragment(DailyRoutine dailyRoutine) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", dailyRoutine);
            selectFragmentScreen(48);
        } else {
            alertNoInternet();
        }
    }

    public void showDC_Class_Seaction_Search_Fragment(Group mGroup) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("GROUP_ID", mGroup);
            selectFragmentScreen(49);
        } else {
            alertNoInternet();
        }
    }

    public void showDC_DC_Student_Parent_Selection_Fragment(ArrayList<Student> mSelctedStudents, Group mGroup) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", mSelctedStudents);
            mBundle.putSerializable("GROUP_ID", mGroup);
            selectFragmentScreen(50);
        } else {
            alertNoInternet();
        }
    }

    public void showDC_Subject_Search_Fragment(Group mGroup) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("GROUP_ID", mGroup);
            selectFragmentScreen(53);
        } else {
            alertNoInternet();
        }
    }

    public void showPeltavio_DC_Teacher_Add_Fragment(ArrayList<Teacher> selectedTeachers, Group mGroup) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", selectedTeachers);
            mBundle.putSerializable("GROUP_ID", mGroup);
            selectFragmentScreen(54);
        } else {
            alertNoInternet();
        }
    }

    public void showDC_Others_Add_Fragment(Group mGroup) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("GROUP_ID", mGroup);
            selectFragmentScreen(55);
        } else {
            alertNoInternet();
        }
    }

    /**
     * The date travels as a plain String under "serialize_object".
     */
    public void showPeltavio_DS_Report_For_Parent_Fragment(String selectedDate) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putString("serialize_object", selectedDate);
            selectFragmentScreen(37);
        } else {
            alertNoInternet();
        }
    }

    public void show_Peltavio_Exam_Creation_Step_One() {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            selectFragmentScreen(59);
        } else {
            mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
        }
    }

    public void show_Peltavio_Exam_Creation_Step_Two() {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            selectFragmentScreen(60);
        } else {
            alertNoInternet();
        }
    }

    public void show_Peltavio_Online_Test_Result_Filter_Fragment() {
        if (isNetWorkAvailble()) {
            // mBundle is left as it was, as in showDailyRoutineAllReport.
            selectFragmentScreen(65);
        } else {
            alertNoInternet();
        }
    }

    public void show_Peltavio_Online_Test_Result_Listing(List<OnlineTestResult> mResult) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            // putSerializable needs a Serializable, so the List must be a Serializable
            // implementation such as ArrayList. Any other implementation fails this cast with a
            // ClassCastException.
            mBundle.putSerializable("serialize_object", (Serializable) mResult);
            selectFragmentScreen(64);
        } else {
            alertNoInternet();
        }
    }

    public void show_Online_Test_Result_Filter_Student_Parent() {
        if (isNetWorkAvailble()) {
            selectFragmentScreen(72);
        } else {
            alertNoInternet();
        }
    }

    public void show_Peltavio_Online_Test_Result_Listing_ParentOrStudent() {
        if (isNetWorkAvailble()) {
            selectFragmentScreen(66);
        } else {
            alertNoInternet();
        }
    }

    public void show_Peltavio_Online_Detailed_Result_Fragment(List<Question> mQuestions, OnlineTestResult mOnlineTestResult) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            // The question list goes under "serialize_object" and the result object under "id".
            // The receiving screen must read each key with these types.
            mBundle.putSerializable("serialize_object", (Serializable) mQuestions);
            mBundle.putSerializable("id", mOnlineTestResult);
            selectFragmentScreen(67);
        } else {
            alertNoInternet();
        }
    }

    /**
     * daily routine update listener
     **/
    private OnDailyRoutineChangeListener onDailyRoutineChangeListener;

    public void setOnDailyRoutineChangeListener(OnDailyRoutineChangeListener listener) {
        this.onDailyRoutineChangeListener = listener;
    }

    /**
     * With no listener registered, the update is dropped. Only one listener is held; setting a new
     * one replaces it, and null clears it.
     */
    public void onEditDailySheet(DailyRoutine mDailyRoutine) {
        if (null != onDailyRoutineChangeListener) {
            onDailyRoutineChangeListener.update(mDailyRoutine);
        }
    }

    public void show_EditDailySheet(DailyRoutine dailyRoutine) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", dailyRoutine);
            selectFragmentScreen(68);
        } else {
            alertNoInternet();
        }
    }

    private void showStaticHtmlAboutUs(String url) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            // The URL goes under "serialize_object". Each static page has its own screen number:
            // 69, 73, 74 and 75.
            mBundle.putSerializable("serialize_object", url);
            selectFragmentScreen(69);
        } else {
            alertNoInternet();
        }
    }

    private void showStaticHtmlContactUs(String url) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", url);
            selectFragmentScreen(73);
        } else {
            alertNoInternet();
        }
    }

    private void showStaticHtmlFaq(String url) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", url);
            selectFragmentScreen(74);
        } else {
            alertNoInternet();
        }
    }

    private void showStaticHtmlPrivacyPolicy(String url) {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("serialize_object", url);
            selectFragmentScreen(75);
        } else {
            alertNoInternet();
        }
    }

    public void show_Add_Account() {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            // The account screens receive the user ID from getUserId_2 under the key "id".
            mBundle.putSerializable("id", MainActivity.getUserId_2());
            selectFragmentScreen(70);
        } else {
            alertNoInternet();
        }
    }

    public void show_Account_List() {
        if (isNetWorkAvailble()) {
            mBundle = null;
            mBundle = new Bundle();
            mBundle.putSerializable("id", MainActivity.getUserId_2());
            selectFragmentScreen(71);
        } else {
            alertNoInternet();
        }
    }

    public void clearBackStatck(int mCount) {
        // Posts one pop per count, so mCount = 3 queues three separate pops on the main thread.
        // They run later, in order, after this method returns. Zero or a negative count posts
        // nothing. The catch covers only the posting, and break stops queuing further pops.
        for (int i = 0; i < mCount; i++) {
            try {
                new Handler(mMainActivity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getMainFragmentManager().popBackStackImmediate();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

    }

    public void showComposeFeedScreen() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent composeFeed = new Intent(mMainActivity,
                        FeedPostActivity.class);
                // The result returns to onActivityResult with request code 111.
                startActivityForResult(composeFeed, 111);
            }
        };
        new Handler(mMainActivity.getMainLooper()).post(runnable);
    }


    private DrawerLayout mDrawerLayout;

    /**
     * Enables or locks the navigation drawer.
     *
     * @param isEabled flag indicating whether to enable or disable navigation drawer
     **/
    public void setNavigationDrawerMode(final boolean isEabled) {
        if (null != mDrawerLayout) {
            // This Handler binds to the calling thread's looper, so the method must be called from
            // a thread that has one, such as the main thread. Enabling unlocks only the END
            // drawer; disabling locks every drawer closed.
            new Handler().post(new Runnable() {
                public void run() {
                    if (isEabled) {
                        //open if not locked
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    } else {
                        // not allow to open close
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                }
            });
        }
    }

    public void cancelGroupCreation(final String mGroupID) {
        if (isNetWorkAvailble()) {
            // Network calls cannot run on the main thread, so the request goes on a new thread.
            // The parsed status is not used and errors are only printed, so the caller never
            // learns the outcome. When offline, nothing is sent and no alert is shown.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String serverReponse = ApiCallLegacy
                                .cancelGroupCreation(mGroupID);
                        if (AppUtils.stringNotEmpty(serverReponse)) {
                            JSONParser.parseSuccessStatus(serverReponse);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public ProfileDetails getProfileDetails() {
        ProfileDetails mProfileDetails = AppInfoInPreference.getFromPrefProfileDetails(mMainActivity.getBaseContext());
        // A stored profile counts only when its message is "1". Any other message is treated like
        // no profile, and callers get null.
        if (null != mProfileDetails && mProfileDetails.getMessage().equals("1")) {
            return mProfileDetails;
        }
        return null;
    }

    public boolean checkLogInSuccessful() {
        ProfileDetails mProfileDetails = getProfileDetails();
        if (null == mProfileDetails) {
            return false;
        }

        // The ID and type are cached before the match test, so they are kept even when this
        // returns false. The can* checks compare against mLoggedInID, so they return false until
        // this has run with a stored profile.
        mLoggedInID = mProfileDetails.getProfileID();
        mLoggedInType = mProfileDetails.getProfileType();

        // The stored profile must match both the ID and the type of the login record. getUserType
        // gives "" when there is no valid login record, so the check then fails.
        if (mLoggedInID.equals(MainActivity.getUserId_2())
                && mLoggedInType.equals(getUserType())) {
            // stored profile matches the logged-in user
            return true;
        }

        return false;

    }

    /**
     * @return school id for the logged in user
     */
    public String getSchoolID() {
        ProfileDetails mProfileDetails = getProfileDetails();
        if (null != mProfileDetails) {
            return mProfileDetails.getSchoolID();
        }
        // Returns "" when there is no stored profile whose message is "1".
        return "";
    }

    public String getUserType() {
        String userType = "";
        LoginData mLoginData = AppInfoInPreference.getFromPrefLoginDetailsObject(mMainActivity.getBaseContext());
        if (null != mLoginData) {
            if ("1"
                    .equals(mLoginData.getMessage())) {
                userType = mLoginData.getUserTypeID();
            }
        }
        // Returns "" when the login record is missing or its message is not "1".
        return userType;
    }

    public boolean canComposeMessage() {
        ProfileDetails pfDetails = getProfileDetails();
        if (null != pfDetails) {
            // Privileges are trusted only for the profile whose ID was cached by
            // checkLogInSuccessful. A profile stored later for another user is denied.
            if (pfDetails.getProfileID().equals(mLoggedInID)) {

                if ("3".equals(pfDetails.getProfileType())) {
                    // profile type 3 is always allowed
                    return true;
                }

                ArrayList<Privilege> privileges = pfDetails
                        .getUserPrivileges();
                // A null or empty list denies. Any one entry for feature 18 with add set to "Y"
                // grants, so order and duplicates do not matter.
                if (null != privileges && privileges.size() > 0) {
                    for (Privilege vp : privileges) {
                        if (vp.getFeatureID().equals(
                                "18")
                                && vp.getIsAdd().equals(
                                "Y")) {
                            return true;
                        }

                    }
                }

            }
        }

        return false;
    }

    public boolean canViewAttendance() {
        ProfileDetails pfDetails = getProfileDetails();
        if (null != pfDetails) {
            if (pfDetails.getProfileID().equals(mLoggedInID)) {

                if ("3".equals(pfDetails.getProfileType())) {
                    // profile type 3 is always allowed
                    return true;
                }

                ArrayList<Privilege> privileges = pfDetails
                        .getUserPrivileges();
                // Feature 23 must carry view "Y". A null or empty list denies.
                if (null != privileges && privileges.size() > 0) {
                    for (Privilege vp : privileges) {
                        if (vp.getFeatureID().equals(
                                "23")
                                && vp.getIsView().equals(
                                "Y")) {
                            return true;
                        }

                    }
                }

            }
        }

        return false;
    }

    /**
     * whether the logged in user can view the daily sheet
     *
     * @return boolean value
     */
    public boolean canViewDailySheet() {
        ProfileDetails pfDetails = getProfileDetails();
        if (null != pfDetails) {
            if (pfDetails.getProfileID().equals(mLoggedInID)) {

                // Type 5 is refused before any privilege is read, so no privilege entry can grant
                // it the daily sheet.
                if ("5".equals(pfDetails.getProfileType())) {
                    // profile type 5 is never allowed
                    return false;
                }

                if ("3".equals(pfDetails.getProfileType())) {
                    // profile type 3 is always allowed
                    return true;
                }

                ArrayList<Privilege> privileges = pfDetails.getUserPrivileges();
                // Feature 32 with view "Y" grants. A null or empty list denies.
                if (null != privileges && privileges.size() > 0) {
                    for (Privilege vp : privileges) {
                        if (vp.getFeatureID().equals(
                                "32")
                                && vp.getIsView().equals(
                                "Y")) {
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }

    public boolean canViewTimeTable() {
        ProfileDetails pfDetails = getProfileDetails();
        if (null != pfDetails) {
            if (pfDetails.getProfileID().equals(mLoggedInID)) {

                if ("3".equals(pfDetails.getProfileType())) {
                    // profile type 3 is always allowed
                    return true;
                }

                ArrayList<Privilege> privileges = pfDetails.getUserPrivileges();
                // Feature 8 with view "Y" grants. A null or empty list denies.
                if (null != privileges && privileges.size() > 0) {
                    for (Privilege vp : privileges) {
                        if (vp.getFeatureID()
                                .equals("8") && vp.getIsView().equals("Y")) {
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }

}
