/*
 * Shows another user's profile read-only and, when the viewer qualifies, lets them replace that
 * profile's photo. onCreateView reads the viewer's stored profile, the viewer's type and id from
 * MainActivity, and a stored child id, then builds the views. onActivityCreated takes the viewed
 * profile from the "user_data" argument, decides whether the change-photo link appears, and calls
 * populateViews. populateViews picks a populateFor method by the viewer's own profile type, and
 * that method picks rows by the viewed profile's type; privilege entries on the viewer's profile
 * decide whether phone and mail are offered. The photo path runs through a permission check, a
 * source dialog, the camera or gallery, the crop activity, and then an upload on a worker thread
 * whose outcome is posted back to the main looper.
 */
package com.peltavio.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.R;
import com.peltavio.activities.AppConstants;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.DialogGroupAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.ApiHandler;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.DraftMessage;
import com.peltavio.bean.Group;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.Privilege;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.UpdateProfileImageReponse;
import com.peltavio.content_providers.InternalStorageContentProvider;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;
import com.peltavio.util.FetchPath;
import com.peltavio.util.ImageResizer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields set in onCreateView and onActivityCreated are shared by the populate and photo methods,
 * so the views found in initViews must exist before onActivityCreated touches editProPicTv; the
 * lifecycle order of onCreateView before onActivityCreated gives that.
 */
public class OthersProfileFragment extends AppBaseFragment {

    public static final String TAG = OthersProfileFragment.class.getCanonicalName();
    private static final int PROFILE_TYPE_PARENT = 6;
    /**
     * Feature ids matched against Privilege.getFeatureID() by hasMailPrivilege and
     * hasCallPrivilege; the populateFor methods choose one by the viewed profile's type, so a
     * viewed "4" profile is checked under "36" and a viewed "7" profile under "39".
     */
    public static final String FEATURE_ID_TEACHER = "36";
    public static final String FEATURE_ID_STUDENT = "37";
    public static final String FEATURE_ID_PARENT = "38";
    public static final String FEATURE_ID_OTHER = "39";
    public static final String FEATURE_ID_ADMIN = "35";

    private View rootView = null;

    private ImageView mProfilePicIV;
    private TextView profileNameTV;
    private TextView profile_name_tv;
    private TextView groupsTV;
    private TextView editProPicTv;
    private TextView changeProfileTV;
    private ProgressBar mProgressBar;

    /**
     * Profile being viewed, taken from the fragment arguments in onActivityCreated; null until
     * then, and the populate methods read it without checking.
     */
    private ProfileDetails profileDetails;
    /**
     * Viewer's own profile from preferences, holding the privilege list used by hasMailPrivilege
     * and hasCallPrivilege; null when getLoginUserDetails finds no profile with message "1".
     */
    private ProfileDetails loginDetails;
    /**
     * Starts as an empty string so the equals call in onActivityCreated never runs on null; it is
     * overwritten only by a non-null stored child id.
     */
    private String childIdEligibleToBeEdited = "";
    /**
     * Stays an empty string when MainActivity.mAct is null.
     */
    private String mLoggedInID = "";
    /**
     * Null when the "ChildId" preference is absent.
     */
    private String childIdParentId = "";
    /**
     * Viewer's type code from MainActivity; left empty when MainActivity.mAct is null, so neither
     * type check in onActivityCreated matches.
     */
    private String mLoggedInType = "";

    //for managing camera and profile pics
    private Uri mImageCaptureUri;
    /**
     * Set by initCropFile; keeps its earlier value, null on first use, when the storage state is
     * rejected there.
     */
    private File mFileTemp;

