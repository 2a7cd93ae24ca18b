package com.peltavio.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import com.peltavio.R;
import com.peltavio.customview.TokenCompleteTextView;
import com.peltavio.feesmodule.PayFeeFragment;
import com.peltavio.fragments.Account_List;
import com.peltavio.fragments.Add_Account;
import com.peltavio.fragments.AttendanceForStudentParent;
import com.peltavio.fragments.AttendanceSection;
import com.peltavio.fragments.Attendance_Report_Student_List;
import com.peltavio.fragments.DailySheet_Add;
import com.peltavio.fragments.DailySheet_All_Report;
import com.peltavio.fragments.DailySheet_Edit;
import com.peltavio.fragments.DailySheet_Entries;
import com.peltavio.fragments.DailySheet_Report_ByDateRange;
import com.peltavio.fragments.DailySheet_Report_Category;
import com.peltavio.fragments.DailySheet_Report_Parent;
import com.peltavio.fragments.DailySheet_Report_QuestionAnswer;
import com.peltavio.fragments.DailySheet_Report_Student_List;
import com.peltavio.fragments.DailySheet_Student_List;
import com.peltavio.fragments.DailySheet_Tab_Section;
import com.peltavio.fragments.DiaryCreate_Class_Seaction_Search;
import com.peltavio.fragments.DiaryCreate_Others_Add;
import com.peltavio.fragments.DiaryCreate_Step_One;
import com.peltavio.fragments.DiaryCreate_Student_Parent_Add;
import com.peltavio.fragments.DiaryCreate_Subject_Search;
import com.peltavio.fragments.DiaryCreate_Teacher_Add;
import com.peltavio.fragments.Diary_Listing;
import com.peltavio.fragments.FeedByAnnouncements;
import com.peltavio.fragments.FeedByDate;
import com.peltavio.fragments.FeedByDiary;
import com.peltavio.fragments.FeedByDocs;
import com.peltavio.fragments.FeedByEvents;
import com.peltavio.fragments.FeedByPhoto;
import com.peltavio.fragments.FeedByPoll;
import com.peltavio.fragments.Feed_Comments;
import com.peltavio.fragments.Feed_Favorites;
import com.peltavio.fragments.Feed_HomeScreen;
import com.peltavio.fragments.Feed_Like;
import com.peltavio.fragments.Feed_Photo_FullScreen;
import com.peltavio.fragments.Feed_Single_View;
import com.peltavio.fragments.MessageInboxDetails;
import com.peltavio.fragments.MessageInboxList;
import com.peltavio.fragments.MessageSentList;
import com.peltavio.fragments.Message_Compose;
import com.peltavio.fragments.Message_Custom_Compose;
import com.peltavio.fragments.Message_Draft_List;
import com.peltavio.fragments.Message_Favorite_Details;
import com.peltavio.fragments.Message_Favourite_List;
import com.peltavio.fragments.Message_Sentmail_Details;
import com.peltavio.fragments.Message_Trash_Details;
import com.peltavio.fragments.Message_Trash_List;
import com.peltavio.fragments.NotificationScreen;
import com.peltavio.fragments.OnLine_Test;
import com.peltavio.fragments.Online_Detailed_Result;
import com.peltavio.fragments.Online_Question_Type;
import com.peltavio.fragments.Online_Test_Info;
import com.peltavio.fragments.Online_Test_Result_Filter;
import com.peltavio.fragments.Online_Test_Result_Filter_Student_Parent;
import com.peltavio.fragments.Online_Test_Result_Listing_ParentOrStudent;
import com.peltavio.fragments.Online_Test_Result_Listing_Teacher;
import com.peltavio.fragments.OthersProfileFragment;
import com.peltavio.fragments.Search_Profile;
import com.peltavio.fragments.StaticHtmlAboutUs;
import com.peltavio.fragments.StaticHtmlContactUs;
import com.peltavio.fragments.StaticHtmlFAQ;
import com.peltavio.fragments.StaticHtmlPrivacyPolicy;
import com.peltavio.fragments.StudentAttendanceReportPieChart;
import com.peltavio.fragments.TakeAdvanceAttendance;
import com.peltavio.fragments.TakeAttendance;
import com.peltavio.fragments.TimeTable_Fragment_For_Student;
import com.peltavio.fragments.TimeTable_Fragment_For_Teacher;
import com.peltavio.fragments.TimeTable_Section;
import com.peltavio.fragments.UserProfileFragment;
import com.peltavio.fragments.Peltavio_Exam_Creation_Step_One;
import com.peltavio.fragments.Peltavio_Exam_Creation_Step_Two;
import com.peltavio.fragments.View_App_Permission;
import com.peltavio.fragments.View_Members_From_Group;

