package com.peltavio.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;
import com.peltavio.R;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.DraftMessage;
import com.peltavio.bean.Feed;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.Message;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.customview.TokenCompleteTextView;
import com.peltavio.myinterface.InterceptOfMainActivity;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.myinterface.OnPeltavioFeedChangeListener;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppBaseActivity implements TokenCompleteTextView.TokenListener {

    private ActionBar mActionBar;
    private DrawerLayout mDrawerLayout;
    private boolean drawerShown = false;
    private String mLoggedInID = "";

    private OnFragmentBackClickListener mBackListener;
    private InterceptOfMainActivity mInterceptOfMainActivity;

    /**
     * Kept in registration order and may hold the same listener more than once; 11 is only the
     * starting capacity.
     */
    private List<OnPeltavioFeedChangeListener> mListeners = new ArrayList<>(11);

    private boolean isBackPressedOnce = false;

    public boolean isBackPressedStatus = true;
    private AppBaseActivity mMainActivity = this;
    private Bundle mBundle = null;
    private String mFragmentTag = "";
    private String mDiaryTitle = "";
    private boolean callFromNotif = false;

    /**
     * Switch the window between full screen and normal mode
     *
     * @param fullscreen
     */
    public void fullScreenMode(boolean fullscreen) {
        // The two flags are always switched as a pair, so only one of them is set at a time.
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Passing null clears the listener, so back presses return to the activity's own handling.
     */
    public void setFragmentBackClickListener(OnFragmentBackClickListener mListener) {
        if (mListener != null) {
            mBackListener = mListener;
        } else {
            mBackListener = null;
        }
    }

    public void setPeltavioFeedChangeListener(OnPeltavioFeedChangeListener mListener) {
        if (mListener != null) {
            mListeners.add(mListener);
        } else {
            // Null is rejected here, so the list never holds null and the notify loops below can
            // call every entry without checking.
            throw new NullPointerException("null not allowed on feed change");
        }
    }

    public void removeFeedChangeListener() {
        if (mListeners != null && mListeners.size() > 0) {
            // Listeners are removed newest first, so each screen must remove its listener in
            // reverse order of registration. Removing with an empty list does nothing.
            mListeners.remove(mListeners.size() - 1);
        }
    }

    public void deleteFeed(String mFeedID) {
        if (mListeners != null) {
            // Listeners must not register or remove listeners from inside onFeedDelete or
            // onFeedChange, because changing an ArrayList while a for-each loop runs over it
            // throws ConcurrentModificationException.
            for (OnPeltavioFeedChangeListener mListener : mListeners) {
                mListener.onFeedDelete(mFeedID);
                deleteFeedFromDB(mFeedID);
            }
        }
    }

    public void changeFeed(Feed mFeed) {
        if (mListeners != null) {
            for (OnPeltavioFeedChangeListener mListener : mListeners) {
                mListener.onFeedChange(mFeed.getFeedID(), mFeed);
            }
            // The feed is written once, after every listener has been told. With no listeners
            // registered, it is still written.
            updateFeedInDB(mFeed.getFeedID(), mFeed);
        }
    }


    /**
     * Passing null clears the interceptor, so onInteraction then does nothing.
     */
    public void setInterceptOfMainActivity(InterceptOfMainActivity mListener) {
        if (mListener != null) {
            mInterceptOfMainActivity = mListener;
        } else {
            mInterceptOfMainActivity = null;
        }
    }


    public void onInteraction() {
        if (mInterceptOfMainActivity != null) {
            mInterceptOfMainActivity.onInteraction();
        }
    }

    /**
     * Remove Active Fragment from stack
     */
    public void removeFragment() {
        // With more than one entry there is a screen underneath to return to. With one or none,
        // the last screen stays, and back uses the double-tap exit below.
        if (getMainFragmentManager().getBackStackEntryCount() > 1) {
            getMainFragmentManager().popBackStackImmediate();
            // popBackStackImmediate has already applied the pop, so the title is read from the new
            // top entry.
            setUpActionBarTitle();

            // The full-screen photo hides the bar and locks the drawer. Every other screen gets
            // both back.
            if (getActiveFragmentName().equals("PELTAVIO_FEED_FULL_SCREEN_PHOTO")) {
                mActionBar.setShowHideAnimationEnabled(false);
                mActionBar.hide();
                fullScreenMode(true);
                setNavigationDrawerMode(false);
            } else {
                mActionBar.setShowHideAnimationEnabled(false);
                mActionBar.show();
                fullScreenMode(false);
                setNavigationDrawerMode(true);
            }
        } else {
            if (isBackPressedOnce) {
                mMainActivity.finish();
            } else {
                // Two back presses within 5000 ms close the activity. For example, presses at 0 s
                // and 3 s finish it, but a press at 6 s only shows the toast again, because the
                // flag was reset at 5 s.
                isBackPressedOnce = true;
                Toast.makeText(MainActivity.this, "Tap back once again to exit",
                        Toast.LENGTH_SHORT).show();
                // The reset is posted to the handler of the thread that calls removeFragment. On
                // the back path, that is the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isBackPressedOnce = false;
                    }
                }, 5000);
            }
        }
    }

    /**
     * Close the Navigation Drawer
     */
    private void closeNavigationDrawer() {
        // Posting waits until the current message has finished before the drawer closes. The
        // drawerShown check makes repeated calls harmless.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (drawerShown) {
                    drawerShown = false;
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });
    }

    /**
     * Display the Default ActionBar
     */
    private void restoreDefaultActionBar() {
        if (mActionBar != null) {
            mActionBar.show();
            // setDisplayOptions replaces every display option, so any other option a screen turned
            // on is cleared, and the up arrow is shown again.
            mActionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_TITLE
                            | ActionBar.DISPLAY_SHOW_HOME
                            | ActionBar.DISPLAY_HOME_AS_UP);
            // Rebuilds the options menu so it matches the default bar.
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        try {
            if (mBackListener != null) {
                // A registered back listener takes the whole back press and the activity does
                // nothing more. A fragment must pass null to setFragmentBackClickListener when it
                // leaves, or later back presses keep going to it.
                mBackListener.onBackPressed(mFragmentTag);
            } else {
                // When the screen was opened from a notification, the first back press goes to the
                // home screen instead of popping, and the flag is cleared so the next press acts
                // normally.
                if (callFromNotif) {
                    callFromNotif = false;
                    showHomeScreen();
                } else if (isBackPressedStatus) {
                    // The steps run in this order so that removeFragment runs last. It can hide
                    // the bar and drawer again for the full-screen photo, undoing the defaults set
                    // just before it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fullScreenMode(false);
                            setNavigationDrawerMode(true);
                            restoreDefaultActionBar();
                            closeNavigationDrawer();
                            removeFragment();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, back falls through to the platform's default handling.
            super.onBackPressed();
        }
    }

    /**
     * Get the Active Fragment String name from the Stack
     *
     * @return active_fragment_name
     */
    public String getActiveFragmentName() {
        // Returns "" for an empty stack. Each entry must be added to the back stack with a name,
        // because callers call equals on the result.
        return getMainFragmentManager().getBackStackEntryCount() == 0 ?
                "" : getMainFragmentManager()
                .getBackStackEntryAt(getMainFragmentManager()
                        .getBackStackEntryCount() - 1).getName();
    }

    /**
     * Set Up the Actionbar Title
     */
    private void setUpActionBarTitle() {
        // Names must match the back-stack tags exactly, including case. A name not listed leaves
        // the current title unchanged. Only the home screen turns off the up button; on the back
        // path, restoreDefaultActionBar has just turned it on.
        if (getActiveFragmentName().equals("HOME_SCREEN")) {
            setActionBarTitle("Home");
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setHomeButtonEnabled(false);

        } else if (getActiveFragmentName().equals("PROFILE_SCREEN")) {
            setActionBarTitle("Profile");

        } else if (getActiveFragmentName().equals("WRITE_EMAIL_SCREEN")) {
            setActionBarTitle("Message");

        } else if (getActiveFragmentName().equals("NOTIFICATON_SCREEN")) {
            setActionBarTitle("Notification");

        }else if (getActiveFragmentName().equals("VIEW_FEED_PROFILE_SCREEN")) {
            setActionBarTitle("Profile");

        } else if (getActiveFragmentName().equals("MESSAGE_INBOX_FRAGMENT")) {
            setActionBarTitle("Inbox");

        } else if (getActiveFragmentName().equals("COMMENT_SCREEN")) {
            setActionBarTitle("Comments");

        } else if (getActiveFragmentName().equals("LIKE_SCREEN")) {
            setActionBarTitle("Vawsums");


        } else if (getActiveFragmentName().equals("MESSAGE_DETAILS_FRAGMENT")) {
            setActionBarTitle("Inbox");

        } else if (getActiveFragmentName().equals("MESSAGE_SENTMAIL_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.sentmail));

        } else if (getActiveFragmentName().equals("MESSAGE_SENTMAIL_DETAILS_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.sentmail));

        } else if (getActiveFragmentName().equals("MESSAGE_TRASH_FRAGMENT")) {
            // the trash screen keeps the current title
        } else if (getActiveFragmentName().equals("VIEW_EVENTS_FRAGMENT")) {
            setActionBarTitle("Events");

        } else if (getActiveFragmentName().equals("VIEW_POLLS_FRAGMENT")) {
            setActionBarTitle("Polls");

        } else if (getActiveFragmentName().equals("PELTAVIO_PHOTO_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.photo_gallry));

        } else if (getActiveFragmentName().equals("VIEW_ANNOUNCEMENTS_FRAGMENT")) {
            setActionBarTitle("Announcements");

        } else if (getActiveFragmentName().equals("VIEW_ALL_FEED_IN_ALL_GROUP_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.show_diary_entries));

        } else if (getActiveFragmentName().equals("VIEW_GROUPS_FAV_FRAGMENT")) {
            setActionBarTitle("Favorites");

        } else if (getActiveFragmentName().equals("MESSAGE_DRAFT_LIST_FRAGMENT")) {
            setActionBarTitle("Drafts");

        } else if (getActiveFragmentName().equals("MESSAGE_FAVORITE_LIST_FRAGMENT")) {
            setActionBarTitle("Favorite");

        } else if (getActiveFragmentName().equals("MESSAGE_FAVORITE_DETAILS_FRAGMENT")) {
            setActionBarTitle("Favorite");

        } else if (getActiveFragmentName().equals("SINGLE_FEED_FRAGMENT")) {
            setActionBarTitle("");

        } else if (getActiveFragmentName().equals("GROUP_CREATE_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.add_diary));

        } else if (getActiveFragmentName().equals("GROUP_LISTING_FRAGMENT")) {
            setActionBarTitle("Diaries");
        } else if (getActiveFragmentName().equals("ADD_MEMBERS_TO_GROUP_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.add));
        } else if (getActiveFragmentName().equals("VIEW_FEED_BY_GROUP_FRAGMENT")) {
            // Uses whatever mDiaryTitle holds when this screen comes back to the top.
            setActionBarTitle(mDiaryTitle);
        }else if (getActiveFragmentName().equals("VIEW_MEMBER_FROM_GROUP_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.members));

        } else if (getActiveFragmentName().equals("PELTAVIO_ATTND_USER_FILTER_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.attn));
        } else if (getActiveFragmentName().equals("PELTAVIO_ATTENDANCE_SECTION")) {
            setActionBarTitle(mMainActivity.getString(R.string.attn));
        } else if (getActiveFragmentName().equals("PELTAVIO_TAKE_ATTENDENCE_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.attn));
        } else if (getActiveFragmentName().equals("PELTAVIO_DAILY_ROUTINE_SECTION")) {
            setActionBarTitle(mMainActivity.getString(R.string.daily_sheet));
        } else if (getActiveFragmentName().equals("PELTAVIO_DAILY_ROUTINE_USER_FILTER_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.daily_sheet));
        } else if (getActiveFragmentName().equals("PELTAVIO_DAILY_ROUTINE_USER_LIST_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.daily_sheet));
        } else if (getActiveFragmentName().equals("PELTAVIO_DAILY_ROUTINE_LIST_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.daily_sheet));
        } else if (getActiveFragmentName().equals("PELTAVIO_TIME_TABLE_FOR_TEACHER_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.time_table));
        } else if (getActiveFragmentName().equals("PELTAVIO_CHANGE_ATTENDANCE_BY_PARENT_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.attn));
        } else if (getActiveFragmentName().equals("PELTAVIO_VIEW_DAILY_ROUTINE_BY_PARENT_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.daily_sheet));
        } else if (getActiveFragmentName().equals("PELTAVIO_TIME_TABLE_FOR_STUDENT_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.time_table));
        } else if (getActiveFragmentName().equals("PELTAVIO_TIME_TABLE_FILTER_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.time_table));
        } else if (getActiveFragmentName().equals("PELTAVIO_FEED_FULL_SCREEN_PHOTO")) {
            setActionBarTitle("");
        } else if (getActiveFragmentName().equals("PELTAVIO_ATTENDANCE_REPORT")) {
            setActionBarTitle(mMainActivity.getString(R.string.attedance_report));
        } else if (getActiveFragmentName().equals("PELTAVIO_ATTENDANCE_REPORT_STUDENT_LIST_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.attedance_report));
        } else if (getActiveFragmentName().equals("PELTAVIO_DAILY_REPORT_STUDENT_LIST_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.attedance_report));
        } else if (getActiveFragmentName().equals("PELTAVIO_DAILYROUTINE_ALL_REPORT")) {
            setActionBarTitle(mMainActivity.getString(R.string.attedance_report));
        } else if (getActiveFragmentName().equals("PELTAVIO_ADD_DAILY_ROUTINE_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.add_diary));
        } else if (getActiveFragmentName().equals("PELTAVIO_DC_CLASS_SEACTION_SEARCH_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.add_diary));

        } else if (getActiveFragmentName().equals("PELTAVIO_DC_STUDENT_PARENT_SELECTION_FRAGMENT")) {
            setActionBarTitle(mMainActivity.getString(R.string.add_diary));

        } else if (getActiveFragmentName().equals("PELTAVIO_DC_CLASS_SEACTION_SEARCH_FRAGMENT")) {
            setActionBarTitle("");

        } else if (getActiveFragmentName().equals("PELTAVIO_DC_STUDENT_PARENT_SELECTION_FRAGMENT")) {
            setActionBarTitle("");

        } else if (getActiveFragmentName().equals(53)) {
            setActionBarTitle("");

        } else if (getActiveFragmentName().equals(54)) {
            setActionBarTitle("");

        } else if (getActiveFragmentName().equals(55)) {
            setActionBarTitle("");
        } else if (getActiveFragmentName().equals("MESSAGE_CUSTOM_COMPOSE_FRAGMENT")) {
            setActionBarTitle("Message");
        } else if (getActiveFragmentName().equals("PELTAVIO_VIEW_APP_PERMISSION")) {
            setActionBarTitle("Permission");
        } else if (getActiveFragmentName().equals("PELTAVIO_DS_SHOW_AFTER_ADDING_FRAGMENT_FOR_TEACHER")) {
            setActionBarTitle("");

        } else if (getActiveFragmentName().equals("PELTAVIO_EXAM_CREATION_STEP_ONE")) {
            setActionBarTitle("");

        } else if (getActiveFragmentName().equals("PELTAVIO_EXAM_CREATION_STEP_TWO")) {
            setActionBarTitle("");

        } else if (getActiveFragmentName().equals("PELTAVIO_ONLINE_TEST_SCREEN")) {
            setActionBarTitle("");

        } else if (getActiveFragmentName().equals("PELTAVIO_ONLINE_TEST_INFO_FRAGMENT")) {
            setActionBarTitle("");
        } else if (getActiveFragmentName().equals("PELTAVIO_ONLINE_QUESTION_TYPE_FRAGMENT")) {
            setActionBarTitle("");
        } else if (getActiveFragmentName().equals("PELTAVIO_ONLINE_TEST_RESULT_LISTING_FRAGMENT")) {
            setActionBarTitle("");
        } else if (getActiveFragmentName().equals("PELTAVIO_ONLINE_TEST_RESULT_FILTER_FRAGMENT")) {
            setActionBarTitle("");
        } else if (getActiveFragmentName().equals("PELTAVIO_ONLINE_TEST_RESULT_LISTING_PARENTORSTUDENT")) {
            setActionBarTitle("");
        } else if (getActiveFragmentName().equals("PELTAVIO_ONLINE_DETAILED_RESULT_FRAGMENT")) {
            setActionBarTitle("");
        }  else if (getActiveFragmentName().equals("PELTAVIO_EDIT_DS")) {
            setActionBarTitle("");
        } else if (getActiveFragmentName().equals("STATIC_HTML_CONTENTS_ABOUT_US")) {
            setActionBarTitle(getString(R.string.about_us));
        } else if (getActiveFragmentName().equals("STATIC_HTML_CONTENTS_CONTACT_US")) {
            setActionBarTitle(getString(R.string.contact_us));
        } else if (getActiveFragmentName().equals("STATIC_HTML_CONTENTS_FAQ")) {
            setActionBarTitle(getString(R.string.faq));
        } else if (getActiveFragmentName().equals("STATIC_HTML_CONTENTS_PRIVACY_POLICY")) {
            setActionBarTitle(getString(R.string.privacy_policy));
        } else if (getActiveFragmentName().equals("ADD_ACCOUNTS")) {
            setActionBarTitle(mMainActivity.getString(R.string.add_account));
        } else if (getActiveFragmentName().equals(71)) {
            setActionBarTitle(mMainActivity.getString(R.string.accounts));
        }else if (getActiveFragmentName().equals("Online_Test_Result_Filter_Student_Parent")) {
            setActionBarTitle("Results");
        } else if (getActiveFragmentName().equals("VIEW_DOCS_FRAGMENT")) {
            setActionBarTitle("Documents");
        }
            else if (getActiveFragmentName().equals("VIEW_FEED_BY_DATE_FRAGMENT")) {
            setActionBarTitle(getString(R.string.feed_date_toolbar_title));
        }

    }



    // ******************************* comman method  for provide dummy implemention **********************

    @Override
    public void onTokenAdded(Object token) {
    }

    @Override
    public void onTokenRemoved(Object token) {
    }


    /**
     * Open the Profile of the Login User as Self or Others
     *
     * @param user_id
     */
    public void showUserProfile(final String user_id) {
        // An empty user id opens nothing.
        if (AppUtils.stringNotEmpty(user_id)) {
            // if Login User
            if (user_id.equals(mLoggedInID)) {
                selectFragmentScreen(3);
            } else {
                // if Public User
                ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
                if (mApiHandler != null) {
                    Map<String, String> mPostItems = new HashMap<>();
                    mPostItems.put("user_id", user_id);
                    mApiHandler.onLoadUserDetails(mPostItems, new OnUserLogin() {
                        @Override
                        public void onSuccess(final ProfileDetails mUserDetails) {
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    // Each opener replaces mBundle with a new Bundle just before
                                    // selecting a screen, so arguments from an earlier screen are
                                    // not carried over.
                                    mBundle = null;
                                    mBundle = new Bundle();
                                    mBundle.putSerializable("user_data", mUserDetails);
                                    selectFragmentScreen(4);
                                }
                            };
                            // Posting to the main looper makes the screen switch run on the UI
                            // thread, 100 ms later, whatever thread delivers onSuccess.
                            new Handler(mMainActivity.getMainLooper()).postDelayed(r, 100);

                        }

                        @Override
                        public void onFailure(String status) {
                            // On failure, the status text is shown and the screen does not change.
                            alertShort(status);
                        }
                    }, true);
                }
            }
        }
    }

    /**
     * Open Comment on Peltavio Feed Screen
     *
     * @param peltavioFeed
     */
    @SuppressLint("NewApi")
    public void onShareOrComment(Feed peltavioFeed) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putSerializable("serialize_object", peltavioFeed);
        selectFragmentScreen(5);
    }

    /**
     * Open Vawsums Screen
     *
     * @param feed_ID
     */
    public void onShowUserWhoLikedCurrentFeed(String feed_ID) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putString("FEED_ID", feed_ID);
        selectFragmentScreen(6);
    }

    /**
     * Open Message Details Screen
     *
     * @param mMessage_ID
     */
    public void showMessageInboxDetails(String mMessage_ID) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putString("MESSAGE_ID", mMessage_ID);
        selectFragmentScreen(13);
    }

    /**
     * Open the Full Screen Feed Photo
     *
     * @param feed
     * @param mImagePosition
     */
    public void showFullScreenPhoto(Feed feed, int mImagePosition) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putSerializable("feed", feed);
        // The image position is stored as a boxed Integer under the key "1". The screen that reads
        // it must use the same key and type.
        mBundle.putSerializable("1", mImagePosition);
        selectFragmentScreen(40);
    }


    /**
     * Open Sent Mail Details Screen
     *
     * @param mMessage_ID
     * @param messageReceiverList
     */
    public void showMessageSentmailDetails(String mMessage_ID, ArrayList<Message> messageReceiverList) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putString("MESSAGE_ID", mMessage_ID);
        mBundle.putSerializable("serialize_object", messageReceiverList);
        selectFragmentScreen(15);
    }

    /**
     * Open Trash Details Screen
     *
     * @param mMessage_ID
     */
    public void showMessageTrashDetails(String mMessage_ID) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putString("MESSAGE_ID", mMessage_ID);
        selectFragmentScreen(17);
    }

    /**
     * Open Favorite Details Screen
     *
     * @param mMessage_ID
     */
    public void showMessageFavoriteDetails(String mMessage_ID) {
        mBundle = null;
        mBundle = new Bundle();
        mBundle.putString("MESSAGE_ID", mMessage_ID);
        selectFragmentScreen(20);
    }

    /**
     * Open the Write Email Screen
     *
     * @param draftMessageObject
     */
    public void showWriteEmailFragment(DraftMessage draftMessageObject) {
        LoginData loginData = AppInfoInPreference.getFromPrefLoginDetailsObject(mMainActivity.getBaseContext());
        // The compose screen opens only when stored login data exists and its message is exactly
        // "1". Otherwise nothing happens.
        if (loginData != null && loginData.getMessage().equals("1")) {
            mBundle = null;
            mBundle = new Bundle();
            // Without a user type id the compose screen is not opened, and no error is shown.
            if (AppUtils.stringNotEmpty(loginData.getUserTypeID())) {
                mBundle.putSerializable("user_type", loginData.getUserTypeID());
                // A null draft opens an empty compose screen; a draft prefills it.
                if (draftMessageObject != null) {
                    mBundle.putSerializable("draft_message", draftMessageObject);
                }
                selectFragmentScreen(2);
            }
        }
    }
}