    /**
     * Copies until read returns -1, in chunks of at most 1024 bytes, writing only the bytes
     * actually read; neither stream is closed or flushed here, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Returns true as soon as any id in prfAssGrp is also in logAssGrp, looking ids up in a
     * HashSet built from logAssGrp. A null prfAssGrp gives false; a null logAssGrp makes the
     * HashSet constructor throw NullPointerException, which is caught, so that also gives false.
     * Example: logAssGrp [7, 5] and prfAssGrp [2, 5] miss on 2 and return true on 5.
     */
    public static boolean existInDiary(List<Integer> logAssGrp, List<Integer> prfAssGrp) {
        boolean result = false;
        if (prfAssGrp != null) {
            try {
                Set<Integer> groupSet = new HashSet<>(logAssGrp);
                for (int i = 0; i < prfAssGrp.size(); i++) {
                    if (groupSet.contains(prfAssGrp.get(i))) {
                        return true;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against container; the view is returned for the framework to attach.
        rootView = inflater.inflate(R.layout.peltavio_profile_page_only_view, null, false);
        loginDetails = getLoginUserDetails();
        // The viewer's type and id come from the activity's static instance; without it both stay
        // empty strings.
        if(MainActivity.mAct != null){
            mLoggedInType = MainActivity.mAct.getUserType();
            mLoggedInID = MainActivity.getLoggedInUserId();
        }
        // Read once here; onActivityCreated compares it with the viewed profile's student id to
        // decide whether a parent may change the photo.
        childIdParentId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("ChildId", null);
        // initViews needs rootView from the inflate above, since it does nothing while rootView is
        // null.
        initViews();
        return rootView;
    }

    /**
     * Returns the stored profile only when its message is "1"; no stored profile, or any other
     * message, yields null.
     */
    public ProfileDetails getLoginUserDetails() {
        ProfileDetails profileDetails = AppInfoInPreference.getFromPrefProfileDetails(mMainActivity.getBaseContext());
        if (profileDetails != null && profileDetails.getMessage().equals("1")) {
            return profileDetails;
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as mImageCaptureUri and profileDetails across
        // configuration changes while onCreateView still rebuilds the views.
        setRetainInstance(true);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the resource title on every resume; setCustomizedActionBar then switches to the
        // plain titled bar when the search fragment is present.
        mMainActivity.setActionBarTitle(getString(R.string.profile), true, true);
        setCustomizedActionBar();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            final Search_Profile fragment = (Search_Profile) mMainActivity.getMainFragmentManager().findFragmentByTag("PELTAVIO_SEARCH_USER_FRAGMENT");
            if (fragment != null) {
                menu.clear();
                setCustomizedActionBar();
            }
        }
    }

    /**
     * Acts only when the search fragment is present: removes any custom view, turns on home, up
     * and title display, and sets the literal title "Profile". Without that fragment nothing here
     * changes.
     */
    private void setCustomizedActionBar() {
        final Search_Profile fragment = (Search_Profile) mMainActivity.getMainFragmentManager().findFragmentByTag("PELTAVIO_SEARCH_USER_FRAGMENT");
        if (fragment != null) {
            mMainActivity.getSupportActionBar().setCustomView(null);
            mMainActivity.getSupportActionBar().setTitle("Profile");
            mMainActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            mMainActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            mMainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            mMainActivity.getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "user_data" argument must hold a serializable ProfileDetails and arguments must be
        // set, since getArguments() is used without a check.
        profileDetails = (ProfileDetails) getArguments().getSerializable("user_data");
        // A viewer of type "3" gets the change-photo link for any viewed profile.
        if (mLoggedInType.equals("3")) {
            editProPicTv.setVisibility(View.VISIBLE);
        }
        // A null viewed profile makes getStudentID throw; the exception is caught and printed, and
        // populateViews below still runs.
        try {
            // The null check keeps childIdEligibleToBeEdited at its empty default so the equals
            // call cannot be made on null.
            if(childIdParentId != null){
                childIdEligibleToBeEdited = childIdParentId;
            }
            // Example: stored ChildId "42", viewed student id "42" and viewer type "6" show the
            // link; a viewed student id "43" leaves the link as the layout set it.
            boolean isEligible = childIdEligibleToBeEdited.equals(profileDetails.getStudentID());
            boolean isParent = mLoggedInType.equals("6");

            if (isParent && isEligible) {
                editProPicTv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the eligibility block threw.
        populateViews();
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            initCropFile();
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            mProfilePicIV = (ImageView) rootView.findViewById(R.id.profilePicIV);

            // make profile pic of dynamic height based on 45% of screen height
            int mDynamicHeight = (int) (0.45 * AppUtils.getDeviceHeight(mMainActivity));
            if (mDynamicHeight > 0) {
                mProfilePicIV.setLayoutParams(new FrameLayout
                        .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mDynamicHeight));
            } else {
                //default value for height
                mProfilePicIV.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 240));
            }
            profileNameTV = (TextView) rootView.findViewById(R.id.profileNameTV);
            editProPicTv = (TextView) rootView.findViewById(R.id.changeProfileTV1);
            editProPicTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both permission flags must already be true to open the dialog directly;
                    // otherwise requestHardwarePermissions checks again and either asks for access
                    // or opens the dialog itself.
                    if(AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE && AppUtils.PERMISSION_ACCESS_CAMERA){
                        showDialogBoxToChangeProfilePhoto();
                    }else{
                        requestHardwarePermissions();
                    }
                }
            });
            profile_name_tv = (TextView) rootView.findViewById(R.id.profile_name_tv);
            groupsTV = (TextView) rootView.findViewById(R.id.groups_tv);
            // hide the section header icons
            hideViews(rootView.findViewById(R.id.basic_info_iv),
                    rootView.findViewById(R.id.contact_info_iv),
                    rootView.findViewById(R.id.about_info_iv),
                    rootView.findViewById(R.id.family_info_iv));

        }
    }

