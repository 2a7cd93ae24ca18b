/*
 * Lets a signed-in user write a new feed post (text, event, photo or file, announcement, poll,
 * video link or link), edit or re-share an existing feed, and pick the groups it goes to. onCreate
 * reads the stored login and profile, which also sets the user type that the privilege checks
 * read. It then starts a re-login to refresh the group list and reads the optional "feed" extra
 * before handlePermission builds the screen through setUpUI. Mode buttons set mEventType and show
 * or hide layouts, and mEnteredText carries typed text from one mode to the next. The Post menu
 * item dispatches through wallPostTypeHandler to a post method that checks the input and queues an
 * offline Feed in the local database. Edit and share call the API directly instead, while pictures
 * pass through camera or chooser, then the cropper, then handleImageSelection.
 */
package com.peltavio.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.R;
import com.peltavio.adapter.DialogGroupSelectorAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedEvent;
import com.peltavio.bean.FeedLink;
import com.peltavio.bean.FeedPhotoGallery;
import com.peltavio.bean.FeedPoll;
import com.peltavio.bean.FeedVideo;
import com.peltavio.bean.Group;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.Privilege;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.content_providers.InternalStorageContentProvider;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;
import com.peltavio.util.FetchPath;
import com.peltavio.util.ImageResizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnUserLogin so this activity receives the answer to the re-login that
 * syncLoginProfileInformation sends; onSuccess and onFailure are that callback.
 */
public class FeedPostActivity extends AppBaseActivity implements OnUserLogin {

    private static final String TAG = "FeedPostActivity";
    public static final String TIMEPICKER_TAG = "timepicker";
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Both mContext and mPostActivity hold this same activity, so anonymous listeners and
     * runnables below can reach it without a qualified this.
     */
    private final Context mContext = this;
    private final AppBaseActivity mPostActivity = this;
    /**
     * ENTERED_TEXT and EVENT_TYPE are the Bundle keys under which onSaveInstanceState stores the
     * typed text and the current post type, and from which onRestoreInstanceState reads them back.
     */
    private final String ENTERED_TEXT = "TEXT";
    private final String EVENT_TYPE = "EVENT_TYPE";
    // Post type: 200 text, 201 event, 202 video link, 203 link, 204 announcement, 205 poll,
    // 206/209 photo, 207 share, 208 edit, 211 file
    private int mEventType = AppConstants.POST_FEED_POST;
    private Menu mMenu;
    private MenuItem mMenuItem;
    private Feed mPeltavioFeed;
    private FrameLayout mGroup_selection_tab;
    private LinearLayout mContainerLayout;
    private LinearLayout mPollOptionLayout;
    private LinearLayout mPostMessageRow;
    private RelativeLayout mImageFromCameraRow;
    private TableRow mEventLayoutRow;
    private EditText mPostMessageET;
    private EditText mPostDetails;
    private TextView mGroupSelectionTV;
    private EditText mEventTitleET;
    private TextView mEventStartDateSelector;
    private TextView mEventStartTimeSelector;
    private TextView mEventEndDateSelector;
    private TextView mEventEndTimeSelector;
    private String mEventStartDate = "";
    private String mEventStartTime = "";
    private String mEventEndDate = "";
    private String mEventEndTime = "";
    /**
     * Mirrors the main message box through the TextWatcher attached in setUpUI; each mode switch
     * writes it back into the field that becomes active, so text typed before switching carries
     * over.
     */
    private String mEnteredText = "";
    private ImageView mCameraPic;
    private FrameLayout mPhotoShareFrame;
    private FrameLayout mEventShareFrame;
    private FrameLayout mAnnounceShareFrame;
    private FrameLayout mPollShareFrame;
    private FrameLayout mLinkShareFrame;
    private ImageView mAddPhotoIV;
    private ImageView mAddEventIV;
    private ImageView mAddAnnounceIV;
    private ImageView mAddPollIV;
    private ImageView mShareLinkIV;
    /**
     * Output target handed to the camera in takePicture; when the camera returns, onActivityResult
     * passes this same URI to the cropper because the camera result carries no data of its own.
     */
    private Uri mImageCaptureUri;
    private EditText vdoDescEt;
    /**
     * One EditText per inflated poll option row, in the order the rows were added; getPollOptions
     * reads it, and pollOptionGenerator clears it together with the row views.
     */
    private ArrayList<EditText> pollOptionListET;
    private Button mAddButton;
    /**
     * Ends up pointing at the most recent option row inflated without a preset name.
     */
    private View mExclusiveEmptyView = null;
    /**
     * Filled only as a side effect of getLoggedInUserID; every can* privilege check reads it, so
     * it has to be set before setUpUI runs.
     */
    private String mCurrentUserType = "";
    private ArrayList<Privilege> mPeltavioPrivileges;
    private DialogGroupSelectorAdapter mDialogGroupSelectorAdapter;
    /**
     * Shared group list: each Group's selected flag is the only record of which groups a post
     * targets. getGroups and getSelectedGroups read the flags, and the group dialog and select-all
     * toggle them in place.
     */
    private ArrayList<Group> mGroups = null;
    private ListView mGroupListView;
    private ImageView mGroupSelectionAll;
    /**
     * Starts as the camera output file chosen by initCropFile; handleImageSelection later replaces
     * it with the file of the cropped image before decoding it.
     */
    private File mImageFileTemp;
    /**
     * When true, setUpUI attaches no mode-switch listeners; it is set for images shared from
     * another app and for video or link entries.
     */
    private boolean mImageSharedFromOtherApps = false;
    /**
     * Paths sent by photo posts; handleImageSelection and populateSharedImages each replace it
     * with a one-element list, so a photo post carries one image.
     */
    private ArrayList<String> mFilePathList;
    /**
     * State of the select-all checkbox in the group dialog; refreshAdapter recomputes it from the
     * group flags after every toggle.
     */
    private boolean isSelectedAllGroup = false;
    /**
     * Five random characters picked once per activity instance, so repeated camera captures on the
     * same screen write to the same file name.
     */
    private String TEMP_FILE_NAME = AppUtils.randomString(5);
    private String selectedDiary = "none";
    /**
     * Set when the video-link option is picked and cleared by the other modes; while true,
     * enableSelectedLayout and the link dialog's cancel listener keep the video description box
     * visible.
     */
    private boolean vdoLinkClicked = false;
    /**
     * Ties the request made in setupPermissions to the matching branch of
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;

    /**
     * Cached in setUpUI so the link dialog can hide its options without scanning the privilege
     * list again.
     */
    boolean canLinkBeAdded;
    boolean canVideoBeAdded;
    /**
     * Non-image file accepted by handleFileSelection; postFile sends it, and it stays null until
     * some file passes those checks.
     */
    private File filePath=null;

    /**
     * Returns the stored user ID only when the stored login data has message "1", else an empty
     * string, which the post methods treat as not logged in. It also copies the user type into
     * mCurrentUserType, which is why onCreate calls it before handlePermission.
     */
    private String getLoggedInUserID() {
        String loggedInID = "";
        LoginData loginData = AppInfoInPreference.getFromPrefLoginDetailsObject(mPostActivity.getBaseContext());
        if (loginData != null) {
            if (loginData.getMessage().equals("1")) {
                loggedInID = loginData.getUserID();
                mCurrentUserType = loginData.getUserTypeID();
            }
        }
        return loggedInID;
    }

    /**
     * Returns the stored profile only when its message is "1", otherwise null; createOfflineFeed
     * and onSuccess use the result directly, so they depend on a stored profile with that message.
     */
    private ProfileDetails getUserDetails() {
        ProfileDetails mProfileDetails;
        mProfileDetails = AppInfoInPreference.getFromPrefProfileDetails(mPostActivity.getBaseContext());
        if (mProfileDetails != null && mProfileDetails.getMessage().equals("1")) {

        } else {
            mProfileDetails = null;
        }
        return mProfileDetails;
    }

    @Override
    protected void onResume() {
        // The null checks cover the case where setUpUI never ran because the profile granted
        // nothing; then no views are bound. Each resume replaces the group-selector click listener
        // with a fresh one.
        super.onResume();
        if (mGroupSelectionTV != null)
            populteViews();
        if (mPostMessageRow != null)
            mPostMessageRow.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before setUpUI looks up views, and the feed extra has to be
        // read before handlePermission, because setUpUI branches on it.
        setContentView(R.layout.layout_feed_post_activity);
        setUpActionBar();
        // The return value is ignored; the call is made so mCurrentUserType is set before the
        // privilege checks in setUpUI.
        getLoggedInUserID();
        // Sends a network login whose onSuccess may arrive at any later point, after the UI below
        // is built.
        updateGroupList();
        // Present when editing, sharing or receiving content from another app; null means a fresh
        // post is being composed.
        mPeltavioFeed = (Feed) getIntent().getSerializableExtra("feed");
        handlePermission();

    }



    @SuppressLint("InlinedApi")
    private void setupPermissions() {
        // Asks for camera and external-storage access together when AppUtils reports them missing.
        // The answer only sets flags in onRequestPermissionsResult, so the user has to tap the
        // photo button again once access is granted.
        if (!AppUtils.hasRequiredPermissions(this))
            requestPermissions(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);

    }

    /**
     * Logs in again with the stored credentials so a fresh group list arrives in onSuccess.
     * Without a stored profile nothing is sent.
     */
    private void updateGroupList() {
        // Without a profile that getUserDetails accepts, no login is sent and the group list stays
        // as handlePermission loaded it.
        ProfileDetails mProfile = getUserDetails();
        if (mProfile != null)
            syncLoginProfileInformation(mProfile.getUserName(), mProfile.getPassword());
    }