/**
 * Single activity that hosts most app screens in R.id.content_frame. Screens are chosen by numeric
 * ID, and their arguments are handed over through the pending mBundle.
 */
public class MainActivity extends AppBaseActivity implements TokenCompleteTextView.TokenListener {

    /**
     * Shared action bar. Each case changes only some of its flags, so any flag a case leaves alone
     * keeps its earlier value.
     */
    private ActionBar mActionBar;

    /**
     * Alias of this activity, used to read string resources inside the switch.
     */
    private AppBaseActivity mMainActivity = this;

    /**
     * Pending arguments for the next screen. Callers assign it before selectFragmentScreen, and it
     * is read by whichever case runs.
     */
    private Bundle mBundle = null;

    /**
     * Tag of the screen being opened. It is also used as the back stack entry name and compared
     * with the active fragment to skip duplicates.
     */
    private String mFragmentTag = "";

    /**
     * Title used only by the diary feed case. It starts empty, so that screen shows no title until
     * a value is assigned.
     */
    private String mDiaryTitle = "";

    /**
     * Shows the screen with the given ID: sets up the action bar, passes the
     * pending arguments and puts the fragment into the content frame, adding
     * it to the back stack.
     *
     * @param fragmentID id of the screen
     */
    @SuppressLint("NewApi")
    public void selectFragmentScreen(int fragmentID) {

        // Stays null for unknown IDs and for screens that are separate activities. That is the
        // signal to skip the transaction.
        Fragment fragment = null;

        // The transaction is begun for every call, but it is committed only when a fragment was
        // built and the duplicate check lets it through.
        FragmentTransaction ft = getMainFragmentManager().beginTransaction();

        // Each case sets the tag and the fragment, and usually the title and up navigation. The
        // gaps in the numbering are IDs with no screen.
        switch (fragmentID) {

            case 0:

                // Home only turns the custom view off. It does not touch the title or the up
                // flags, so those keep the values set by the previous screen.
                mActionBar.setDisplayShowCustomEnabled(false);

                mFragmentTag = "HOME_SCREEN";

                fragment = new Feed_HomeScreen();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                // Only the home case clears the pending bundle. Every other case leaves mBundle
                // set, so a later call that does not assign a new bundle passes the same arguments
                // to the next screen.
                mBundle = null;

                break;

            case 1:

                setActionBarTitle(getString(R.string.notification_txt));

                mFragmentTag = "NOTIFICATON_SCREEN";

                fragment = new NotificationScreen();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 2:

                setActionBarTitle(getString(R.string.compose));

                mFragmentTag = "WRITE_EMAIL_SCREEN";

                fragment = new Message_Compose();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 3:

                setActionBarTitle("Profile");

                mFragmentTag = "PROFILE_SCREEN";

                fragment = new UserProfileFragment();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 4:

                // This case resets custom view, home, up and title display in one go before
                // setting the title. That makes it independent of whatever display mode the
                // previous screen left on the action bar.
                mActionBar.setDisplayShowCustomEnabled(false);

                mActionBar.setDisplayShowHomeEnabled(true);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                mActionBar.setDisplayShowTitleEnabled(true);

                setActionBarTitle("Profile");

                mFragmentTag = "VIEW_FEED_PROFILE_SCREEN";

                fragment = new OthersProfileFragment();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 5:

                setActionBarTitle("Comments");

                mFragmentTag = "COMMENT_SCREEN";

                fragment = new Feed_Comments();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 6:

                setActionBarTitle("Vawsums");

                mFragmentTag = "LIKE_SCREEN";

                fragment = new Feed_Like();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 8:

                // Several feed, attendance and daily sheet cases do not call setActionBarTitle.
                // The title stays as the previous screen set it, unless the fragment changes it
                // itself.
                mFragmentTag = "VIEW_EVENTS_FRAGMENT";

                fragment = new FeedByEvents();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 9:

                mFragmentTag = "VIEW_POLLS_FRAGMENT";

                fragment = new FeedByPoll();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 10:

                mFragmentTag = "VIEW_GROUPS_FAV_FRAGMENT";

                fragment = new Feed_Favorites();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 11:

                mFragmentTag = "VIEW_ANNOUNCEMENTS_FRAGMENT";

                fragment = new FeedByAnnouncements();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 12:

                setActionBarTitle(getString(R.string.inbox));

                mFragmentTag = "MESSAGE_INBOX_FRAGMENT";

                fragment = new MessageInboxList();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 13:

                setActionBarTitle(getString(R.string.inbox));

                mFragmentTag = "MESSAGE_DETAILS_FRAGMENT";

                fragment = new MessageInboxDetails();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                // Unlike most cases, there is no null check here. The bundle is passed as it
                // stands, so these detail screens get whatever mBundle holds at the time,
                // including null.
                fragment.setArguments(mBundle);

                break;

            case 14:

                setActionBarTitle(getString(R.string.sentmail));

                mFragmentTag = "MESSAGE_SENTMAIL_FRAGMENT";

                fragment = new MessageSentList();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 15:

                setActionBarTitle(getString(R.string.sentmail));

                mFragmentTag = "MESSAGE_SENTMAIL_DETAILS_FRAGMENT";

                fragment = new Message_Sentmail_Details();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                fragment.setArguments(mBundle);

                break;

            case 16:

                setActionBarTitle(getString(R.string.trash));

                mFragmentTag = "MESSAGE_TRASH_FRAGMENT";

                fragment = new Message_Trash_List();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 17:

                setActionBarTitle(getString(R.string.trash));

                mFragmentTag = "MESSAGE_TRASH_DETAILS_FRAGMENT";

                fragment = new Message_Trash_Details();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                fragment.setArguments(mBundle);

                break;

            case 18:

                setActionBarTitle("Drafts");

                mFragmentTag = "MESSAGE_DRAFT_LIST_FRAGMENT";

                fragment = new Message_Draft_List();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                fragment.setArguments(mBundle);

                break;

            case 19:

                setActionBarTitle("Favorites");

                mFragmentTag = "MESSAGE_FAVORITE_LIST_FRAGMENT";

                fragment = new Message_Favourite_List();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                fragment.setArguments(mBundle);

                break;

            case 20:

                setActionBarTitle("Favorites");

                mFragmentTag = "MESSAGE_FAVORITE_DETAILS_FRAGMENT";

                fragment = new Message_Favorite_Details();

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                fragment.setArguments(mBundle);

                break;

            case 21:

                setActionBarTitle("");

                mFragmentTag = "SINGLE_FEED_FRAGMENT";

                fragment = new Feed_Single_View();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 22:

                setActionBarTitle(mMainActivity
                        .getString(R.string.add_diary));

                mFragmentTag = "GROUP_CREATE_FRAGMENT";

                fragment = new DiaryCreate_Step_One();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 23:

                setActionBarTitle(mMainActivity
                        .getString(R.string.view_diary));

                mFragmentTag = "GROUP_LISTING_FRAGMENT";

                fragment = new Diary_Listing();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 25:

                // The title comes from mDiaryTitle, so it must be assigned before this ID is
                // requested. Otherwise the bar shows its initial empty string or the title from a
                // previous diary.
                setActionBarTitle(mDiaryTitle);

                mFragmentTag = "VIEW_FEED_BY_GROUP_FRAGMENT";

                fragment = new FeedByDiary();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 26:

                setActionBarTitle(mMainActivity.getString(R.string.members));

                mFragmentTag = "ADD_MEMBERS_TO_GROUP_FRAGMENT";

                fragment = new View_Members_From_Group();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 28:

                mFragmentTag = "PELTAVIO_TAKE_ATTENDENCE_FRAGMENT";

                fragment = new TakeAttendance();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 29:

                mFragmentTag = "PELTAVIO_PHOTO_FRAGMENT";

                fragment = new FeedByPhoto();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 30:

                mFragmentTag = "PELTAVIO_ATTENDANCE_SECTION";

                fragment = new AttendanceSection();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 31:

                setActionBarTitle(mMainActivity
                        .getString(R.string.daily_sheet));

                mFragmentTag = "PELTAVIO_DAILY_ROUTINE_SECTION";

                fragment = new DailySheet_Tab_Section();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 33:

                setActionBarTitle(mMainActivity
                        .getString(R.string.daily_sheet));

                mFragmentTag = "PELTAVIO_DAILY_ROUTINE_USER_LIST_FRAGMENT";

                fragment = new DailySheet_Student_List();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 34:

                mFragmentTag = "PELTAVIO_TIME_TABLE_FOR_TEACHER_FRAGMENT";

                fragment = new TimeTable_Fragment_For_Teacher();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 35:

                mFragmentTag = "PELTAVIO_DAILY_ROUTINE_LIST_FRAGMENT";

                fragment = new DailySheet_Report_ByDateRange();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 36:

                setActionBarTitle(mMainActivity.getString(R.string.attn));

                mFragmentTag = "PELTAVIO_CHANGE_ATTENDANCE_BY_PARENT_FRAGMENT";

                fragment = new AttendanceForStudentParent();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 37:

                mFragmentTag = "PELTAVIO_VIEW_DAILY_ROUTINE_BY_PARENT_FRAGMENT";

                fragment = new DailySheet_Report_Parent();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 38:

                setActionBarTitle(mMainActivity
                        .getString(R.string.time_table));

                mFragmentTag = "PELTAVIO_TIME_TABLE_FOR_STUDENT_FRAGMENT";

                fragment = new TimeTable_Fragment_For_Student();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 39:

                setActionBarTitle(mMainActivity
                        .getString(R.string.time_table));

                mFragmentTag = "PELTAVIO_TIME_TABLE_FILTER_FRAGMENT";

                fragment = new TimeTable_Section();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 40:

                mFragmentTag = "PELTAVIO_FEED_FULL_SCREEN_PHOTO";

                fragment = new Feed_Photo_FullScreen();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 41:

                mFragmentTag = "PELTAVIO_ATTENDANCE_REPORT";

                fragment = new StudentAttendanceReportPieChart();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 42:

                mFragmentTag = "PELTAVIO_ATTENDANCE_REPORT_STUDENT_LIST_FRAGMENT";

                fragment = new Attendance_Report_Student_List();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 43:

                mFragmentTag = "PELTAVIO_DAILY_REPORT_STUDENT_LIST_FRAGMENT";

                fragment = new DailySheet_Report_Student_List();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 44:

                mFragmentTag = "PELTAVIO_SEARCH_USER_FRAGMENT";

                fragment = new Search_Profile();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                // This case sets neither the title nor the up flags. The search screen therefore
                // keeps whatever title and up-arrow state the previous screen left on the action
                // bar.
                break;

            case 45:

                mFragmentTag = "PELTAVIO_DAILYROUTINE_ALL_REPORT";

                fragment = new DailySheet_All_Report();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 46:

                mFragmentTag = "PELTAVIO_DS_ALL_REPORT_CATEGORY_FRAGMENT";

                fragment = new DailySheet_Report_Category();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 47:

                mFragmentTag = "PELTAVIO_DS_ALL_REPORT_QA_FRAGMENT";

                fragment = new DailySheet_Report_QuestionAnswer();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 48:

                mFragmentTag = "PELTAVIO_ADD_DAILY_ROUTINE_FRAGMENT";

                fragment = new DailySheet_Add();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 49:

                setActionBarTitle(mMainActivity.getString(R.string.add));

                mFragmentTag = "PELTAVIO_DC_CLASS_SEACTION_SEARCH_FRAGMENT";

                fragment = new DiaryCreate_Class_Seaction_Search();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                // These diary-creation steps turn the up arrow off. The flags stay off on the
                // shared action bar until a later case sets them back to true.
                mActionBar.setDisplayHomeAsUpEnabled(false);

                mActionBar.setHomeButtonEnabled(false);

                break;

            case 50:

                setActionBarTitle(mMainActivity.getString(R.string.add));

                mFragmentTag = "PELTAVIO_DC_STUDENT_PARENT_SELECTION_FRAGMENT";

                fragment = new DiaryCreate_Student_Parent_Add();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(false);

                mActionBar.setHomeButtonEnabled(false);

                break;

            case 53:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_DC_SUBJECT_SEARCH_FRAGMENT";

                fragment = new DiaryCreate_Subject_Search();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(false);

                mActionBar.setHomeButtonEnabled(false);

                break;

            case 54:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_DC_TEACHER_ADD_FRAGMENT";

                fragment = new DiaryCreate_Teacher_Add();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(false);

                mActionBar.setHomeButtonEnabled(false);

                break;

            case 55:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_DC_OTHERS_ADD_FRAGMENT";

                fragment = new DiaryCreate_Others_Add();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(false);

                mActionBar.setHomeButtonEnabled(false);

                break;

            case 56:

                // As with the other-user profile case, the display flags are fully reset here so
                // the compose screen shows its title and up arrow whatever state came before.
                mActionBar.setDisplayShowCustomEnabled(false);

                mActionBar.setDisplayShowHomeEnabled(true);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                mActionBar.setDisplayShowTitleEnabled(true);

                setActionBarTitle(getString(R.string.compose));

                mFragmentTag = "MESSAGE_CUSTOM_COMPOSE_FRAGMENT";

                fragment = new Message_Custom_Compose();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 57:

                setActionBarTitle("Permission");

                mFragmentTag = "PELTAVIO_VIEW_APP_PERMISSION";

                fragment = new View_App_Permission();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 58:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_DS_SHOW_AFTER_ADDING_FRAGMENT_FOR_TEACHER";

                fragment = new DailySheet_Entries();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 59:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_EXAM_CREATION_STEP_ONE";

                fragment = new Peltavio_Exam_Creation_Step_One();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                // The exam creation steps and the online test screen also hide the up arrow.
                // Screens opened after them must turn it on again themselves, which most cases do.
                mActionBar.setDisplayHomeAsUpEnabled(false);

                mActionBar.setHomeButtonEnabled(false);

                break;

            case 60:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_EXAM_CREATION_STEP_TWO";

                fragment = new Peltavio_Exam_Creation_Step_Two();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(false);

                mActionBar.setHomeButtonEnabled(false);

                break;

            case 61:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_ONLINE_TEST_SCREEN";

                fragment = new OnLine_Test();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(false);

                mActionBar.setHomeButtonEnabled(false);

                break;

            case 62:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_ONLINE_TEST_INFO_FRAGMENT";

                fragment = new Online_Test_Info();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 63:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_ONLINE_QUESTION_TYPE_FRAGMENT";

                fragment = new Online_Question_Type();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 64:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_ONLINE_TEST_RESULT_LISTING_FRAGMENT";

                fragment = new Online_Test_Result_Listing_Teacher();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 65:

                setActionBarTitle("Results");

                mFragmentTag = "PELTAVIO_ONLINE_TEST_RESULT_FILTER_FRAGMENT";

                fragment = new Online_Test_Result_Filter();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 66:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_ONLINE_TEST_RESULT_LISTING_PARENTORSTUDENT";

                fragment = new Online_Test_Result_Listing_ParentOrStudent();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 67:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_ONLINE_DETAILED_RESULT_FRAGMENT";

                fragment = new Online_Detailed_Result();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 68:

                setActionBarTitle("");

                mFragmentTag = "PELTAVIO_EDIT_DS";

                // The factory gets mBundle as it stands, including null. Any null handling for
                // these screens lives in their newInstance methods, not here.
                fragment = DailySheet_Edit.newInstance(mBundle);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 69:

                setActionBarTitle(getString(R.string.about_us));

                mFragmentTag = "STATIC_HTML_CONTENTS_ABOUT_US";

                fragment = StaticHtmlAboutUs.newInstance(mBundle);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 70:

                setActionBarTitle(mMainActivity
                        .getString(R.string.add_account));

                mFragmentTag = "ADD_ACCOUNTS";

                fragment = Add_Account.newInstance(mBundle);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 71:

                setActionBarTitle(mMainActivity
                        .getString(R.string.accounts));

                mFragmentTag = "ACCOUNTS_LIST";

                fragment = Account_List.newInstance(mBundle);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 72:

                setActionBarTitle("Results");

                mFragmentTag = "Online_Test_Result_Filter_Student_Parent";

                fragment = Online_Test_Result_Filter_Student_Parent
                        .newInstance(mBundle);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 73:

                setActionBarTitle(getString(R.string.contact_us));

                mFragmentTag = "STATIC_HTML_CONTENTS_CONTACT_US";

                fragment = StaticHtmlContactUs.newInstance(mBundle);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 74:

                setActionBarTitle(getString(R.string.faq));

                mFragmentTag = "STATIC_HTML_CONTENTS_FAQ";

                fragment = StaticHtmlFAQ.newInstance(mBundle);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 75:

                setActionBarTitle(getString(R.string.privacy_policy));

                mFragmentTag = "STATIC_HTML_CONTENTS_PRIVACY_POLICY";

                fragment = StaticHtmlPrivacyPolicy.newInstance(mBundle);

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 76:

                mFragmentTag = "VIEW_FEED_BY_DATE_FRAGMENT";

                fragment = new FeedByDate();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 77:

                mFragmentTag = "VIEW_DOCS_FRAGMENT";

                fragment = new FeedByDocs();

                if (mBundle != null) {

                    fragment.setArguments(mBundle);

                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 78:

                mFragmentTag = "PELTAVIO_TAKE_ADVANCE_ATTENDANCE_FRAGMENT";

                fragment = new TakeAdvanceAttendance();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            case 79:

                // This case never assigns a fragment, so after starting the activity the method
                // returns at the null check below. The back stack and content_frame are left
                // untouched, and the tag set here is not used.
                mFragmentTag = "BusTrackFragment";

                // Bus tracking is a separate activity, not a fragment
                Intent busInten = new Intent(getApplicationContext(),
                        BusTrackActivity.class);

                if (busInten != null) {

                    startActivity(busInten);

                }


                break;

            case 82:

                setActionBarTitle(mMainActivity
                        .getString(R.string.pay_fees));

                mFragmentTag = "PayFeeFragment";

                fragment = new PayFeeFragment();

                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }

                mActionBar.setDisplayHomeAsUpEnabled(true);

                mActionBar.setHomeButtonEnabled(true);

                break;

            // IDs with no case land here and the call does nothing visible. It still leaves
            // mBundle and the action bar as they were.
            default:

                break;

        }

        // A null fragment means no transaction is committed. This covers unknown IDs that fall to
        // default, such as 7, 24, 27, 32, 51, 52, 80, 81 or anything above 82, as well as case 79.
        // The transaction begun earlier is simply abandoned.
        if (fragment == null) {

            return;

        }

        // With two or more back stack entries, new screens are stacked with add() on top of the
        // ones below. Below that count, replace() clears content_frame first. For example, with
        // [HOME] (count 1) a new screen replaces home but is still pushed, so Back brings home
        // back. With [HOME, INBOX] (count 2), the next screen is added and the count becomes 3.
        if (getMainFragmentManager().getBackStackEntryCount() >= 2) {

            // Re-opening the screen that is already on top is ignored in the stacked mode. The
            // fragment built above is then dropped and the transaction is never committed. The
            // other-user profile screen is exempt, so profiles can be stacked one over another
            // even when the tag matches.
            if (!getActiveFragmentName().equals(mFragmentTag)
                    || mFragmentTag
                    .equals("VIEW_FEED_PROFILE_SCREEN")) {

                // The back stack entry is named after the tag, so the same string identifies both
                // the entry and the fragment. Reusing a tag for two screens would make the
                // duplicate check above treat them as one.
                ft.addToBackStack(mFragmentTag);

                // add() keeps the earlier fragments in content_frame beneath this one. Popping
                // this entry reveals them again without recreating them. commit() is only
                // scheduled, and it throws if called after the activity has saved its state.
                ft.add(R.id.content_frame, fragment, mFragmentTag)
                        .commit();
            }

        } else {

            ft.addToBackStack(mFragmentTag);

            // replace() removes every fragment currently in content_frame before adding this one.
            // Because the transaction is also added to the back stack, Back undoes the replace.
            ft.replace(R.id.content_frame, fragment, mFragmentTag)
                    .commit();
        }
    }

}