    @SuppressLint("InlinedApi")
    private void requestHardwarePermissions(){
        if(!AppUtils.hasRequiredPermissions(getActivity())) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }else{
            showDialogBoxToChangeProfilePhoto();
        }
    }

    /**
     * Builds a title-less, full-width dialog offering camera or gallery as the photo source; each
     * option dismisses the dialog before starting its activity, so the dialog is gone when the
     * result returns.
     */
    private void showDialogBoxToChangeProfilePhoto() {
        final Dialog dialog = new Dialog(mMainActivity);
        // Window features must be requested before setContentView adds content, which is why this
        // call comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.peltavio_profile_picture_change_dialog_pop_up);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // set input for soft keyboard
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // set the animation
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // key event for back key pressed
        dialog.setCancelable(true);
        dialog.show();
        TextView takePicFromCamTV = (TextView) dialog.findViewById(R.id.takePicFromCamTV);
        takePicFromCamTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePicture();
            }
        });
        TextView takePicFromGalleryTV = (TextView) dialog.findViewById(R.id.takePicFromGalleryTV);
        takePicFromGalleryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openGallery();
            }
        });
    }

    /**
     * Chooses where the camera writes its output: the external storage root when mounted,
     * otherwise the app's private files directory, in both cases under the name temp_photo.jpg.
     */
    private void initCropFile() {
        String state = Environment.getExternalStorageState();
        if (!AppUtils.stringNotEmpty(state)) {
            return;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    "temp_photo.jpg");
        } else {
            mFileTemp = new File(mMainActivity.getFilesDir(), "temp_photo.jpg");
        }
    }

    @SuppressLint("InlinedApi")
    private void takePicture() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, AppConstants.REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AppConstants.REQUEST_CODE_GALLERY:
                if (resultCode == mMainActivity.RESULT_OK) {
                    try {
                        // A null data intent throws here and is caught and logged; a null picked
                        // URI reaches startCropImage, which shows an alert.
                        Uri uri = data.getData();
                        startCropImage(uri);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                }
                break;
            case AppConstants.REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == mMainActivity.RESULT_OK) {
                    // The camera result intent is not read; the URI saved in takePicture is where
                    // the photo was written.
                    startCropImage(mImageCaptureUri);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                // The crop result is read before the result code is checked, but it is used only
                // when the code is RESULT_OK.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == mMainActivity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // send Resultant Uri to API Call
                    Bitmap bitmap;
                    try {
                        // The cropped bitmap is shown at once, before the upload; if loading,
                        // compressing or uploading fails, onProfilePicUploadFailed reloads the
                        // stored photo to undo this preview.
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                        mProfilePicIV.setImageBitmap(bitmap);
                        setProgressCircleVisible(true);
                        // Uploads under the viewed profile's id, not the viewer's, using a
                        // compressed copy of the cropped file.
                        updateProfilePic(profileDetails.getProfileID(), getCompressedProfileImageFile(resultUri));
                    } catch (Exception e) {
                        e.printStackTrace();
                        setProgressCircleVisible(false);
                        onProfilePicUploadFailed();
                    }
                }
                break;
            }

        }
    }

    @NonNull
    private File getCompressedProfileImageFile(Uri resultUri) throws IOException {
        String bmpName = FetchPath.getPath(getContext(), resultUri);
        ImageResizer.ImageDimensions.getImageDimensions(bmpName);
        return new File(ImageResizer.compressImage(bmpName));
    }

    /**
     * Can be called from any thread: the change is posted to the main looper 500 ms later and
     * skipped if the fragment is no longer visible by then. Calls posted with the same delay run
     * in the order they were made, so a show followed by a hide ends hidden.
     */
    private void setProgressCircleVisible(final boolean visible) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    if (visible) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        };
        Handler handler = new Handler(mMainActivity.getMainLooper());
        handler.postDelayed(r, 500);
    }

    /**
     * Rejects a null URI, or one whose string AppUtils.stringNotEmpty rejects, with a short alert;
     * otherwise starts the cropper with guidelines on, passing this fragment so the result returns
     * to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImage(Uri uri) {
        if (uri == null || !AppUtils.stringNotEmpty(uri.toString())) {
            mMainActivity.alertShort(":( Unable to crop file !!!");
            return;
        }

        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).start(getContext(), this);
    }

    /**
     * Uploads on a new thread because network access on the main thread is not allowed. Every
     * outcome hides the progress circle; a non-"1" message or any exception, including a null
     * response, also restores the stored photo and shows an error message.
     */
    void updateProfilePic(final String user_id, final File imageFile) {
        if (mMainActivity.isNetWorkAvailble()) {
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The blocking request and parsing run on this worker thread; views are
                        // changed only through the two helpers below, which post to the main
                        // looper.
                        String jSonReponse = ApiCallLegacy.updateProfilePicture(user_id, imageFile);
                        UpdateProfileImageReponse imageReponse = JSONParser.parseUpdateProfilePicture(jSonReponse);
                        if (imageReponse.getMessage().equals("1")) {
                            setProgressCircleVisible(false);
                        } else {
                            setProgressCircleVisible(false);
                            onProfilePicUploadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setProgressCircleVisible(false);
                        onProfilePicUploadFailed();
                    }
                }
            });
            mThread.start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Posts to the main looper because it is called from the upload thread; when the fragment is
     * still visible it reloads the stored photo over the local preview and shows the generic error
     * text.
     */
    private void onProfilePicUploadFailed() {
        new Handler(mMainActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    setProfilePic();
                    mMainActivity.alertShort(getString(R.string.err_txt));
                }
            }
        });
    }

    /**
     * Picks any image type; the chosen item's URI comes back in data.getData() under
     * REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, AppConstants.REQUEST_CODE_GALLERY);
    }

    private void getProfileData(String mUserID) {
        final ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
        Map<String, String> mPostItems = new HashMap<String, String>();
        mPostItems.put("user_id", mUserID);
        mApiHandler.onLoadUserDetails(mPostItems, new OnUserLogin() {
            @Override
            public void onSuccess(ProfileDetails mUserDetails) {
                if (mUserDetails != null && mUserDetails.getMessage().equals("1")) {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            if (isVisible()) {
                                populateViews();
                            }
                        }
                    };
                    Handler handler = new Handler(mMainActivity.getMainLooper());
                    handler.post(r);
                }
            }

            @Override
            public void onFailure(String status) {
                mMainActivity.alertShort(getString(R.string.err_txt));
            }
        }, true);
    }

    @Override
    protected void populateViews() {
        if(rootView != null) {
            if (profileDetails != null && profileDetails.getMessage().equals("1")) {
                switch (loginDetails.getProfileType()) {
                    case "4":
                        populateForTeacher();
                        break;
                    case "6":
                        populateForParent();
                        break;
                    case "5":
                        populateForStudent();
                        break;
                    case "3":
                        populateForAdmin();
                        break;
                    case "7":
                        populateForOther();
                        break;
                }
            }
            setProgressCircleVisible(false);
        }
    }

    /**
     * Viewer type "7" gets the mail footer for any viewed profile and rows chosen by the viewed
     * type with no privilege checks. A viewed "4" profile shows designation, gender, birth date
     * and about rows with the contact section hidden; a viewed "3" profile shows only birth date
     * and about; "5", "6" and "7" get the full contact block.
     */
    private void populateForOther() {
        populateCommonFields();
        TableRow desgRow = (TableRow) rootView.findViewById(R.id.designationRow);
        TextView desgTV = (TextView) rootView.findViewById(R.id.designationTV);
        //Show mail button
        showMailButton();
        switch (profileDetails.getProfileType()) {
            case "4":
                showViews(desgRow,
                        rootView.findViewById(R.id.contact_info),
                        rootView.findViewById(R.id.gender_row),
                        rootView.findViewById(R.id.dob_row),
                        rootView.findViewById(R.id.profile_about)
                );
                hideViews(rootView.findViewById(R.id.contact_info));
                desgTV.setText(profileDetails.getDesignation());
                admin_basicInfo();
                admin_about("4");
                break;
            case "6":
                admin_showViews();
                showViews(desgRow);
                // For a viewed parent, class and section are shown and the designation row is
                // relabelled with the child's name.
                showClassSection();
                showChildName();
                admin_basicInfo();
                admin_contactInfo();
                admin_about("6");
                break;
            case "5":
                admin_showViews();
                showClassSection();
                admin_basicInfo();
                admin_contactInfo();
                admin_familyInfo();
                showParentName();
                admin_about("5");
                break;
            case "7":
                admin_showViews();
                showViews(desgRow);
                admin_basicInfo();
                admin_contactInfo();
                admin_about("7");
                break;
            case "3":
                showViews(rootView.findViewById(R.id.dob_row),
                        rootView.findViewById(R.id.profile_about));
                admin_basicInfo();
                admin_about("3");
                break;
        }
    }

    /**
     * Makes the mail footer visible and wires it to open the compose screen addressed to the
     * viewed profile, with a one-entry recipient list carrying its id and name. No privilege is
     * checked here, unlike teacher_showEmailBtn.
     */
    private void showMailButton() {
        final FrameLayout mailLayout = (FrameLayout) rootView.findViewById(R.id.mQuickReturnFooterFL);
        mailLayout.setVisibility(View.VISIBLE);
        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileDetails != null) {
                    final DraftMessage draftMessage = new DraftMessage();
                    draftMessage.setMessageReceiverID(profileDetails.getProfileID());
                    final ArrayList<DraftMessage> list = new ArrayList<>();
                    DraftMessage dr = new DraftMessage();
                    dr.setMessageReceiverID(profileDetails.getProfileID());
                    dr.setMessageReceiverName(profileDetails.getProfileName());
                    list.add(dr);
                    draftMessage.setDraftMessagesList(list);
                    mMainActivity.show_Custom_Compose_Fragment(draftMessage);
                }
            }
        });
    }

    /**
     * Viewer type "3" gets the full contact and personal rows for any viewed type through
     * admin_showViews, with no privilege checks. The designation row shows the designation for
     * "4", the child's name for "6" and the account holder for "7"; "5" gets class, section,
     * health details, family section and parent name. A viewed "3" matches no case and keeps only
     * the common fields and the rows already shown.
     */
    private void populateForAdmin() {
        populateCommonFields();
        admin_showViews();
        TableRow desgRow = (TableRow) rootView.findViewById(R.id.designationRow);
        TextView desgTV = (TextView) rootView.findViewById(R.id.designationTV);
        //Show mail button
        showMailButton();
        switch (profileDetails.getProfileType()) {
            case "4":
                desgRow.setVisibility(View.VISIBLE);
                desgTV.setText(profileDetails.getDesignation());
                admin_basicInfo();
                admin_contactInfo();
                admin_about("4");
                break;
            case "6":
                desgRow.setVisibility(View.VISIBLE);
                // showChildName replaces the designation row's label and text with the child's
                // name.
                showChildName();
                showClassSection();
                admin_basicInfo();
                admin_contactInfo();
                admin_about("6");
                break;
            case "5":
                showClassSection();
                admin_basicInfo();
                admin_contactInfo();
                admin_about("5");
                // Family info makes the family row open the father's profile; showParentName then
                // does the same for the designation row, which it also makes visible.
                admin_familyInfo();
                showParentName();
                break;
            case "7":
                desgRow.setVisibility(View.VISIBLE);
                desgTV.setText(profileDetails.getAccountHolder());
                admin_basicInfo();
                admin_contactInfo();
                admin_about("7");
                break;
        }
    }

    /**
     * Only changes visibility; the admin fill methods set the text of these rows.
     */
    private void admin_showViews() {
        showViews(rootView.findViewById(R.id.contact_info),
                rootView.findViewById(R.id.gender_row),
                rootView.findViewById(R.id.dob_row),
                rootView.findViewById(R.id.address_row),
                rootView.findViewById(R.id.city_row),
                rootView.findViewById(R.id.pin_row),
                rootView.findViewById(R.id.state_row),
                rootView.findViewById(R.id.country_row),
                rootView.findViewById(R.id.email_row),
                rootView.findViewById(R.id.profile_about));
    }

    /**
     * Shows the family row, fills father name and parent contact, makes the family row open the
     * father's profile, and makes the parent-contact row dial the parent number when it is
     * non-empty.
     */
    private void admin_familyInfo() {
        final TableRow fatherNameRow = (TableRow) rootView.findViewById(R.id.family_info_row);
        showViews(fatherNameRow);
        TextView fatherNameTV = (TextView) rootView.findViewById(R.id.father_name_tv);
        TextView motherNameTV = (TextView) rootView.findViewById(R.id.mother_name_tv);
        TextView parentContactTV = (TextView) rootView.findViewById(R.id.parent_contact_tv);
        fatherNameTV.setText(profileDetails.getFatherName());
        parentContactTV.setText(profileDetails.getParentContactNum());
        showParentProfile(fatherNameRow);
        TableRow mobileNumberRow = (TableRow) rootView.findViewById(R.id.parent_contact_row);
        //make the mobile TableRow with mobileNumbers
        makePhoneCall(mobileNumberRow, profileDetails.getParentContactNum());
    }

    /**
     * A click is wired only when the father's name is non-empty; the father id is read at click
     * time, and an empty id makes the tap do nothing.
     */
    private void showParentProfile(TableRow fatherNameTV) {
        if (AppUtils.stringNotEmpty(profileDetails.getFatherName())) {
            fatherNameTV.setClickable(true);
            fatherNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mFatherUserID = profileDetails.getFatherID();
                    if (AppUtils.stringNotEmpty(mFatherUserID)) {
                        mMainActivity.showUserProfile(mFatherUserID);
                    }
                }
            });
        }
    }

    /**
     * Sets the first group link and the time-in-school text; the extra health fields are added
     * only when accountType is "5".
     */
    private void admin_about(String accountType) {
        TextView sinceTV = (TextView) rootView.findViewById(R.id.since_tv);
        TextView groupsTV = (TextView) rootView.findViewById(R.id.groups_tv);
        setGroupData(groupsTV);
        sinceTV.setText(profileDetails.getInSchoolDuration());
        if ("5".equals(accountType)) {
            admin_aboutMore();
        }
    }

    /**
     * Reveals the student section and copies the seven health values from the viewed profile as
     * they are, without formatting.
     */
    private void admin_aboutMore() {
        showViews(rootView.findViewById(R.id.about_student_more));
        TextView heightTV = (TextView) rootView.findViewById(R.id.height_tv);
        TextView weightTV = (TextView) rootView.findViewById(R.id.weight_tv);
        TextView bloodGrouoTV = (TextView) rootView.findViewById(R.id.blood_group_tv);
        TextView teethTV = (TextView) rootView.findViewById(R.id.teeth_tv);
        TextView visionTV = (TextView) rootView.findViewById(R.id.vision_tv);
        TextView oralHygieneTV = (TextView) rootView.findViewById(R.id.oral_hygiene_tv);
        TextView specificAilmentTv = (TextView) rootView.findViewById(R.id.specific_ailment_tv);

        heightTV.setText(profileDetails.getHeight());
        weightTV.setText(profileDetails.getWeight());
        bloodGrouoTV.setText(profileDetails.getBloodGroup());
        teethTV.setText(profileDetails.getTeeth());
        visionTV.setText(profileDetails.getVision());
        oralHygieneTV.setText(profileDetails.getOralHygiene());
        specificAilmentTv.setText(profileDetails.getSpecificAliment());
    }

    /**
     * Fills text only: visibility comes from admin_showViews, and the mobile number here is plain
     * text without a dial action.
     */
    private void admin_contactInfo() {
        TextView addressTV = (TextView) rootView.findViewById(R.id.address_tv);
        TextView cityTV = (TextView) rootView.findViewById(R.id.city_tv);
        TextView pincodeTV = (TextView) rootView.findViewById(R.id.pincode_tv);
        TextView stateTV = (TextView) rootView.findViewById(R.id.state_tv);
        TextView countryTV = (TextView) rootView.findViewById(R.id.country_tv);
        TextView mobileTV = (TextView) rootView.findViewById(R.id.mobile_number_tv);
        TextView emailTV = (TextView) rootView.findViewById(R.id.email_tv);

        addressTV.setText(profileDetails.getAddress());
        cityTV.setText(profileDetails.getCity());
        pincodeTV.setText(profileDetails.getPinCode());
        stateTV.setText(profileDetails.getState());
        countryTV.setText(profileDetails.getCountry());
        mobileTV.setText(profileDetails.getMobileNumber());
        emailTV.setText(profileDetails.getEmailID());
    }

    /**
     * The gender code is turned into a word by getGender; the birth date is shown as stored.
     */
    private void admin_basicInfo() {
        TextView genderTV = (TextView) rootView.findViewById(R.id.gender_tv);
        TextView dobTV = (TextView) rootView.findViewById(R.id.dob_tv);
        genderTV.setText(getGender(profileDetails.getGender()));
        dobTV.setText(profileDetails.getDateOfBirth());
    }

    /**
     * A null or empty array does nothing, and null entries are skipped, so findViewById misses for
     * ids absent from the layout are harmless.
     */
    private void showViews(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Viewer type "5" first maps the viewed type code to a local index, then shows rows for that
     * index. Teacher, admin and account-holder profiles offer mobile and mail only as the viewer's
     * privileges for "36", "35" or "39" allow, and the contact section is hidden when neither
     * passes; parent and student profiles show class and section with the child's or parent's
     * name.
     */
    private void populateForStudent() {
        populateCommonFields();
        TableRow desgRow = (TableRow) rootView.findViewById(R.id.designationRow);
        TextView desgTV = (TextView) rootView.findViewById(R.id.designationTV);
        desgRow.setVisibility(View.VISIBLE);
        // Stays -1 for a type outside "3" to "7", which then matches no case below and leaves only
        // the common fields and the visible designation row.
        int profileType = -1;
        String type = profileDetails.getProfileType();
        switch (type) {
            case "3":
                profileType = 2;
                break;
            case "4":
                profileType = 0;
                break;
            case "5":
                profileType = 4;
                break;
            case "6":
                profileType = 3;
                break;
            case "7":
                profileType = 1;
                break;
        }

        // Example: a viewed "7" profile maps to 1 and is checked under "39"; phone "Y" with
        // compose mail "N" shows the mobile row, hides the mail footer and email row, and keeps
        // the contact section.
        switch (profileType) {
            case 3: // parent
                showChildName();
                showClassSection();
                break;
            case 0: // teacher
                boolean mobileShown = teacher_showMobileRow(FEATURE_ID_TEACHER);
                boolean emailShown = teacher_showEmailBtn(FEATURE_ID_TEACHER);
                hideContactInfoRow(mobileShown, emailShown);
                desgTV.setText(profileDetails.getDesignation());
                break;
            case 2: // admin
                mobileShown = teacher_showMobileRow(FEATURE_ID_ADMIN);
                emailShown = teacher_showEmailBtn(FEATURE_ID_ADMIN);
                hideContactInfoRow(mobileShown, emailShown);
                desgTV.setText(profileDetails.getAccountHolder());
                break;
            case 1: // account holder
                mobileShown = teacher_showMobileRow(FEATURE_ID_OTHER);
                emailShown = teacher_showEmailBtn(FEATURE_ID_OTHER);
                hideContactInfoRow(mobileShown, emailShown);
                desgTV.setText(profileDetails.getAccountHolder());
                break;
            case 4: // student
                showParentName();
                showClassSection();
                break;
        }
    }

    /**
     * Viewer type "6" uses the same type-to-index mapping as the student viewer. Staff profiles go
     * through the same privilege checks and contact hiding; a viewed parent shows child name with
     * class and section, and a viewed student shows class, section and father name.
     */
    private void populateForParent() {
        populateCommonFields();
        TableRow desgRow = (TableRow) rootView.findViewById(R.id.designationRow);
        TextView desgTV = (TextView) rootView.findViewById(R.id.designationTV);
        TextView changeTitle = (TextView) rootView.findViewById(R.id.changeTitle);
        desgRow.setVisibility(View.VISIBLE);
        int profileType = -1;
        String type = profileDetails.getProfileType();
        switch (type) {
            case "3":
                profileType = 2;
                break;
            case "4":
                profileType = 0;
                break;
            case "5":
                profileType = 4;
                break;
            case "6":
                profileType = 3;
                break;
            case "7":
                profileType = 1;
                break;
        }

        switch (profileType) {
            case 0: // teacher
                boolean mobileShown = teacher_showMobileRow(FEATURE_ID_TEACHER);
                boolean emailShown = teacher_showEmailBtn(FEATURE_ID_TEACHER);
                hideContactInfoRow(mobileShown, emailShown);
                desgTV.setText(profileDetails.getDesignation());
                break;
            case 2: // admin
                mobileShown = teacher_showMobileRow(FEATURE_ID_ADMIN);
                emailShown = teacher_showEmailBtn(FEATURE_ID_ADMIN);
                hideContactInfoRow(mobileShown, emailShown);
                desgTV.setText(profileDetails.getAccountHolder());
                break;
            case 3: // parent
                showChildName();
                showClassSection();
                break;
            case 1: // account holder
                mobileShown = teacher_showMobileRow(FEATURE_ID_OTHER);
                emailShown = teacher_showEmailBtn(FEATURE_ID_OTHER);
                hideContactInfoRow(mobileShown, emailShown);
                desgTV.setText(profileDetails.getAccountHolder());
                break;
            case 4: // student
                showClassSection();
                // Sets the parent label and father name directly instead of calling
                // showParentName, so here the row gets no click to the father's profile.
                changeTitle.setText("Parent Name : ");
                desgTV.setText(profileDetails.getFatherName());
                break;
        }

    }

    /**
     * Viewer type "4" shows the designation row and contact section first, then applies a
     * privilege check for every viewed type, including "38" for parents and "37" for students, so
     * hideContactInfoRow can hide the section again. Staff profiles show their designation;
     * parents show the child's name, students the parent's name, both with class and section.
     */
    private void populateForTeacher() {
        populateCommonFields();
        TableRow desgRow = (TableRow) rootView.findViewById(R.id.designationRow);
        TextView desgTV = (TextView) rootView.findViewById(R.id.designationTV);
        showViews(desgRow,
                rootView.findViewById(R.id.contact_info));
        int profileType = -1;
        String type = profileDetails.getProfileType();
        switch (type) {
            case "3":
                profileType = 2;
                break;
            case "4":
                profileType = 0;
                break;
            case "5":
                profileType = 4;
                break;
            case "6":
                profileType = 3;
                break;
            case "7":
                profileType = 1;
                break;
        }

        switch (profileType) {
            case 0: // teacher
                boolean mobileShown = teacher_showMobileRow(FEATURE_ID_TEACHER);
                boolean emailShown = teacher_showEmailBtn(FEATURE_ID_TEACHER);
                hideContactInfoRow(mobileShown, emailShown);
                desgTV.setText(profileDetails.getDesignation());
                break;
            case 1: // account_holder
                mobileShown = teacher_showMobileRow(FEATURE_ID_OTHER);
                emailShown = teacher_showEmailBtn(FEATURE_ID_OTHER);
                hideContactInfoRow(mobileShown, emailShown);
                desgTV.setText(profileDetails.getDesignation());
                break;
            case 2: // admin
                mobileShown = teacher_showMobileRow(FEATURE_ID_ADMIN);
                emailShown = teacher_showEmailBtn(FEATURE_ID_ADMIN);
                hideContactInfoRow(mobileShown, emailShown);
                desgTV.setText(profileDetails.getDesignation());
                break;
            case 3: // parent
                showClassSection();
                mobileShown = teacher_showMobileRow(FEATURE_ID_PARENT);
                emailShown = teacher_showEmailBtn(FEATURE_ID_PARENT);
                hideContactInfoRow(mobileShown, emailShown);
                // Runs after the privilege checks and replaces the designation row's label and
                // text with the child's name.
                showChildName();
                break;
            case 4: // student
                showClassSection();
                mobileShown = teacher_showMobileRow(FEATURE_ID_STUDENT);
                emailShown = teacher_showEmailBtn(FEATURE_ID_STUDENT);
                hideContactInfoRow(mobileShown, emailShown);
                showParentName();
                break;
        }
    }

    /**
     * Hides the whole contact section only when both the phone and the mail check failed; it never
     * makes the section visible, so a caller that needs it shown must do that itself.
     */
    private void hideContactInfoRow(boolean mobileShown, boolean emailShown) {
        if(!mobileShown && !emailShown){
            rootView.findViewById(R.id.contact_info).setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the designation row by relabelling its title and text; it does not change the row's
     * visibility, so the caller decides whether it shows.
     */
    private void showChildName() {
        TextView changeTitle = (TextView) rootView.findViewById(R.id.changeTitle);
        changeTitle.setText("Child Name : ");
        TextView desgTV = (TextView) rootView.findViewById(R.id.designationTV);
        desgTV.setText(profileDetails.getChildName());
    }

    /**
     * Makes the designation row visible with the parent label and father's name, and links it to
     * the father's profile when that name is non-empty.
     */
    private void showParentName() {
        TableRow desgRow = (TableRow) rootView.findViewById(R.id.designationRow);
        TextView changeTitle = (TextView) rootView.findViewById(R.id.changeTitle);
        TextView desgTV = (TextView) rootView.findViewById(R.id.designationTV);
        desgRow.setVisibility(View.VISIBLE);
        changeTitle.setText("Parent Name : ");
        desgTV.setText(profileDetails.getFatherName());
        showParentProfile(desgRow);
    }

    /**
     * Shows both rows and copies the class name and section text from the viewed profile.
     */
    private void showClassSection() {
        TableRow classInfoTR = (TableRow) rootView.findViewById(R.id.classInfoRow);
        TableRow sectionInfoTR = (TableRow) rootView.findViewById(R.id.section_info_row);
        classInfoTR.setVisibility(View.VISIBLE);
        sectionInfoTR.setVisibility(View.VISIBLE);
        TextView classTV = (TextView) rootView.findViewById(R.id.classNameTV);
        TextView sectionTV = (TextView) rootView.findViewById(R.id.section_tv);
        classTV.setText(profileDetails.getProfileClassName());
        sectionTV.setText(profileDetails.getProfileSection());
    }

    /**
     * Returns whether the viewer may compose mail for featureId. If so, it fills the email text,
     * shows the mail footer and wires it to the compose screen; if not, it hides the footer and
     * the email row, and the return value feeds hideContactInfoRow.
     */
    private boolean teacher_showEmailBtn(String featureId) {
        boolean result = false;
        FrameLayout sendMail = (FrameLayout) rootView.findViewById(R.id.mQuickReturnFooterFL);
        TableRow emailRow = (TableRow) rootView.findViewById(R.id.email_row);
        if (hasMailPrivilege(featureId)) {
            //showing EmailInfo of profile
            TextView emailTV = (TextView) rootView.findViewById(R.id.email_tv);
            emailTV.setText(profileDetails.getEmailID());
            sendMail.setVisibility(View.VISIBLE);
            setupMail(sendMail);
            result = true;
        } else {
            sendMail.setVisibility(View.GONE);
            emailRow.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Returns whether the viewer may phone for featureId; if so, the mobile row is shown with an
     * underlined number that opens the dialer, otherwise the row is hidden.
     */
    private boolean teacher_showMobileRow(String featureId) {
        boolean result = false;
        TableRow mobileNumberRow = (TableRow) rootView.findViewById(R.id.mobile_number_row);
        if (hasCallPrivilege(featureId)) {
            mobileNumberRow.setVisibility(View.VISIBLE);
            //showing mobile info of the account showned
            TextView mobileNoTV = (TextView) rootView.findViewById(R.id.mobile_number_tv);
            setMobileInfo(mobileNumberRow, mobileNoTV);
            result =true;
        } else {
            mobileNumberRow.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Same compose action as showMailButton's listener: a draft addressed to the viewed profile's
     * id with a one-entry recipient list holding its id and name.
     */
    private void setupMail(FrameLayout sendMail) {
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileDetails != null) {
                    DraftMessage draftMessage = new DraftMessage();
                    draftMessage.setMessageReceiverID(profileDetails.getProfileID());
                    ArrayList<DraftMessage> list = new ArrayList<>();
                    DraftMessage dr = new DraftMessage();
                    dr.setMessageReceiverID(profileDetails.getProfileID());
                    dr.setMessageReceiverName(profileDetails.getProfileName());
                    list.add(dr);
                    draftMessage.setDraftMessagesList(list);
                    mMainActivity.show_Custom_Compose_Fragment(draftMessage);
                }
            }
        });
    }

    /**
     * Every populateFor method starts here: the photo is loaded, and the profile name is set in
     * both name views.
     */
    private void populateCommonFields() {
        setProfilePic();
        profileNameTV.setText(profileDetails.getProfileName());
        profile_name_tv.setText(profileDetails.getProfileName());
    }

    /**
     * Underlines the whole number, so "12345" gets a span over characters 0 to 5, and then makes
     * the row open the dialer with that number.
     */
    private void setMobileInfo(TableRow row, TextView mobileTv) {
        String mobileNumber = profileDetails.getMobileNumber();
        SpannableString mobileNumSpan = new SpannableString(mobileNumber);
        mobileNumSpan.setSpan(new UnderlineSpan(), 0, mobileNumber.length(), 0);
        mobileTv.setText(mobileNumSpan);
        makePhoneCall(row, mobileNumber);
    }

    /**
     * Shows only the first group's name, underlined, and a tap opens a dialog listing the whole
     * list; a null or empty list leaves the view's text and click behaviour unchanged.
     */
    private void setGroupData(TextView groupsTV) {
        final ArrayList<Group> groupList = profileDetails.getGroupList();
        if (groupList != null && groupList.size() > 0) {
            SpannableString content = new SpannableString(groupList.get(0).getGroupName());
            content.setSpan(new UnderlineSpan(), 0, groupList.get(0).getGroupName().length(), 0);
            groupsTV.setText(content);
            groupsTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroupPopUp(groupList);
                }
            });
        }
    }

    /**
     * Appends the stored photo file name to a fixed base path; placeholder and error both use the
     * default user image, so a missing or failing photo shows that image.
     */
    private void setProfilePic() {
        String picUrl = "https://www.photo-host.example/profile_photo/" + profileDetails.getUserProfilePhoto();
        Picasso.with(mMainActivity.getBaseContext()).load(picUrl).placeholder(R.drawable.user480).error(R.drawable.user480).into(mProfilePicIV);
    }


    /**
     * Case-sensitive: "M" gives "Male", "F" gives "Female", and any other code, such as "m", gives
     * an empty string. profileGender must not be null, since equals is called on it.
     */
    private String getGender(String profileGender) {
        return profileGender.equals("M") ? "Male" : (profileGender.equals("F") ? "Female" : "");
    }

    /**
     * Same null tolerance as showViews: a null or empty array and null entries are skipped.
     */
    private void hideViews(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A click is wired only for a non-empty number. ACTION_DIAL opens the dialer with the number
     * filled in and places no call, so no call permission is needed.
     */
    private void makePhoneCall(TableRow tr, String mobileNumber) {
        final String mobileNum = mobileNumber;
        if (AppUtils.stringNotEmpty(mobileNum)) {
            tr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri numberUri = null;
                    try {
                        numberUri = Uri.parse("tel:" + mobileNum);// URI of number
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, numberUri);
                    startActivity(dialIntent);
                }
            });
        }
    }

    private boolean hideContactInfo(ProfileDetails loggedInUser, ProfileDetails profileUser) {
        boolean result = false;
        String loggedInUserType = loggedInUser.getProfileType();
        String profileUserType = profileUser.getProfileType();

        if (loggedInUserType == null || profileUserType == null || loggedInUserType.trim().isEmpty()
                || profileUserType.trim().isEmpty()) {
            result = true;
        } else {
            final int loginUser = Integer.parseInt(loggedInUserType);
            final int loadedUser = Integer.parseInt(profileUserType);
            if ((loginUser == Integer.parseInt("3"))
                    || ((loginUser == Integer.parseInt("4")
                    || loginUser == Integer.parseInt("7"))
                    && (loadedUser == loginUser || loadedUser == Integer.parseInt("5")
                    || loadedUser == Integer.parseInt("6")))) {

            } else {
                if (isGuardian(loggedInUser, profileUser) || isFatherProfile(loggedInUser, profileUser)) {

                } else {
                    result = true;
                }

            }
        }
        return result;
    }

    private boolean isFatherProfile(ProfileDetails loginDetails, ProfileDetails profileDetails) {
        boolean result = false;
        String loggedInUserType = loginDetails.getProfileType();
        String loggedInUserId = loginDetails.getProfileID();
        String studentId = profileDetails.getStudentID();

        boolean haveNullValues = haveNullValues(loggedInUserType, loggedInUserId, studentId);
        if (!haveNullValues) {
            int lUserType = Integer.parseInt(loggedInUserType);

            if (lUserType == Integer.parseInt("5")) {
                int lUserId = Integer.parseInt(loggedInUserId);
                int pStudentId = Integer.parseInt(studentId);

                if (lUserId == pStudentId) {
                    result = true;
                }
            }
        }
        return result;
    }

    private boolean isGuardian(ProfileDetails loginDetails, ProfileDetails profileDetails) {
        boolean result = false;
        String loggedInUserType = loginDetails.getProfileType();
        String loginUserId = loginDetails.getProfileID();
        String fatherId = profileDetails.getFatherID();

        boolean haveNullValues = haveNullValues(loggedInUserType, loginUserId, fatherId);
        if (!haveNullValues) {
            int lUserType = Integer.parseInt(loggedInUserType);
            if (lUserType == PROFILE_TYPE_PARENT) {
                int lUserId = Integer.parseInt(loginUserId);
                int pFatherId = Integer.parseInt(fatherId);

                if (lUserId == pFatherId) {
                    if (hasEditPrivilege("23")) {
                        result = true;
                    }

                }
            }
        }
        return result;
    }

    private boolean hasEditPrivilege(String featureId) {
        boolean result = false;
        ArrayList<Privilege> list = loginDetails.getUserPrivileges();
        Privilege privilege = null;
        if (list == null) {
            result = false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (featureId.equals(list.get(i).getFeatureID())) {
                    privilege = list.get(i);
                }
            }

            if (privilege == null) {
                result = false;
            } else {
                result = privilege.getIsEdit().equals("Y") ? true : false;
            }
        }

        return result;
    }

    /**
     * Takes the first privilege whose feature id equals featureId and returns true only when its
     * compose-mail flag is "Y". A null list or no match gives false; for example, a list with only
     * a "36" entry gives false for FEATURE_ID_ADMIN.
     */
    private boolean hasMailPrivilege(String featureId) {
        boolean result = false;
        ArrayList<Privilege> list = loginDetails.getUserPrivileges();
        Privilege privilege = null;
        if (list == null) {
            result = false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (featureId.equals(list.get(i).getFeatureID())) {
                    privilege = list.get(i);
                    // Setting i to the list size ends the loop right after the first match, so
                    // later entries with the same feature id are not seen.
                    i = list.size();
                }
            }

            if (privilege == null) {
                result = false;
            } else {
                result = privilege.getIsComposeMail().equals("Y") ? true : false;
            }
        }

        return result;
    }

    /**
     * Same lookup as hasMailPrivilege, first match only, but it returns true only when the phone
     * flag is "Y".
     */
    private boolean hasCallPrivilege(String featureId) {
        boolean result = false;
        ArrayList<Privilege> list = loginDetails.getUserPrivileges();
        Privilege privilege = null;
        if (list == null) {
            result = false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (featureId.equals(list.get(i).getFeatureID())) {
                    privilege = list.get(i);
                    i = list.size();
                }
            }

            if (privilege == null) {
                result = false;
            } else {
                result = privilege.getIsPhone().equals("Y") ? true : false;
            }
        }

        return result;
    }

    private boolean haveNullValues(String... val) {
        boolean hasNullValue = false;
        if (val == null || val.length == 0) {
            hasNullValue = false;
        } else {
            for (String s : val) {
                if (s == null || s.trim().isEmpty()) {
                    hasNullValue = true;
                }
            }
        }
        return hasNullValue;
    }

    @Override
    protected void removeCurrentFragment() {

    }

    /**
     * Builds a title-less, wrap-content dialog listing the groups through DialogGroupAdapter;
     * tapping any item only dismisses it. The adapter is set only for a non-empty list, and the
     * animation is set before show so it applies when the dialog opens.
     */
    private void showGroupPopUp(ArrayList<Group> groupList) {
        final Dialog dialog = new Dialog(mMainActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_pop_up);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        ListView list = (ListView) dialog.findViewById(R.id.group_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
            }
        });
        if (list != null && groupList != null && groupList.size() > 0) {
            list.setAdapter(new DialogGroupAdapter(mMainActivity, groupList));
        }
        // set the animation
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    private LoginData getUserDetails() {
        LoginData mLoginData = AppInfoInPreference.getFromPrefLoginDetailsObject(getContext());
        if (mLoginData != null && mLoginData.getMessage().equals("logged_out")) {
            return mLoginData;
        }
        return null;
    }

}