    @Override
    public void onSuccess(ProfileDetails mUserLoginProfileDetail) {
        // Stores the fresh profile together with a LoginData rebuilt from it, so getLoggedInUserID
        // and getUserDetails read current values afterwards.
        LoginData mLoginData = new LoginData();
        mLoginData.setMessage("1");
        mLoginData.setLoggedInStatus(true);
        mLoginData.setUserName(mUserLoginProfileDetail.getUserName());
        mLoginData.setPassWord(mUserLoginProfileDetail.getPassword());
        mLoginData.setUserID(mUserLoginProfileDetail.getProfileID());
        mLoginData.setUserTypeID(mUserLoginProfileDetail.getProfileType());
        AppInfoInPreference.saveToPrefProfileDetailsObject(mUserLoginProfileDetail, getApplicationContext());
        AppInfoInPreference.saveToPrefLoginDetailsObject(mLoginData, getApplicationContext());
        // Reloads the profile just saved in order to read its group list; this assumes that
        // profile's message is "1", otherwise getUserDetails returns null here.
        ProfileDetails profileDetails = getUserDetails();
        // On the first arrival, while mGroups is still null, the new list is taken as is;
        // otherwise the selections carry over by ID through getUpdatedGroupList.
        mGroups = mGroups == null ? profileDetails.getGroupList() : getUpdatedGroupList(mGroups, profileDetails.getGroupList());
        // The adapter exists only once the group dialog has been opened; before that, the new list
        // is picked up when the dialog builds its adapter.
        if (mDialogGroupSelectorAdapter != null)
            mDialogGroupSelectorAdapter.refreshAdapter(mGroups);
    }

    /**
     * Carries selections from the old list onto the new one by group ID. Example: old list A
     * (selected), B; new list A, B, C → only A comes back selected. Groups missing from the new
     * list drop out, and the new list is changed in place and returned.
     */
    private ArrayList<Group> getUpdatedGroupList(ArrayList<Group> oldList, ArrayList<Group> newList) {
        ArrayList<String> ids = new ArrayList<>();
        for (Group g : oldList) {
            if (g.isSelected()) {
                ids.add(g.getGroupID());
            }
        }
        for (int i = 0; i < newList.size(); i++) {
            for (int j = 0; j < ids.size(); j++) {
                if (newList.get(i).getGroupID().equals(ids.get(j))) {
                    newList.get(i).setSelected(true);
                }
            }
        }
        return newList;
    }

    @Override
    public void onFailure(String status) {

    }

    @Override
    public void syncLoginProfileInformation(String username, String password) {
        // If ApiHandler.getInstance gives null, nothing is sent and no callback ever reaches
        // onSuccess or onFailure.
        ApiHandler mApiHandler = ApiHandler.getInstance(this);
        if (mApiHandler != null) {
            Map<String, String> mPostItems = new HashMap<>();
            mPostItems.put("user_name", username);
            mPostItems.put("password", password);
            mApiHandler.onLoginUser(mPostItems, false, this);
        }
    }

    /**
     * Builds the UI when the profile carries at least one privilege, and again when the profile
     * type is "3"; if both hold, setUpUI runs twice, finding views and attaching listeners again.
     * Without a stored profile nothing is built and the views stay null.
     */
    private void handlePermission() {
        ProfileDetails mProfileDetails = getUserDetails();
        if (mProfileDetails != null) {
            mPeltavioPrivileges = mProfileDetails.getUserPrivileges();
            if (mPeltavioPrivileges != null && mPeltavioPrivileges.size() > 0)
                setUpUI();
            if (mProfileDetails.getProfileType().equals("3")) {
                setUpUI();
            }
            mGroups = mProfileDetails.getGroupList();
            // The group selector is wired only when setUpUI found its view and the profile lists
            // at least one group.
            if (mGroupSelectionTV != null && mGroups != null && mGroups.size() > 0) {
                populteViews();
            }

        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the restored mGroups replaces the list handlePermission loaded
        // and keeps the user's group selections across recreation.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mEnteredText = savedInstanceState.getString(ENTERED_TEXT);
            mEventType = savedInstanceState.getInt(EVENT_TYPE);
            mGroups = (ArrayList<Group>) savedInstanceState.getSerializable("serialize_object");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(ENTERED_TEXT, mEnteredText);
        outState.putInt(EVENT_TYPE, mEventType);
        // Stored as a Serializable, so the Group elements have to be serializable for saving the
        // state to succeed.
        outState.putSerializable("serialize_object", mGroups);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
    @Override
    protected void setUpUI() {
        mGroup_selection_tab = (FrameLayout) findViewById(R.id.group_selection_tab);
        mPostMessageRow = (LinearLayout) findViewById(R.id.postMessageRow);
        mPostMessageET = (EditText) findViewById(R.id.postMessageET);
        mGroupSelectionTV = (TextView) findViewById(R.id.groupSelectionTV);
        vdoDescEt = (EditText) findViewById(R.id.vdoDescEt);
        mPollOptionLayout = (LinearLayout) findViewById(R.id.pollOptionLayout);
        mPollOptionLayout.setVisibility(View.GONE);
        mEventLayoutRow = (TableRow) findViewById(R.id.eventLayoutRow);
        mEventLayoutRow.setVisibility(View.GONE);
        mImageFromCameraRow = (RelativeLayout) findViewById(R.id.imageFromCameraRow);
        mImageFromCameraRow.setVisibility(View.GONE);
        mCameraPic = (ImageView) findViewById(R.id.cameraPic);
        mPostDetails = (EditText) findViewById(R.id.postDeatilsET);
        mEventTitleET = (EditText) findViewById(R.id.eventTitleET);
        mEventStartDateSelector = (TextView) findViewById(R.id.eventStartDateSelection);
        // The date and time helpers are not kept in fields; each stays alive through the click
        // listener it sets on its view. Its label becomes both the first line of that view's text
        // and part of the picker fragment's tag.
        new OnDateSetOnView(mEventStartDateSelector, mPostActivity.getString(R.string.esd));
        mEventStartTimeSelector = (TextView) findViewById(R.id.eventStartTimeSelection);
        new OnTimeSetOnView(mEventStartTimeSelector, mPostActivity.getString(R.string.est));
        mEventEndDateSelector = (TextView) findViewById(R.id.eventEndDateSelection);
        new OnDateSetOnView(mEventEndDateSelector, mPostActivity.getString(R.string.eed));
        mEventEndTimeSelector = (TextView) findViewById(R.id.eventEndTimeSelection);
        new OnTimeSetOnView(mEventEndTimeSelector, mPostActivity.getString(R.string.eet));
        mPhotoShareFrame = (FrameLayout) findViewById(R.id.sharePhotoFrame);
        mAddPhotoIV = (ImageView) findViewById(R.id.addFileIV);
        mContainerLayout = (LinearLayout) findViewById(R.id.mContainerLayout);
        if (mPeltavioFeed != null) {
            TableRow bottomTab = (TableRow) findViewById(R.id.bottomTab);
            bottomTab.setVisibility(View.GONE);
            // The feed's edit type decides the mode; a type matching none of the branches below
            // still gets the prefilled text and the hidden bottom bar.
            mEventType = mPeltavioFeed.getFeedEditType();
            if (AppUtils.stringNotEmpty(mPeltavioFeed.getPostedMessage())) {
                // Puts the feed's message into the main box with the cursor at the end.
                setTextSelection(mPeltavioFeed.getPostedMessage(), mPeltavioFeed.getPostedMessage().length());
            }
            if (mEventType == AppConstants.FEED_SHARE) {
                enableFeedFields(mEventType);
            } else if (mEventType == AppConstants.FEED_EDIT) {
                enableFeedFields(mEventType);
            } else if (mEventType == AppConstants.SHARED_IMAGES_FROM_OTHER_APP) {
                enableFeedFields(mEventType);
                mImageSharedFromOtherApps = true;
                populateSharedImages();
            } else if (mEventType == AppConstants.POST_FEED_VIDEO) {
                // For a video or link coming from another app, the shared text lands in the main
                // box, which postVideoLinkFeed and postLinkFeed read as the URL.
                String textFromOtherApps = mPeltavioFeed.getPostedMessage();
                enableFeedFields(mEventType);
                mImageSharedFromOtherApps = true;
                setTextSelection(textFromOtherApps, textFromOtherApps.length());
            } else if (mEventType == AppConstants.POST_FEED_LINK) {
                String textFromOtherApps = mPeltavioFeed.getPostedMessage();
                enableFeedFields(mEventType);
                setTextSelection(textFromOtherApps, textFromOtherApps.length());
            }
        }
        // Edit and share do not set the flag, so they still get these listeners, but their bottom
        // bar was hidden above.
        if (!mImageSharedFromOtherApps) {
            mPostMessageRow = (LinearLayout) findViewById(R.id.postMessageRow);
            mPostMessageET = (EditText) findViewById(R.id.postMessageET);
            mPostMessageET.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps mEnteredText equal to the message box so later mode switches can write
                    // it back.
                    mEnteredText = s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            if (!canAddPhoto()) {
                mPhotoShareFrame.setVisibility(View.GONE);
            } else {
                mPhotoShareFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the video flag so enableSelectedLayout hides the video
                        // description box.
                        vdoLinkClicked=false;
                        AppUtils.hideKeyBoard(mPostActivity, mPostMessageET);
                        setTextSelection(mEnteredText, mEnteredText.length());
                        // The mode stays a text post until the photo dialog picks camera or file;
                        // if the dialog is dismissed, Post sends plain text.
                        mEventType = AppConstants.POST_FEED_POST;
                        mPostMessageET.setHint(mPostActivity.getString(R.string.whats_on_your_mind));
                        enableSelectedIcon(true, false, false, false, false);
                        enableSelectedLayout(false, false, false);
                        // The dialog opens only when both permission flags are already true;
                        // otherwise permission is requested and the user taps again after
                        // granting.
                        if (AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE && AppUtils.PERMISSION_ACCESS_CAMERA)
                            showDialogBoxToSharePhoto();
                        else setupPermissions();
                    }
                });
            }
            mEventShareFrame = (FrameLayout) findViewById(R.id.eventShareFrame);
            mAddEventIV = (ImageView) findViewById(R.id.addEventIV);
            if (!canAddEvent()) {
                mEventShareFrame.setVisibility(View.GONE);
            } else {
                mEventShareFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vdoLinkClicked=false;
                        AppUtils.hideKeyBoard(mPostActivity, mPostMessageET);
                        // Event mode copies the typed text into the event title with the cursor at
                        // the end; enableSelectedLayout(true, ...) then hides the main message
                        // row.
                        mEventTitleET.setText(mEnteredText);
                        Editable etext = mEventTitleET.getText();
                        mPostDetails.setHint(mPostActivity.getString(R.string.event_details));
                        Selection.setSelection(etext, mEnteredText.length());
                        enableSelectedIcon(false, true, false, false, false);
                        enableSelectedLayout(true, false, false);
                        mEventType = AppConstants.POST_FEED_EVENT;
                        AppUtils.hideKeyBoard(mPostActivity, mPostMessageET);
                    }
                });
            }

            mAnnounceShareFrame = (FrameLayout) findViewById(R.id.announceShareFrame);
            mAddAnnounceIV = (ImageView) findViewById(R.id.announcementIV);
            if (!canAddAnnouncement()) {
                mAnnounceShareFrame.setVisibility(View.GONE);
            } else {
                mAnnounceShareFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vdoLinkClicked=false;
                        AppUtils.hideKeyBoard(mPostActivity, mPostMessageET);
                        mEventType = AppConstants.POST_FEED_ANNOUNCEMENT;
                        enableSelectedIcon(false, false, true, false, false);
                        enableSelectedLayout(false, false, false);
                        mPostMessageET.setHint(mPostActivity.getString(R.string.make_announcement));
                        // Announcements and polls allow multi-line text, unlike the single-line
                        // state other modes may leave behind.
                        mPostMessageET.setSingleLine(false);
                        setTextSelection(mEnteredText, mEnteredText.length());
                    }
                });
            }

            mPollShareFrame = (FrameLayout) findViewById(R.id.pollShareFrame);
            mAddPollIV = (ImageView) findViewById(R.id.pollIV);
            if (!canAddPoll()) {
                mPollShareFrame.setVisibility(View.GONE);
            } else {
                mPollShareFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vdoLinkClicked=false;
                        AppUtils.hideKeyBoard(mPostActivity, mPostMessageET);
                        // Layout goes first, then pollOptionGenerator rebuilds four empty option
                        // rows, so options typed before tapping poll again are cleared.
                        enableSelectedLayout(false, true, false);
                        enableSelectedIcon(false, false, false, true, false);
                        mEventType = AppConstants.POST_FEED_POLL;
                        mPostMessageET.setHint(mPostActivity.getString(R.string.ask_question));
                        mPostMessageET.setSingleLine(false);
                        // Stops the keyboard's enter key from acting as a submit action, so enter
                        // adds a line break to the question.
                        mPostMessageET.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        setTextSelection(mEnteredText, mEnteredText.length());
                        pollOptionGenerator();
                    }
                });
            }

            canLinkBeAdded = canAddLink();
            canVideoBeAdded = canAddVideo();
            mLinkShareFrame = (FrameLayout) findViewById(R.id.linkShareFrame);
            // The frame shows when either links or videos are allowed; the dialog then hides
            // whichever option is not.
            if (!canLinkBeAdded && !canVideoBeAdded) {
                mLinkShareFrame.setVisibility(View.GONE);
            } else {
                mShareLinkIV = (ImageView) findViewById(R.id.shareLinkIV);
                mLinkShareFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyBoard(mPostActivity, mPostMessageET);
                        enableSelectedIcon(false, false, false, false, true);
                        enableSelectedLayout(false, false, false);
                        // Starts in link mode; picking the video option in the dialog switches to
                        // POST_FEED_VIDEO.
                        mEventType = AppConstants.POST_FEED_LINK;
                        // Set after enableSelectedLayout, which resets the input type to
                        // capitalized text; the reverse order would lose the URI keyboard.
                        mPostMessageET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                        showDialogBoxToSelectLinkShareOption();

                    }
                });
            }

        }

    }

    /**
     * Profile type "3" skips the privilege list entirely. Any other type is allowed only if some
     * privilege has the video feature ID and isAdd exactly "Y"; a null or empty list gives false.
     * canPostToDiary and the other can* checks follow the same pattern with their own feature IDs.
     */
    private boolean canAddVideo() {
        boolean allowed = false;
        if (!mCurrentUserType.equals("3")) {
            if (mPeltavioPrivileges != null && mPeltavioPrivileges.size() > 0) {
                for (Privilege privilege : mPeltavioPrivileges) {
                    if (privilege.getFeatureID().equals(AppConstants.VIDEO_PERMISSION_FEATURE_ID) && privilege.getIsAdd().equals("Y")) {
                        allowed = true;
                        break;
                    }
                }
            }
        } else
            allowed = true;
        return allowed;

    }

    /**
     * The length is where the cursor goes; callers pass the text's own length, which puts it at
     * the end, and a null text fails on that length call before reaching here.
     */
    private void setTextSelection(String postedMessage, int length) {
        mPostMessageET.setText(postedMessage);
        Editable etext = mPostMessageET.getText();
        Selection.setSelection(etext, length);
    }

    /**
     * Each flag picks the hover or the plain drawable. setBackGroundResource skips null views,
     * which matters because mShareLinkIV is looked up only when the link frame is shown.
     */
    private void enableSelectedIcon(boolean fileSelected, boolean eventSelected, boolean announceSelected, boolean pollSelected, boolean linkSelected) {
        if (fileSelected)
            setBackGroundResource(mAddPhotoIV, R.drawable.ic_plus_hover);
        else setBackGroundResource(mAddPhotoIV, R.drawable.ic_plus);


        if (eventSelected)
            setBackGroundResource(mAddEventIV, R.drawable.ic_event_hover);
        else setBackGroundResource(mAddEventIV, R.drawable.ic_event);


        if (announceSelected)
            setBackGroundResource(mAddAnnounceIV, R.drawable.ic_annoucement_hover);
        else setBackGroundResource(mAddAnnounceIV, R.drawable.ic_annoucement);


        if (pollSelected)
            setBackGroundResource(mAddPollIV, R.drawable.poll_hover_48);
        else setBackGroundResource(mAddPollIV, R.drawable.poll_48);

        if (linkSelected)
            setBackGroundResource(mShareLinkIV, R.drawable.ic_attach_hover);
        else setBackGroundResource(mShareLinkIV, R.drawable.ic_attach);


    }

    private void enableSelectedLayout(boolean eventSelected, boolean pollSelected, boolean vdoSelected) {
        // Every optional section is first hidden and the input type reset to capitalized text,
        // then only the requested one is shown; an event replaces the message row entirely.
        mPostMessageRow.setVisibility(View.VISIBLE);
        mPostMessageET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mEventLayoutRow.setVisibility(View.GONE);
        mImageFromCameraRow.setVisibility(View.GONE);
        mPollOptionLayout.setVisibility(View.GONE);
        vdoDescEt.setVisibility(View.GONE);
        if (eventSelected) {
            mPostMessageRow.setVisibility(View.GONE);
            mEventLayoutRow.setVisibility(View.VISIBLE);
        }
        if (pollSelected)
            mPollOptionLayout.setVisibility(View.VISIBLE);
        // The video box also stays visible through vdoLinkClicked, so a video chosen earlier
        // remains shown until another mode clears that flag.
        if(vdoSelected||vdoLinkClicked)
        {
            vdoDescEt.setVisibility(View.VISIBLE);
            mPostMessageET.setHint(mPostActivity.getString(R.string.share_video));
        }

    }


    private void enableFeedFields(int feed) {
        // Starts from a fully editable state, then adjusts per type: share locks the message, edit
        // hides group selection because an edit is sent without groups, and shared images, video
        // and link set the flag that stops setUpUI from attaching mode listeners.
        mGroup_selection_tab.setVisibility(View.VISIBLE);
        mGroupSelectionTV.setEnabled(true);
        mPostMessageET.setEnabled(true);
        mPostMessageET.setFocusable(true);
        switch (feed) {
            case AppConstants.FEED_SHARE:
                mPostMessageET.setEnabled(false);
                mPostMessageET.setFocusable(false);
                break;
            case AppConstants.FEED_EDIT:
                mGroup_selection_tab.setVisibility(View.GONE);
                mEventType = AppConstants.FEED_EDIT;
                mGroupSelectionTV.setEnabled(false);
                break;
            case AppConstants.SHARED_IMAGES_FROM_OTHER_APP:
                mImageSharedFromOtherApps = true;
                break;
            case AppConstants.POST_FEED_VIDEO:
                vdoDescEt.setVisibility(View.VISIBLE);
                mImageSharedFromOtherApps = true;
                break;
            case AppConstants.POST_FEED_LINK:
                mImageSharedFromOtherApps = true;
                break;
        }
    }

    private void populteViews() {
        // Only the click is bound here; the dialog and its adapter are created when the user taps.
        mGroupSelectionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGroupDialog();
            }
        });
    }

    private void showSelectGroupDialog() {
        // A new dialog is built on every tap. mGroupSelectionAll and mGroupListView are repointed
        // at this dialog's views, and they must be set before populateGroupAdapter, which binds to
        // them.
        final Dialog dialog = new Dialog(mPostActivity);
        // The window feature has to be requested before setContentView, as Android requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_select_pop_up);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        if (!dialog.isShowing())
            dialog.show();
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView cbGroupSelectionAll = (ImageView) dialog.findViewById(R.id.cbGroupSelectionAll);
        mGroupSelectionAll = cbGroupSelectionAll;
        // The select-all icon starts in the state refreshAdapter last computed.
        if (isSelectedAllGroup)
            mGroupSelectionAll.setImageResource(R.drawable.ic_cb_squre_on);
        else
            mGroupSelectionAll.setImageResource(R.drawable.ic_cb_squre_off);
        ListView group_list = (ListView) dialog.findViewById(R.id.group_list);
        mGroupListView = group_list;
        populateGroupAdapter();
    }

    private void populateGroupAdapter() {
        // Select-all flips every group's flag at once and refreshes the list and label; nothing
        // happens while mGroups is null.
        mGroupSelectionAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroups != null) {
                    if (!isSelectedAllGroup) {
                        for (Group g : mGroups) {
                            g.setSelected(true);
                        }
                        isSelectedAllGroup = true;
                        mGroupSelectionAll.setImageResource(R.drawable.ic_cb_squre_on);
                    } else {
                        for (Group g : mGroups) {
                            g.setSelected(false);
                        }
                        isSelectedAllGroup = false;
                        mGroupSelectionAll.setImageResource(R.drawable.ic_cb_squre_off);
                    }
                    refreshAdapter();
                }
            }
        });

        // Each dialog gets a new adapter over the same mGroups list, so toggles change the shared
        // Group objects. This field is also the adapter that onSuccess refreshes.
        mDialogGroupSelectorAdapter = new DialogGroupSelectorAdapter(mContext, mGroups);
        mGroupListView.setAdapter(mDialogGroupSelectorAdapter);
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Flips the tapped group's flag, then recomputes the checkbox and label.
                if (mGroups.get(position) != null) {
                    if (mGroups.get(position).isSelected()) {
                        mGroups.get(position).setSelected(false);
                    } else {
                        mGroups.get(position).setSelected(true);
                    }
                    refreshAdapter();
                }


            }
        });
    }

    private void refreshAdapter() {
        // Posted to the main looper so the adapter and views are updated on the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                mDialogGroupSelectorAdapter.notifyDataSetChanged();
                // i counts the selected groups seen so far. The checkbox turns on only when that
                // count reaches the list size, which means every group is selected, and any
                // unselected group turns it off; an empty list leaves it as it was.
                int i = 1;
                for (Group g : mGroups) {
                    if (g.isSelected()) {
                        if (i < mGroups.size()) {
                        }
                        if (i == mGroups.size()) {
                            isSelectedAllGroup = true;
                            mGroupSelectionAll.setImageResource(R.drawable.ic_cb_squre_on);
                        }
                        i++;
                    } else {
                        isSelectedAllGroup = false;
                        mGroupSelectionAll.setImageResource(R.drawable.ic_cb_squre_off);
                    }
                }
                // One selected group shows its name in black. Several show the first name plus " +
                // N More", with the suffix blue and bold: Alpha, Beta, Gamma → "Alpha + 2 More",
                // with the spans from index 5 to the end. With none selected, the text is cleared
                // and the hint shown.
                if ((getSelectedGroups() != null && getSelectedGroups().size() > 0)) {
                    if (getSelectedGroups().size() == 1) {
                        mGroupSelectionTV.setText(getSelectedGroups().get(0).getGroupName());
                        mGroupSelectionTV.setTextColor(mPostActivity.getResources().getColor(R.color.black1));
                    } else {
                        SpannableString descripction = new SpannableString(getSelectedGroups().get(0).getGroupName() + String.valueOf(" + " + (getSelectedGroups().size() - 1) + " More"));
                        descripction.setSpan(new ForegroundColorSpan(mPostActivity.getResources().getColor(R.color.blue2)), getSelectedGroups().get(0).getGroupName().length(), descripction.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        descripction.setSpan(new StyleSpan(Typeface.BOLD), getSelectedGroups().get(0).getGroupName().length(), descripction.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mGroupSelectionTV.setText(descripction);
                    }
                } else {
                    mGroupSelectionTV.setText("");
                    mGroupSelectionTV.setHint("Select Diary");
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    private ArrayList<Group> getSelectedGroups() {
        // Null only when mGroups is null; otherwise a list of the selected groups, possibly empty.
        // The post methods call it only after getGroups found at least one selection.
        ArrayList<Group> selectedGroups = null;
        if (mGroups != null) {
            selectedGroups = new ArrayList<>();
            for (Group g : mGroups) {
                if (g.isSelected()) {
                    selectedGroups.add(g);
                }
            }
        }
        return selectedGroups;
    }


    @Override
    protected void setUpActionBar() {
        super.setUpActionBar();
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ab_solid_example);
        actionBar.setBackgroundDrawable(drawable);
    }

    private ArrayList<String> getGroups() {
        // IDs of the selected groups. Null when mGroups is null or empty, and an empty list when
        // groups exist but none is selected, so callers check both null and size.
        ArrayList<String> list = null;
        if (mGroups != null && mGroups.size() > 0) {
            list = new ArrayList<String>();
            for (Group g : mGroups)
                if (g.isSelected()) {
                    list.add(g.getGroupID());
                }

        }
        return list;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        mMenu = menu;
        mMenuItem = mMenu.findItem(R.id.actionPost);
        // Reloads mEventType from the feed every time the menu is built, so the button title
        // matches the edit or share mode even after a mode switch.
        if (mPeltavioFeed != null)
            mEventType = mPeltavioFeed.getFeedEditType();
        // Edit shows "Save", share shows "Share", and every other mode shows "Post".
        if (AppConstants.FEED_EDIT == mEventType) {
            mMenuItem.setTitle("Save");
        } else if (AppConstants.FEED_SHARE == mEventType) {
            mMenuItem.setTitle("Share");
        } else
            mMenuItem.setTitle("Post");
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up hides the keyboard and closes the screen through onBackPressed, dropping the
                // draft.
                AppUtils.hideKeyBoard(mPostActivity, mPostMessageET);
                onBackPressed();
                break;
            case R.id.actionPost:
                // Posting needs the diary privilege, or profile type "3", before the current mode
                // is dispatched.
                if (canPostToDiary()) {
                    wallPostTypeHandler(mEventType);
                } else
                    mPostActivity.alertShort(getString(R.string.alert_diary_perm_txt));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Routes by post type; photo and shared-image modes both send mFilePathList through
     * postImages. Edit needs a non-empty feed ID and share needs both ID and type, else Post does
     * nothing, and an unmatched type also does nothing.
     */
    private void wallPostTypeHandler(int eventType) {
        AppUtils.hideKeyBoard(mPostActivity, mPostMessageET);
        switch (eventType) {
            case AppConstants.POST_FEED_PHOTO:
                postImages("https://www.diary-feed.example/mobiles/app_save_feed_photo", mFilePathList);
                break;

            case AppConstants.POST_FEED_EVENT:
                postEventFeed();
                break;

            case AppConstants.FEED_SHARE:
                if (mPeltavioFeed != null && AppUtils.stringNotEmpty(mPeltavioFeed.getFeedID()) && AppUtils.stringNotEmpty(mPeltavioFeed.getFeedType()))
                    shareFeed(mPeltavioFeed.getFeedID(), mPeltavioFeed.getFeedType());

                break;

            case AppConstants.POST_FEED_POST:
                postTextFeed();
                break;

            case AppConstants.POST_FEED_ANNOUNCEMENT:
                postAnnouncementFeed();
                break;

            case AppConstants.POST_FEED_POLL:
                postPollFeed();
                break;

            case AppConstants.FEED_EDIT:
                if (mPeltavioFeed != null && AppUtils.stringNotEmpty(mPeltavioFeed.getFeedID()))
                    editFeed(mPeltavioFeed);
                break;
            case AppConstants.POST_FEED_VIDEO:
                postVideoLinkFeed();
                break;
            case AppConstants.SHARED_IMAGES_FROM_OTHER_APP:
                postImages("https://www.diary-feed.example/mobiles/app_save_feed_photo", mFilePathList);
                break;
            case AppConstants.POST_FEED_LINK:
                postLinkFeed();
                break;
            case AppConstants.POST_FEED_FILE:
                postFile(filePath);
                break;
        }


    }

    private void onShareFeed(Map<String, String> mPostItems, String mUrl) {
        // Shows the posting message and sends the share request. The finish posted at the end runs
        // without waiting for the reply, so the screen closes at once while the callbacks fire
        // later.
        alertLong(getString(R.string.posting_txt));
        ApiHandler mApiHandler = ApiHandler.getInstance(mPostActivity);
        if (mApiHandler != null) {
            mApiHandler.onPostFeed(mPostItems, false, new CommonStatusListener() {
                @Override
                public void onSuccess(String status) {
                    Handler mainHandler = new Handler(mPostActivity.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // After a successful share, onFeedRefresh is queued on the main looper
                            // and a success toast is shown.
                            onFeedRefresh();
                        }
                    };
                    mainHandler.post(myRunnable);
                    mPostActivity.alertShort(getString(R.string.share_success_txt));
                }

                @Override
                public void onFailure(String status) {
                    alertShort(status);
                }
            }, mUrl);
        }
        Handler mainHandler = new Handler(mPostActivity.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                mPostActivity.finish();
            }
        };
        mainHandler.post(myRunnable);
    }


    private void onEditFeed(Map<String, String> mPostItems, String mUrl) {
        // Same closing pattern as onShareFeed; editFeed already wrote the new text to the local
        // database, so success needs no further step and failure only shows the status.
        alertLong(getString(R.string.posting_txt));
        ApiHandler mApiHandler = ApiHandler.getInstance(mPostActivity);
        if (mApiHandler != null) {
            mApiHandler.onPostFeed(mPostItems, false, new CommonStatusListener() {
                @Override
                public void onSuccess(String status) {

                }

                @Override
                public void onFailure(String status) {
                    alertShort(status);
                }
            }, mUrl);
        }
        Handler mainHandler = new Handler(mPostActivity.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                mPostActivity.finish();
            }
        };
        mainHandler.post(myRunnable);
    }

    private void onUploadImage(final Map<String, String> mPostItems, String mUrl, List<String> imagePaths) {
        // Uploads the image paths along with the form fields; like the other senders, it queues
        // finish right after starting the request, and refreshes the feed on success.
        alertLong(getString(R.string.posting_txt));
        ApiHandler mApiHandler = ApiHandler.getInstance(mPostActivity);
        if (mApiHandler != null) {
            mApiHandler.onPhotoUpload(mPostItems, false, new CommonStatusListener() {
                @Override
                public void onSuccess(String status) {
                    Handler mainHandler = new Handler(mPostActivity.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            onFeedRefresh();
                        }
                    };
                    mainHandler.post(myRunnable);


                }

                @Override
                public void onFailure(String status) {
                    alertShort(status);
                }
            }, mUrl, imagePaths);
        }
        Handler mainHandler = new Handler(mPostActivity.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                mPostActivity.finish();
            }
        };
        mainHandler.post(myRunnable);
    }

    private void postTextFeed() {
        // Checks run in order: non-empty message, logged in (a silent no-op if not), then at least
        // one selected group, else an alert. The check uses IDs from getGroups while the feed gets
        // Group objects from getSelectedGroups; both read the same flags.
        String message = mPostMessageET.getText().toString();
        List<String> mGroups = getGroups();
        String userID = getLoggedInUserID();
        if (!AppUtils.stringNotEmpty(message)) {
            alertShort(getString(R.string.alert_post_txt));
        } else if (!AppUtils.stringNotEmpty(userID)) {
            //Not logged in to the app
        } else if (mGroups != null && mGroups.size() > 0) {
            insertFeedToLocalDB(createOfflineFeed(message, "post", getSelectedGroups()));
        } else
            mPostActivity.alertShort(getString(R.string.alert_diary_selection_txt));
    }

    /**
     * Builds a Feed that exists only locally until uploaded: flagged offline and not yet sent,
     * keyed by System.nanoTime, with the device ID when one is available, the fixed feed ID
     * "-111", zero counts formatted by showCountInFromat and the current posted time. Profile
     * fields come from getUserDetails, so a stored profile is needed here.
     */
    private Feed createOfflineFeed(String message, String feedType, ArrayList<Group> mGroups) {
        Feed peltavioFeed = new Feed();
        peltavioFeed.setOfflineFeed(true);
        peltavioFeed.setUniqueOfflineIdentification(System.nanoTime() + "");
        String deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (AppUtils.stringNotEmpty(deviceID))
            peltavioFeed.setDeviceID(deviceID);
        peltavioFeed.setUploadRequestSent(false);
        peltavioFeed.setFeedID("-111");
        peltavioFeed.setPostedMessage(message);
        ProfileDetails userDetails = getUserDetails();
        peltavioFeed.setProfileID(userDetails.getProfileID());
        peltavioFeed.setProfileTypeID(userDetails.getProfileType());
        peltavioFeed.setProfileName(userDetails.getProfileName());
        peltavioFeed.setUserName(userDetails.getUserName());
        peltavioFeed.setProfilePicture(userDetails.getUserProfilePhoto());
        peltavioFeed.setLikeCount(AppUtils.showCountInFromat("0", message));
        peltavioFeed.setFeedLikedByLoggedInUser("no");
        peltavioFeed.setIsFavourite("no");
        peltavioFeed.setFeedType(feedType);
        peltavioFeed.setPostedTime(System.currentTimeMillis());
        peltavioFeed.setShareCount(AppUtils.showCountInFromat("0", "share"));
        peltavioFeed.setCommentCount(AppUtils.showCountInFromat("0", "comment"));
        peltavioFeed.setFormattedPostedTime("");
        // The Group list is stored as given and its IDs copied into postedOnGroupID; the group
        // count is its size as a string, e.g. three groups → "3".
        peltavioFeed.setFeedPostedOnGroup(mGroups);
        peltavioFeed.setGroupCount("" + mGroups.size());
        ArrayList<String> mGroupIDs = new ArrayList<>();
        for (Group g : mGroups)
            mGroupIDs.add(g.getGroupID());
        peltavioFeed.setPostedOnGroupID(mGroupIDs);
        // The profile ID set above is overwritten with the ID from the login data, and the profile
        // type is set again.
        peltavioFeed.setProfileID(getLoggedInUserID());
        peltavioFeed.setProfileTypeID(userDetails.getProfileType());
        return peltavioFeed;
    }

    private void postAnnouncementFeed() {
        // Same checks and order as postTextFeed; only the feed type "announcement" differs.
        String message = mPostMessageET.getText().toString();
        List<String> mGroups = getGroups();
        String userID = getLoggedInUserID();
        if (!AppUtils.stringNotEmpty(message)) {
            alertShort(getString(R.string.alert_post_txt));
        } else if (!AppUtils.stringNotEmpty(userID)) {
            //Not logged in to the app
        } else if (mGroups != null && mGroups.size() > 0) {
            insertFeedToLocalDB(createOfflineFeed(message, "announcement", getSelectedGroups()));


        } else
            mPostActivity.alertShort(getString(R.string.alert_diary_selection_txt));
    }

    private ArrayList<String> getPollOptions() {
        // Trims each option and drops blank ones: rows "Yes", "", " No ", "" → ["Yes", "No"].
        // All-blank rows give an empty list, and no rows at all give null; postPollFeed alerts in
        // both cases.
        ArrayList<String> options = null;
        if (pollOptionListET != null && pollOptionListET.size() > 0) {
            options = new ArrayList<String>();
            for (EditText et : pollOptionListET) {
                if (et != null) {
                    String option = et.getText().toString().trim();
                    if (AppUtils.stringNotEmpty(option))
                        options.add(option);
                }
            }
        }
        return options;
    }

    private void postPollFeed() {
        // Checks in order: a non-empty question, login, at least one selected group, then at least
        // one non-blank option.
        String message = getPollSubject();
        List<String> mGroups = getGroups();
        List<String> mPollOptions = getPollOptions();
        String userID = getLoggedInUserID();
        if (!AppUtils.stringNotEmpty(message)) {
            alertShort(getString(R.string.alert_post_txt));
        } else if (!AppUtils.stringNotEmpty(userID)) {
            //Not logged in to the app
        } else if (mGroups != null && mGroups.size() > 0) {
            if (mPollOptions != null && mPollOptions.size() > 0) {
                ArrayList<FeedPoll> mFeedPollList = new ArrayList<>();
                ArrayList<String> mOptions = new ArrayList<>();
                // Each option becomes a FeedPoll with empty IDs, zero votes and not voted by the
                // current user; the texts are also kept as a plain list on the feed.
                for (String s : mPollOptions) {
                    FeedPoll mFeedPoll = new FeedPoll();
                    mFeedPoll.setFeedID("");
                    mFeedPoll.setFeedPollOptionID("");
                    mFeedPoll.setOption(s);
                    mFeedPoll.setStatus("");
                    mFeedPoll.setPollOptionSelectedCount(AppUtils.showCountInFromat("0", "vote"));
                    mFeedPoll.setVotedByCurrentUser("0");
                    mFeedPollList.add(mFeedPoll);
                    mOptions.add(s);
                }
                Feed mOfflineFeed = createOfflineFeed(message, "poll", getSelectedGroups());
                mOfflineFeed.setFeedPollList(mFeedPollList);
                mOfflineFeed.setFeedPollOptions(mOptions);
                insertFeedToLocalDB(mOfflineFeed);


            } else
                mPostActivity.alertShort(getString(R.string.alert_poll_option_txt));
        } else
            mPostActivity.alertShort(getString(R.string.alert_diary_selection_txt));
    }

    @NonNull
    private String getPollSubject() {
        // Trims the text and uppercases its first character: "which day?" → "Which day?". An empty
        // result stays empty and fails the caller's check.
        String s = mPostMessageET.getText().toString().trim();
        if (s.length() > 0) {
            s = s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
        }
        return s;
    }

    private void postVideoLinkFeed() {
        // The URL comes from the main box and the optional description from vdoDescEt. Checks run
        // in order: login, URL present, URL matching isValidYoutubeUrl, then groups; the
        // description becomes the feed's message and may be empty.
        String message = vdoDescEt.getText().toString();
        String url = mPostMessageET.getText().toString();
        List<String> mGroups = getGroups();
        String userID = getLoggedInUserID();
        if (!AppUtils.stringNotEmpty(userID)) {
            //Not logged in to the app
        } else if (!AppUtils.stringNotEmpty(url)) {
            alertShort(getString(R.string.enter_video_url));
        } else if (!isValidYoutubeUrl(url)) {
            alertShort(getString(R.string.enter_valid_video_url));
        } else if (mGroups != null && mGroups.size() > 0) {
            ArrayList<FeedVideo> mVideoFeedList = new ArrayList<>();
            FeedVideo feedVideo = new FeedVideo();
            feedVideo.setVideoUrl(url);
            feedVideo.setVideoStatus("");
            feedVideo.setVideoKey("");
            mVideoFeedList.add(feedVideo);
            Feed mOfflineFeed = createOfflineFeed(message + "" + "", "video", getSelectedGroups());
            mOfflineFeed.setFeedVideoLinkTypeList(mVideoFeedList);
            insertFeedToLocalDB(mOfflineFeed);




        } else
            mPostActivity.alertShort(getString(R.string.alert_diary_selection_txt));
    }

    private boolean isValidYoutubeUrl(String url) {
        String regex = "^(https?\\:\\/\\/)?(www\\.)?(youtube\\.com|youtu\\.?be)\\/.+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    private void postLinkFeed() {
        // The whole message is used as the link URL; title, description and image stay empty until
        // the upload side fills them.
        String message = mPostMessageET.getText().toString();
        List<String> mGroups = getGroups();
        String userID = getLoggedInUserID();
        if (!AppUtils.stringNotEmpty(message)) {
            alertShort(getString(R.string.alert_post_txt));
        } else if (!AppUtils.stringNotEmpty(userID)) {
            //Not logged in to the app
        } else if (mGroups != null && mGroups.size() > 0) {
            ArrayList<FeedLink> list = new ArrayList<>();
            FeedLink feedlink = new FeedLink();
            feedlink.setLinkURL(message);
            feedlink.setSiteDescrpction("");
            feedlink.setSiteTitle("");
            feedlink.setImagePath("");
            feedlink.setLinkStatus("");
            // The icon address is a favicon query with the raw URL appended unencoded.
            feedlink.setWebSiteIconLink("https://www.google.com/s2/favicons?domain=" + feedlink.getLinkURL());
            list.add(feedlink);
            Feed mOfflineFeed = createOfflineFeed(message, "link", getSelectedGroups());
            mOfflineFeed.setFeedLinkTypeList(list);
            insertFeedToLocalDB(mOfflineFeed);

        } else
            mPostActivity.alertShort(getString(R.string.alert_diary_selection_txt));
    }

    private String getEventTitle() {
        // Trims the title and uppercases its first character, as getPollSubject does.
        String s = mEventTitleET.getText().toString().trim();
        if (s.length() > 0) {
            s = s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
        }
        return s;
    }

    private String getEventDescripction() {
        return mPostDetails.getText().toString().trim();
    }

    private String getEventStartDate() {
        // After a pick the selector text is "label\nvalue", so index 1 is the value. Before any
        // pick the text has no second line, the index fails, and the catch leaves "". The three
        // getters below work the same way on their own selectors.
        String s = "";
        try {
            s = mEventStartDateSelector.getText().toString().trim().split("\n")[1];
        } catch (Exception e) {

        }
        return s;
    }

    private String getEventStartTime() {
        String s = "";
        try {
            s = mEventStartTimeSelector.getText().toString().trim().split("\n")[1];
        } catch (Exception e) {
        }
        return s;

    }

    private String getEventEndDate() {
        String s = "";
        try {
            s = mEventEndDateSelector.getText().toString().trim().split("\n")[1];
        } catch (Exception e) {
        }
        return s;

    }

    private String getEventEndTime() {
        String s = "";
        try {
            s = mEventEndTimeSelector.getText().toString().trim().split("\n")[1];
        } catch (Exception e) {
        }
        return s;

    }

    private void postEventFeed() {
        // Checks run in order: title, description, login, start date, start time, then groups. End
        // date and time are optional and go through as "" when never picked.
        String userID = getLoggedInUserID();
        String mTitle = getEventTitle();
        String mDescription = getEventDescripction();
        String mStartDate = getEventStartDate();
        String mStartTime = getEventStartTime();
        String mEndDate = getEventEndDate();
        String mEndTime = getEventEndTime();
        List<String> mGroups = getGroups();
        if (!AppUtils.stringNotEmpty(mTitle)) {
            alertShort(getString(R.string.alert_event_title_txt));
        } else if (!AppUtils.stringNotEmpty(mDescription)) {
            alertShort(getString(R.string.alert_event_desc_txt));
        } else if (!AppUtils.stringNotEmpty(userID)) {
            //Not logged in to the app
        } else if (!AppUtils.stringNotEmpty(mStartDate)) {
            alertShort(getString(R.string.alert_start_date_txt));
        } else if (!AppUtils.stringNotEmpty(mStartTime)) {
            alertShort(getString(R.string.alert_start_time_txt));
        } else if (mGroups != null && mGroups.size() > 0) {
            ArrayList<FeedEvent> mFeedEventList = new ArrayList<>();
            FeedEvent feedEvent = new FeedEvent();
            feedEvent.setTitle(mTitle);
            feedEvent.setStartDate(mStartDate);
            feedEvent.setStartTime(mStartTime);
            feedEvent.setEndDate(mEndDate);
            feedEvent.setEndTime(mEndTime);
            feedEvent.setEventContent(mDescription);
            feedEvent.setStatus("");
            mFeedEventList.add(feedEvent);
            // An event feed has an empty message; title and details live in its FeedEvent entry.
            Feed mOfflineFeed = createOfflineFeed("", "event", getSelectedGroups());
            mOfflineFeed.setFeedEventList(mFeedEventList);
            insertFeedToLocalDB(mOfflineFeed);


        } else
            mPostActivity.alertShort(getString(R.string.alert_diary_selection_txt));
    }

    private void postImages(String mUrl, List<String> mImagePaths) {
        // The message is optional here. Checks run in order: login, at least one image path, then
        // groups; the mUrl argument is not read.
        String message = mPostMessageET.getText().toString();
        if (!AppUtils.stringNotEmpty(message))
            message = "";
        List<String> mGroups = getGroups();
        String userID = getLoggedInUserID();
        if (!AppUtils.stringNotEmpty(userID)) {
            //Not logged in to the app
        } else if (mImagePaths != null && mImagePaths.size() > 0) {
            if (mGroups != null && mGroups.size() > 0) {

                ArrayList<FeedPhotoGallery> photoGalleryList = new ArrayList<>();
                // Each path becomes a gallery entry that uses the path as both name and URL, with
                // zero image dimensions and the device's screen size.
                for (String s : mImagePaths) {
                    FeedPhotoGallery photoGallery = new FeedPhotoGallery();
                    photoGallery.setPhotoAlbumID("");
                    photoGallery.setPhotoName(s);
                    photoGallery.setPhotoURL(s);
                    photoGallery.setPhotoStatus("active");
                    photoGallery.setOriginalHeight(0.0);
                    photoGallery.setOriginalWidth(0.0);
                    photoGallery.setScaledHeight(0.0);
                    photoGallery.setScaledWidth(0.0);
                    photoGallery.setDeviceHeight(AppUtils.getDeviceHeight(mPostActivity));
                    photoGallery.setDeviceWidth(AppUtils.getDeviceWidth(mPostActivity));
                    photoGalleryList.add(photoGallery);
                }
                Feed mOfflineFeed = createOfflineFeed(message, "photo", getSelectedGroups());
                mOfflineFeed.setImagePathToBePosted(mImagePaths);
                mOfflineFeed.setFeedPhotoGalleryList(photoGalleryList);
                insertFeedToLocalDB(mOfflineFeed);



            } else
                mPostActivity.alertShort(getString(R.string.alert_diary_selection_txt));
        } else {
            alertShort(getString(R.string.alert_image_txt));
        }
    }

    private void postFile(File filePath) {
        // Checks only that a file was chosen and that groups are selected; no user ID is read
        // here.
        String message = mPostMessageET.getText().toString();
        if (!AppUtils.stringNotEmpty(message))
            message = "";
        List<String> mGroups = getGroups();
        if (filePath==null) {
            alertShort(getString(R.string.alert_image_txt));
        } else if (mGroups != null && mGroups.size() > 0) {
            Feed mOfflineFeed = createOfflineFeed(message, "file", getSelectedGroups());
            mOfflineFeed.setFilePath(filePath);
            insertFeedToLocalDB(mOfflineFeed);
        } else
            mPostActivity.alertShort(getString(R.string.alert_diary_selection_txt));
    }


    private void editFeed(Feed mFeed) {
        // The local copy is updated with the new text before the request is sent, so the local
        // feed shows the edit at once; the request carries user ID, new text and feed ID.
        String message = mPostMessageET.getText().toString();
        String userID = getLoggedInUserID();
        if (!AppUtils.stringNotEmpty(message)) {
            alertShort(getString(R.string.alert_post_txt));
        } else if (!AppUtils.stringNotEmpty(userID)) {
            //Not logged in to the app
        } else {
            Map<String, String> mPostItems = new HashMap<>();
            mPostItems.put("user_id", userID);
            mPostItems.put("feed", message);
            mPostItems.put("feed_id", mFeed.getFeedID());
            PeltavioDataBaseAdapter dbAdapter = new PeltavioDataBaseAdapter(mPostActivity);
            mFeed.setPostedMessage(message);
            dbAdapter.updateFeed(mFeed, mFeed.getFeedID());
            onEditFeed(mPostItems, "https://www.diary-feed.example/api/feed_edit");
        }
    }

    private void shareFeed(String feedID, String feedType) {
        // Groups are checked before login. group_ids is List.toString of the selected IDs: IDs 12
        // and 15 → "[12, 15]".
        String userID = getLoggedInUserID();
        List<String> mGroups = getGroups();
        if (mGroups != null && mGroups.size() > 0) {
            if (!AppUtils.stringNotEmpty(userID)) {
                //Not logged in to the app
            } else {
                Map<String, String> mPostItems = new HashMap<>();
                mPostItems.put("user_id", userID);
                mPostItems.put("feed_id", feedID);
                mPostItems.put("feed_type", feedType);
                mPostItems.put("group_ids", mGroups.toString());
                onShareFeed(mPostItems, "https://www.diary-feed.example/api/feed_share");
            }
        } else
            mPostActivity.alertShort(getString(R.string.alert_diary_selection_txt));
    }



    private void pollOptionGenerator() {
        // Old rows are removed only when the list is non-empty, then four empty rows are added.
        // The add button's listener is replaced each time and appends one more row per tap.
        if (mContainerLayout == null)
            mContainerLayout = (LinearLayout) findViewById(R.id.mContainerLayout);
        // Clears the option views and the old EditText objects in pollOptionListET.
        if (pollOptionListET != null && pollOptionListET.size() > 0) {
            mContainerLayout.removeAllViews();
            pollOptionListET.clear();
        }
        for (int i = 0; i < 4; i++)
            inflateEditRow(null);
        mAddButton = (Button) findViewById(R.id.btnAddNewItem);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inflateEditRow(null);
            }
        });
    }

    private void inflateEditRow(String name) {
        // Rows are appended at the end of the container. A preset name fills the field; otherwise
        // the row is remembered in mExclusiveEmptyView.
        View rowView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.peltavio_poll_option_row, null);
        EditText editText = (EditText) rowView.findViewById(R.id.editText);
        editText.setHint("Share an option");
        editText.setSingleLine(false);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        if (pollOptionListET == null)
            pollOptionListET = new ArrayList<EditText>();
        pollOptionListET.add(editText);
        if (AppUtils.stringNotEmpty(name)) {
            editText.setText(name);
        } else {
            mExclusiveEmptyView = rowView;
        }
        mContainerLayout.addView(rowView, mContainerLayout.getChildCount());
    }

    @SuppressLint("NewApi")
    private void showDialogBoxToSharePhoto() {
        final Dialog dialog = new Dialog(mPostActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.peltavio_add_file_dialog_pop_up);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        dialog.show();

        TextView takePicFromCamTV = (TextView) dialog.findViewById(R.id.takePicFromCamTV);
        takePicFromCamTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The mode is set before any picture exists; if the capture is cancelled,
                // mFilePathList stays empty and Post shows the missing-image alert.
                mEventType = AppConstants.POST_FEED_PHOTO;
                mPostMessageRow.setVisibility(View.VISIBLE);
                mPostMessageET.setHint("Photo Description");
                setTextSelection(mEnteredText, mEnteredText.length());
                mEventLayoutRow.setVisibility(View.GONE);
                if (AppUtils.PERMISSION_ACCESS_CAMERA)
                    takePicture();
                else
                    Toast.makeText(FeedPostActivity.this, "Can not open camera, permission denied by user", Toast.LENGTH_SHORT).show();
            }
        });


        TextView selectFileTV = (TextView) dialog.findViewById(R.id.chooseFileTV);
        selectFileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mEventType = AppConstants.POST_FEED_PHOTO;
                mPostMessageET.setHint("File Description");
                setTextSelection(mEnteredText, mEnteredText.length());
                AppUtils.hideKeyBoard(mPostActivity, mPostMessageET);
                mPostMessageRow.setVisibility(View.VISIBLE);
                mEventLayoutRow.setVisibility(View.GONE);
                // The preview row is shown before a file is chosen; handleFileSelection or
                // handleImageSelection then fills it.
                mImageFromCameraRow.setVisibility(View.VISIBLE);
                if (AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE)
                    AppUtils.showFileChooser(FeedPostActivity.this);
                else
                    Toast.makeText(FeedPostActivity.this, "Can not open files, permission denied by user", Toast.LENGTH_SHORT).show();

            }
        });


        TextView postTV = (TextView) dialog.findViewById(R.id.postTV);
        postTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resets all five icons to their plain drawables, skipping any view left null.
                setBackGroundResource(mAddPhotoIV, R.drawable.plus);
                setBackGroundResource(mAddEventIV, R.drawable.event_48);
                setBackGroundResource(mAddAnnounceIV, R.drawable.annoucement_48);
                setBackGroundResource(mAddPollIV, R.drawable.poll_48);
                setBackGroundResource(mShareLinkIV, R.drawable.attach);
                mEventType = AppConstants.POST_FEED_POST;
                mPostMessageRow.setVisibility(View.VISIBLE);
                mEventLayoutRow.setVisibility(View.GONE);
                mImageFromCameraRow.setVisibility(View.GONE);
                mPostMessageET.setHint(mPostActivity.getString(R.string.whats_on_your_mind));
                setTextSelection(mEnteredText, mEnteredText.length());
            }
        });

    }

    @SuppressLint("NewApi")
    private void showDialogBoxToSelectLinkShareOption() {
        final Dialog dialog = new Dialog(mPostActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.peltavio_share_link_tab);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        dialog.show();

        TextView uploadVideoLinkTV = (TextView) dialog.findViewById(R.id.uploadVideoLinkTV);
        if (!canVideoBeAdded)
            uploadVideoLinkTV.setVisibility(View.GONE);
        else {
            uploadVideoLinkTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vdoLinkClicked=true;
                    mEventType = AppConstants.POST_FEED_VIDEO;
                    dialog.dismiss();
                    vdoDescEt.setVisibility(View.VISIBLE);
                    vdoDescEt.setHint(R.string.hint_vdo_desc);
                    mPostMessageET.setHint("Share Video Link");
                    vdoDescEt.setHint(R.string.hint_vdo_desc);
                }
            });
        }

        TextView shareLinkTV = (TextView) dialog.findViewById(R.id.shareLinkTV);
        if (!canLinkBeAdded)
            shareLinkTV.setVisibility(View.GONE);
        else {
            shareLinkTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    vdoLinkClicked = false;
                    vdoDescEt.setVisibility(View.GONE);
                    mPostMessageET.setHint("Share Link");
                }
            });
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (vdoLinkClicked)
                    vdoDescEt.setVisibility(View.VISIBLE);
            }
        });

    }


    private void initCropFile() {
        // The temp file goes in the external storage root when media is mounted, otherwise in the
        // app's files directory; an empty state string leaves mImageFileTemp unchanged.
        String state = Environment.getExternalStorageState();
        if (AppUtils.stringNotEmpty(state)) {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_NAME);
            } else {
                mImageFileTemp = new File(mPostActivity.getFilesDir(), TEMP_FILE_NAME);
            }
        }

    }


    private void startCropImage(Uri uri) {
        // Opens the cropper with guidelines on; its result comes back to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE. A null or empty URI starts nothing.
        if (uri != null && AppUtils.stringNotEmpty(uri.toString()))
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON).start(this);
    }


    @SuppressLint("InlinedApi")
    private void takePicture() {
        // Chooses the output file before the intent is built, so mImageCaptureUri and
        // mImageFileTemp agree on external storage.
        initCropFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mImageFileTemp);
            } else {
                // Without mounted media, the camera writes through the app's content provider URI
                // instead of a file URI.
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, AppConstants.REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            mPostActivity.alertShort("Cannot take picture");
        }
    }


    /**
     * Results are handled only when RESULT_OK. Any exception is printed and swallowed, leaving the
     * screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                // Request code 100 shows the preview row and crops the URI returned in the intent
                // data.
                if (requestCode == 100) {
                    mPostMessageRow.setVisibility(View.VISIBLE);
                    mPostMessageET.setHint(R.string.alert_post_txt);
                    setTextSelection(mEnteredText, mEnteredText.length());
                    mEventLayoutRow.setVisibility(View.GONE);
                    mImageFromCameraRow.setVisibility(View.VISIBLE);
                    Uri uri = intentData.getData();
                    startCropImage(uri);
                } else if (requestCode == AppConstants.REQUEST_CODE_TAKE_PICTURE) {
                    // The camera returns no URI of its own, so the one chosen in takePicture is
                    // cropped.
                    startCropImage(mImageCaptureUri);
                } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    // result of the crop activity
                    CropImage.ActivityResult result = CropImage.getActivityResult(intentData);
                    // The cropped image's URI is turned into a file path and handed to
                    // handleImageSelection.
                    Uri uri = result.getUri();
                    handleImageSelection(FetchPath.getPath(this, uri));
                }
                else if (requestCode == 1) {
                    if (intentData!=null){
                        handleFileSelection(intentData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleFileSelection(Intent intentData) {
        // Checks in order: a usable path, the file exists, it is readable, its extension is
        // supported, and it is within ALLOWED_FILE_SIZE; each failure shows its own toast.
        Uri selectedFileUri = intentData.getData();
        String selectedFilePath = FetchPath.getPath(this, selectedFileUri);
        if ((selectedFilePath != null) && !(selectedFilePath.trim().isEmpty())) {
            File f = new File(selectedFilePath);
            if (!f.exists()) {
                Toast.makeText(this, "Error reading file. Try again later.", Toast.LENGTH_SHORT).show();
            } else if (!f.canRead()) {
                Toast.makeText(this, "Select files from external sdcard", Toast.LENGTH_SHORT).show();
            } else {
                long fSize = f.length();
                if (!AppUtils.isSupportedExtension(f)) {
                    Toast.makeText(this, "File type not supported", Toast.LENGTH_SHORT).show();
                } else if (fSize > AppConstants.ALLOWED_FILE_SIZE)
                    Toast.makeText(this, "Max file size 10MB supported", Toast.LENGTH_SHORT).show();
                else {
                    mPostMessageRow.setVisibility(View.GONE);
                    mEventLayoutRow.setVisibility(View.GONE);
                    mImageFromCameraRow.setVisibility(View.VISIBLE);
                    // Image extensions go to the cropper and stay in photo mode. Anything else,
                    // e.g. "notes.pdf", switches to POST_FEED_FILE, shows a type icon and the file
                    // name, and is stored in filePath for postFile.
                    if (checkForImage(selectedFilePath)) {
                        startCropImage(selectedFileUri);
                    } else {
                        mEventType = AppConstants.POST_FEED_FILE;
                        mCameraPic.setAdjustViewBounds(false);
                        mCameraPic.setScaleType(ImageView.ScaleType.CENTER);
                        mCameraPic.setImageDrawable(ContextCompat.getDrawable(this, AppUtils.getDrawableId(selectedFilePath)));
                        setFileName(selectedFilePath);
                        filePath=f;
                    }
                }
            }
        } else {
            Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
        }
    }

    private void setFileName(String selectedFilePath) {
        // Writes only the last path segment: "/docs/notes.pdf" → "notes.pdf".
        TextView tv = (TextView) findViewById(R.id.selectedFile);
        tv.setText(new File(selectedFilePath).getName());
    }

    private void handleImageSelection(String path) throws Exception {
        // An empty path gives an empty name, which clears the file label left by a previous file.
        setFileName("");
        mCameraPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCameraPic.setAdjustViewBounds(true);
        mPostMessageET.setHint(R.string.alert_post_txt);
        setTextSelection(mEnteredText, mEnteredText.length());
        mEventLayoutRow.setVisibility(View.GONE);
        mImageFromCameraRow.setVisibility(View.VISIBLE);
        File f = new File(path);
        long length = f.length();
        long fSize = 0;
        // images above 512 KB are compressed in place
        if ((length != 0) && length > AppConstants.IMAGE_SIZE_LOWER_BOUND) {
            ImageResizer.compressImage(path);
            mImageFileTemp = new File(path);
        } else
            fSize = f.length();

        if ((fSize != 0) && fSize > AppConstants.IMAGE_SIZE_LOWER_BOUND) {
            ImageResizer.compressImage(path);
            mImageFileTemp = new File(path);
        } else
            mImageFileTemp = new File(path);


        // If the file cannot be decoded as a bitmap, the screen falls back to a text post, though
        // mFilePathList is still set below.
        Bitmap bitmap = BitmapFactory.decodeFile(mImageFileTemp.getPath());
        if (bitmap != null) {
            mPostMessageRow.setVisibility(View.VISIBLE);
            mCameraPic.setImageBitmap(bitmap);
        } else {
            mEventType = AppConstants.POST_FEED_POST;
            mPostMessageRow.setVisibility(View.VISIBLE);
            mPostMessageET.setHint(mPostActivity.getString(R.string.whats_on_your_mind));
        }
        // Replaces any earlier path, so only the latest image is posted.
        if (AppUtils.stringNotEmpty(path)) {
            mFilePathList = null;
            mFilePathList = new ArrayList<String>();
            mFilePathList.add(path);
        }

    }

    private boolean checkForImage(String selectedFilePath) {

        final String[] extensions ={"jpg", "jpeg", "png", "gif", "webp","bmp"};
        String fName = new File(selectedFilePath).getName();
        String ext = fName.toLowerCase().substring(fName.lastIndexOf(".")+1, fName.length());
        return Arrays.asList(extensions).contains(ext);
    }

    /**
     * ImageViews get their image replaced and other views their background; null views are
     * skipped, because several icons are looked up only when their frame is shown.
     */
    private void setBackGroundResource(View view, int resID) {
        if (view != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resID);
            } else
                view.setBackgroundResource(resID);
        }
    }

    @Override
    public void onBackPressed() {
        mPostActivity.finish();
    }

    private void populateSharedImages() {
        // Prepares the photo layout with the typed text and the preview row visible.
        mPostMessageRow.setVisibility(View.VISIBLE);
        mPostMessageET.setHint(R.string.alert_post_txt);
        mPostMessageET.setText(mEnteredText);
        mEventLayoutRow.setVisibility(View.GONE);
        mPollOptionLayout.setVisibility(View.GONE);
        mImageFromCameraRow.setVisibility(View.VISIBLE);
        if (mPeltavioFeed != null) {
            ArrayList<String> sharedImages = mPeltavioFeed.getSharedImages();
            // Only exactly one non-empty shared path is handled. The path is listed before
            // cropping so Post works even if the crop is cancelled, and a completed crop replaces
            // it through handleImageSelection.
            if (sharedImages != null && sharedImages.size() == 1 && AppUtils.stringNotEmpty(sharedImages.get(0))) {
                mFilePathList = new ArrayList<String>();
                mFilePathList.add(sharedImages.get(0));
                startCropImage(Uri.parse("file://" + sharedImages.get(0)));
            }
        }
    }

    /**
     * Gates the Post button; type "3" or a diary privilege with isAdd "Y".
     */
    private boolean canPostToDiary() {
        boolean allowed = false;
        if (!mCurrentUserType.equals("3")) {
            if (mPeltavioPrivileges != null && mPeltavioPrivileges.size() > 0) {
                for (Privilege privilege : mPeltavioPrivileges) {
                    if (privilege.getFeatureID().equals(AppConstants.POST_ON_DIARY_FEEATURE_ID) && privilege.getIsAdd().equals("Y")) {
                        allowed = true;
                        break;
                    }
                }
            }
        } else
            allowed = true;
        return allowed;
    }

    /**
     * Same pattern as canAddVideo, keyed on the event feature ID; it decides whether the event
     * frame shows.
     */
    private boolean canAddEvent() {
        boolean allowed = false;
        if (!mCurrentUserType.equals("3")) {
            if (mPeltavioPrivileges != null && mPeltavioPrivileges.size() > 0) {
                for (Privilege privilege : mPeltavioPrivileges) {
                    if (privilege.getFeatureID().equals(AppConstants.EVENT_PERMISSION_FEATURE_ID) && privilege.getIsAdd().equals("Y")) {
                        allowed = true;
                        break;
                    }
                }
            }
        } else
            allowed = true;
        return allowed;
    }

    /**
     * Same pattern, keyed on the announcement feature ID.
     */
    private boolean canAddAnnouncement() {
        boolean allowed = false;
        if (!mCurrentUserType.equals("3")) {
            if (mPeltavioPrivileges != null && mPeltavioPrivileges.size() > 0) {
                for (Privilege privilege : mPeltavioPrivileges) {
                    if (privilege.getFeatureID().equals(AppConstants.ANNOUNCEMENT_PERMISSION_FEATURE_ID) && privilege.getIsAdd().equals("Y")) {
                        allowed = true;
                        break;
                    }
                }
            }
        } else
            allowed = true;
        return allowed;
    }

    /**
     * Same pattern, keyed on the photo feature ID; it hides or wires the photo frame.
     */
    private boolean canAddPhoto() {
        boolean allowed = false;
        if (!mCurrentUserType.equals("3")) {
            if (mPeltavioPrivileges != null && mPeltavioPrivileges.size() > 0) {
                for (Privilege privilege : mPeltavioPrivileges) {
                    if (privilege.getFeatureID().equals(AppConstants.PHOTO_PERMISSION_FEATURE_ID) && privilege.getIsAdd().equals("Y")) {
                        allowed = true;
                        break;
                    }
                }
            }
        } else
            allowed = true;
        return allowed;
    }

    /**
     * Same pattern, keyed on the poll feature ID.
     */
    private boolean canAddPoll() {
        boolean allowed = false;
        if (!mCurrentUserType.equals("3")) {
            if (mPeltavioPrivileges != null && mPeltavioPrivileges.size() > 0) {
                for (Privilege privilege : mPeltavioPrivileges) {
                    if (privilege.getFeatureID().equals(AppConstants.POLL_PERMISSION_FEATURE_ID) && privilege.getIsAdd().equals("Y")) {
                        allowed = true;
                        break;
                    }
                }
            }
        } else
            allowed = true;
        return allowed;
    }

    /**
     * Same pattern, keyed on the link feature ID; combined with canAddVideo it decides whether the
     * link frame shows.
     */
    private boolean canAddLink() {
        boolean allowed = false;
        if (!mCurrentUserType.equals("3")) {
            if (mPeltavioPrivileges != null && mPeltavioPrivileges.size() > 0) {
                for (Privilege privilege : mPeltavioPrivileges) {
                    if (privilege.getFeatureID().equals(AppConstants.LINK_PERMISSION_FEATURE_ID) && privilege.getIsAdd().equals("Y")) {
                        allowed = true;
                        break;
                    }
                }
            }
        } else
            allowed = true;
        return allowed;
    }

    /**
     * Queued on a Handler of the calling thread, so the database work runs a little later on that
     * same thread. The new feed goes first, followed by those already waiting; the table is
     * cleared and rewritten, and then the screen closes.
     */
    private void insertFeedToLocalDB(final Feed mPeltavioFeed) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PeltavioDataBaseAdapter mDBAdapter = new PeltavioDataBaseAdapter(mPostActivity.getApplicationContext());
                if (mDBAdapter != null) {
                    ArrayList<Feed> mNewLocalFeed = new ArrayList<>();
                    mNewLocalFeed.add(mPeltavioFeed);
                    ArrayList<Feed> mOldLocalFeed = mDBAdapter.fetchOfflineFeedFromLocalDB();
                    // at most five feeds are kept waiting for upload
                    if (mOldLocalFeed != null && mOldLocalFeed.size() < 5) {
                        mNewLocalFeed.addAll(mOldLocalFeed);
                        mDBAdapter.clearOfflineFeedTable();
                        mDBAdapter.insertOfflineFeedToDB(mNewLocalFeed);
                        mPostActivity.finish();
                    } else {
                        mPostActivity.alertLong(getString(R.string.offline_post_txt));
                    }
                }
            }
        };
        new Handler().post(r);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grants only set the static flags in AppUtils to true; this file never sets them back to
        // false, and they are read again on the next photo tap.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE = true;

                    }
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            AppUtils.PERMISSION_ACCESS_CAMERA = true;
                    }

                }
                break;

        }

    }

    /**
     * Binds a time picker to one view and writes the chosen time back into it as "label\nhh:mm
     * AM/PM", which the event time getters split apart.
     */
    class OnTimeSetOnView implements com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener {

        final View mView;
        final String mLabel;

        public OnTimeSetOnView(View view, String lable) {
            mView = view;
            mLabel = lable;
            setUpDialog();

        }

        /**
         * The picker opens at the current time in 12-hour mode; the click listener shows the
         * picker under its own tag.
         */
        private void setUpDialog() {
            Calendar calendar = Calendar.getInstance();
            final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);

            TimePickerDialog tpd = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
            // After recreation, the picker fragment already shown under this helper's tag is given
            // this listener. Each helper adds its label to TIMEPICKER_TAG, so start and end time
            // keep separate fragments.
            tpd = (TimePickerDialog) getSupportFragmentManager().findFragmentByTag(TIMEPICKER_TAG + mLabel);
            if (tpd != null) {
                tpd.setOnTimeSetListener(this);
            }
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog.setVibrate(false);
                    timePickerDialog.setCloseOnSingleTapMinute(false);
                    timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG + mLabel);
                }
            });
        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

            if (mView instanceof TextView) {
                String am_pm = "";
                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                datetime.set(Calendar.MINUTE, minute);
                if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                    am_pm = "AM";
                else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                    am_pm = "PM";

                String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ?
                        "12" : datetime.get(Calendar.HOUR) + "";
                String strHoursToShow = "";
                if (Integer.parseInt(strHrsToShow) < 10) {
                    strHoursToShow = "0" + strHrsToShow;
                } else
                    strHoursToShow = strHrsToShow + "";

                int min = datetime.get(Calendar.MINUTE);
                String strMinutesToSHow = "";
                if (min < 10)
                    strMinutesToSHow = "0" + min;
                else
                    strMinutesToSHow = min + "";
                ((TextView) mView).setText(mLabel + "\n" + strHoursToShow + ":" + strMinutesToSHow + " " + am_pm);
            } else if (mView instanceof Button) {

            } else if (mView instanceof EditText) {
            }


        }
    }

    /**
     * Binds a date picker to one view, shows the chosen date under the label, and also records it
     * in mEventStartDate or mEventEndDate.
     */
    class OnDateSetOnView implements com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener {
        final View mView;
        final String mLabel;

        public OnDateSetOnView(View view, String lable) {
            mView = view;
            mLabel = lable;
            setUpDialog();

        }

        /**
         * The picker opens at today's date; the year range and single-tap close are applied each
         * time it is shown.
         */
        private void setUpDialog() {
            Calendar calendar = Calendar.getInstance();
            final com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

            // Reattaches this listener to a date picker fragment restored under DATEPICKER_TAG
            // plus this helper's label.
            DatePickerDialog dpd = (com.fourmob.datetimepicker.date.DatePickerDialog) getSupportFragmentManager().findFragmentByTag(DATEPICKER_TAG + mLabel);
            if (dpd != null) {
                dpd.setOnDateSetListener(this);
            }
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.setVibrate(false);
                    datePickerDialog.setYearRange(2000, 2030);
                    datePickerDialog.setCloseOnSingleTapDay(true);
                    datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG + mLabel);
                }
            });
        }

        @Override
        public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
            Calendar myCalendar = new GregorianCalendar(year, month, day);
            if (mPostActivity.getString(R.string.esd).equals(mLabel))
                mEventStartDate = year + "-" + month + "-" + day;
            else if (mPostActivity.getString(R.string.eed).equals(mLabel))
                mEventEndDate = year + "-" + month + "-" + day;
            int weekDay = myCalendar.get(Calendar.DAY_OF_WEEK);

            int Month = myCalendar.get(Calendar.MONTH);
            int Year = myCalendar.get(Calendar.YEAR);
            int Day = myCalendar.get(Calendar.DAY_OF_MONTH);

            if (mView instanceof TextView) {
                ((TextView) mView).setText(mLabel + "\n" + AppUtils.dayInLetters(weekDay) + ", " + Day + " " + AppUtils.monthInLetters(Month) + ", " + Year);
            } else if (mView instanceof Button) {

            } else if (mView instanceof EditText) {
            }


        }
    }

}
