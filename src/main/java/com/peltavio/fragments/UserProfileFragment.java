/*
 * Shows the logged-in user's profile, read from preferences, and lets the user edit it or change
 * the profile picture. After the view is inflated and bound, `onActivityCreated` calls
 * `populateViews`, which fills the fields and shows or hides rows by profile-type code. Each edit
 * dialog's submit builds a fresh `ProfileDetails` from the edited fields, falling back to the old
 * values for blank inputs. It sends that on a background thread, and on success `getProfileData`
 * reloads the profile, saves it to preferences and repopulates. The picture path runs permissions,
 * chooser, camera or gallery, crop, compress, upload, reload. Dialogs share state through fields
 * such as `mSelectedDate`, `mStateID`, `mCountryID` and `mLoggedInID`: listeners write them and
 * submits read them.
 */
package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.R;
import com.peltavio.activities.AppConstants;
import com.peltavio.adapter.CountryAdapter;
import com.peltavio.adapter.DialogGroupAdapter;
import com.peltavio.adapter.StateAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.ApiHandler;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Country;
import com.peltavio.bean.Group;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.State;
import com.peltavio.bean.UpdateProfileImageReponse;
import com.peltavio.content_providers.InternalStorageContentProvider;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;
import com.peltavio.util.FetchPath;
import com.peltavio.util.ImageResizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InlinedApi")
public class UserProfileFragment extends AppBaseFragment {

    /**
     * Used as the log tag for the camera and crop errors logged below.
     */
    public static final String TAG = UserProfileFragment.class.getCanonicalName();
    /**
     * The fragment-manager tag under which the date picker is shown. `SetDateOntextView` looks it
     * up to reattach its listener to a picker that already exists.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Points at the state field of the most recently opened contact dialog. The state-list
     * callback fills whatever this refers to when the network reply arrives, not a reference
     * captured when the request started.
     */
    AutoCompleteTextView stAutoCompleteTextView;
    /**
     * The bound fields are package-private so the view binder in this package can assign them.
     * They are null until `onCreateView` binds them and again after unbind.
     */
    @BindView(R.id.basic_info_iv)
    ImageView editBasicInfoIV;
    @BindView(R.id.about_info_iv)
    ImageView editAboutInfoIV;
    @BindView(R.id.contact_info_iv)
    ImageView editContactInfoIV;
    @BindView(R.id.family_info_iv)
    ImageView editFamilyInfoIV;
    @BindView(R.id.changeProfileTV)
    TextView changeProfileTV;
    @BindView(R.id.classInfoRow)
    TableRow classInfoTR;
    @BindView(R.id.section_info_row)
    TableRow sectionInfoTR;
    @BindView(R.id.profileNameTV)
    TextView profileNameTV;
    @BindView(R.id.classNameTV)
    TextView classNameTV;
    @BindView(R.id.section_tv)
    TextView sectionTV;
    @BindView(R.id.designationTV)
    TextView designationTV;
    @BindView(R.id.changeTitle)
    TextView changeTitle;
    @BindView(R.id.profile_name_tv)
    TextView profile_name_tv;
    @BindView(R.id.gender_tv)
    TextView genderTV;
    @BindView(R.id.dob_tv)
    TextView dobTV;
    @BindView(R.id.user_name_tv)
    TextView mUserNameTV;
    @BindView(R.id.password_tv)
    TextView mPassWordTV;
    @BindView(R.id.address_tv)
    TextView addressTV;
    @BindView(R.id.city_tv)
    TextView cityTV;
    @BindView(R.id.pincode_tv)
    TextView pincodeTV;
    @BindView(R.id.state_tv)
    TextView stateTV;
    @BindView(R.id.country_tv)
    TextView countryTV;
    @BindView(R.id.mobile_number_tv)
    TextView mobileNoTV;
    @BindView(R.id.email_tv)
    TextView emailTV;
    @BindView(R.id.about_student_more)
    LinearLayout aboutStudentMoreInfo;
    @BindView(R.id.designationRow)
    TableRow desigantioninforRow;
    @BindView(R.id.divder1)
    View divider1;
    @BindView(R.id.divder2)
    View divider2;
    @BindView(R.id.divider3)
    View divider3;
    @BindView(R.id.since_tv)
    TextView sinceTV;
    @BindView(R.id.groups_tv)
    TextView groupsTV;
    @BindView(R.id.height_tv)
    TextView heightTV;
    @BindView(R.id.weight_tv)
    TextView weightTV;
    @BindView(R.id.blood_group_tv)
    TextView bloodGroupTV;
    @BindView(R.id.teeth_tv)
    TextView teethTV;
    @BindView(R.id.vision_tv)
    TextView visionTV;
    @BindView(R.id.oral_hygiene_tv)
    TextView oralHygiene;
    @BindView(R.id.specific_ailment_tv)
    TextView specificAilmentTV;
    @BindView(R.id.family_info_row)
    TableRow familyInfoTR;
    @BindView(R.id.father_name_tv)
    TextView fatherNameTV;
    @BindView(R.id.mother_name_tv)
    TextView motherNameTV;
    @BindView(R.id.parent_contact_tv)
    TextView parentContactNumber;
    @BindView(R.id.container)
    CardView mContainer;
    @BindView(R.id.profilePicIV)
    ImageView profilePicIV;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Set to true by `populateViews` when the stored photo name is the text "null".
     * `showDialogBoxToChangeProfilePhoto` reads it to hide the remove-picture option.
     */
    boolean no_profile_pic;

    /**
     * Hold the country and state ids chosen in the contact dialog. An empty value means nothing
     * was picked, and submit then falls back to the typed name or "NA".
     */
    private String mCountryID = "";
    private String mStateID = "";
    /**
     * The profile id taken from the stored profile in `populateViews`. It is sent as the user id
     * for picture uploads and used to reload the profile after any update. It stays empty until a
     * profile with message "1" has been shown.
     */
    private String mLoggedInID = "";
    /**
     * The gender text last reported by the basic-info spinner. It is only written by that
     * spinner's listener. On submit, "Female" maps to F and any other value, including empty, maps
     * to M.
     */
    private String mSelectedValue = "";
    /**
     * A picked date in yyyy-MM-dd form, written by `SetDateOntextView`. The basic and about
     * dialogs share it and each clears it on opening, so a date picked in one is never sent by the
     * other.
     */
    private String mSelectedDate = "";

    /**
     * The inflated layout. `initViews` and `populateViews` skip their view work while it is null.
     */
    private View mRootView;
    /**
     * Set by `takePicture` to where the camera should write. It is read back when the camera
     * result arrives, to start cropping that image.
     */
    private Uri mImageCaptureUri;
    /**
     * The camera output file chosen by `initCropFile`. It is only used when external storage is
     * mounted.
     */
    private File mFileTemp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so `mLoggedInID` and the other fields
        // persist. `onCreateView` still runs again and rebinds a new view tree.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the title is restored when the user comes back from another
        // screen.
        mMainActivity.setActionBarTitle("" + getString(R.string.profile), true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's XML layout params are not applied here. The host
        // container supplies params when it attaches the view.
        mRootView = inflater.inflate(R.layout.peltavio_profile_page, null, false);
        // Binding must come first, because `initViews` and later `populateViews` read the bound
        // fields.
        ButterKnife.bind(this, mRootView);
        initViews();
        return mRootView;

    }

    /**
     * Reached through the binder's debounced click listener. The two flags are static in
     * `AppUtils` and are set to true by `onRequestPermissionsResult`. The chooser opens only when
     * both are true; otherwise permissions are requested first.
     */
    @OnClick(R.id.changeProfileTV)
    public void onChangeProfilePictureClick() {
        if (AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE && AppUtils.PERMISSION_ACCESS_CAMERA) {
            showDialogBoxToChangeProfilePhoto();
        } else {
            requestHardwarePermissions();
        }
    }

    @Override
    protected void initViews() {
        if (mRootView != null) {
            initCropFile();
            // The card takes 45% of the device height, truncated to an int. For example, a height
            // of 1920 gives 864 px.
            final int mDynamicHeight = (int) (0.45 * AppUtils.getDeviceHeight(mMainActivity));
            // The resize is posted to run after the current work on this thread finishes, not
            // during view creation. If the computed height is zero or negative, a fixed 240 px is
            // used instead.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mDynamicHeight > 0)
                        mContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDynamicHeight));
                    else
                        mContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Populating here runs after the view exists and is bound. Its data comes from
        // preferences, not from the saved-instance bundle.
        populateViews();
    }

    /**
     * Only delegates to the superclass; no extra work is done on stop.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void populateViews() {
        if (mRootView != null) {
            // The profile comes from preferences, which `getProfileData` overwrites after each
            // successful update, so calling this method again shows the new values.
            final ProfileDetails profileDetails = AppInfoInPreference.getFromPrefProfileDetails(mMainActivity.getBaseContext());

            // Only a record whose message is "1" is displayed. Otherwise the layout keeps its
            // defaults, but the edit listeners below are still attached.
            if (profileDetails != null && profileDetails.getMessage().equals("1")) {

                mLoggedInID = profileDetails.getProfileID();

                // The photo URL is the server's photo folder plus the trimmed stored file name.
                // Picasso shows the `user480` drawable while loading and when the load fails.
                String picUrl="https://www.edu-portal.example/profile_photo/"+profileDetails.getUserProfilePhoto().trim();
                Picasso.with(mMainActivity.getBaseContext()).
                        load(picUrl).
                        placeholder(R.drawable.user480).
                        error(R.drawable.user480).
                        into(profilePicIV);

                setTextOnTextView(profileNameTV, profileDetails.getProfileName());
                setTextOnTextView(profile_name_tv, profileDetails.getProfileName());
                setTextOnTextView(mUserNameTV, profileDetails.getUserName());
                setTextOnTextView(mPassWordTV, profileDetails.getPassword());


                // A stored name equal to the text "null" counts as having no picture, and that
                // hides the remove option in the picture dialog.
                if(profileDetails.getUserProfilePhoto().trim().equals("null")){
                    no_profile_pic=true;
                }


                // Any gender code other than "M", including an empty one, is displayed as Female.
                if (profileDetails.getGender().equals("M")) {
                    setTextOnTextView(genderTV, "Male");
                } else {
                    setTextOnTextView(genderTV, "Female");
                }
                setTextOnTextView(dobTV, profileDetails.getDateOfBirth());

                // The label is read when the click happens, so the branches below decide whether
                // the click does anything. Only the type "6" branch sets "Child Name : ". In that
                // case the student id is saved under "ChildId" in the default preferences, then
                // the activity opens that profile.
                designationTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            String title = changeTitle.getText().toString();
                            if (title != null && !title.trim().isEmpty()) {

                                if (title.equals("Child Name : ")) {
                                    String childId = profileDetails.getStudentID();
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UserProfileFragment.this.getActivity());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("ChildId", childId);
                                    editor.apply();
                                    mMainActivity.showUserProfile(childId);
                                }



                            }
                    }
                });

                setTextOnTextView(addressTV, profileDetails.getAddress());
                setTextOnTextView(cityTV, profileDetails.getCity());
                setTextOnTextView(pincodeTV, profileDetails.getPinCode());
                setTextOnTextView(stateTV, profileDetails.getState());
                setTextOnTextView(countryTV, profileDetails.getCountry());
                setTextOnTextView(mobileNoTV, profileDetails.getMobileNumber());
                setTextOnTextView(emailTV, profileDetails.getEmailID());
                setTextOnTextView(sinceTV, profileDetails.getInSchoolDuration());

                // Only the first group's name is shown, underlined to look like a link. Tapping it
                // opens the full list in `showGroupPopUp`. An empty or missing list leaves the
                // field as laid out.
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

                // Profile type codes pick the layout. "5" fills the student fields. "4", "7" and
                // "3" hide the class, family and extra-info rows. "6" shows a linked child name.
                // Any other code leaves the layout defaults and the designation label unset.
                if (profileDetails.getProfileType().equals("5")) {

                    setTextOnTextView(changeTitle, "Designation : ");
                    setTextOnTextView(designationTV, "Student");

                    setTextOnTextView(profileNameTV, profileDetails.getProfileName());

                    setTextOnTextView(classNameTV, profileDetails.getProfileClassName());
                    setTextOnTextView(sectionTV, profileDetails.getProfileSection());

                    setTextOnTextView(heightTV, profileDetails.getHeight());
                    setTextOnTextView(weightTV, profileDetails.getWeight());
                    setTextOnTextView(bloodGroupTV, profileDetails.getBloodGroup());
                    setTextOnTextView(teethTV, profileDetails.getTeeth());
                    setTextOnTextView(visionTV, profileDetails.getVision());
                    setTextOnTextView(oralHygiene, profileDetails.getOralHygiene());
                    setTextOnTextView(specificAilmentTV, profileDetails.getSpecificAliment());

                    setTextOnTextView(fatherNameTV, profileDetails.getFatherName());

                    // Tapping the father's name opens that user's profile, but only when the
                    // record carries a non-empty father id.
                    fatherNameTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String mFatherUserID=profileDetails.getFatherID();
                            if(AppUtils.stringNotEmpty(mFatherUserID)){
                                mMainActivity.showUserProfile(mFatherUserID);
                            }
                        }
                    });


                    setTextOnTextView(motherNameTV, profileDetails.getMotherName());

                    final String parentContactNum = profileDetails.getParentContactNum();
                    setTextOnTextView(parentContactNumber, parentContactNum);

                } else if (profileDetails.getProfileType().equals("4")) {
                    setTextOnTextView(changeTitle, "Designation : ");
                    setTextOnTextView(designationTV, profileDetails.getDesignation());

                    divider2.setVisibility(View.GONE);
                    divider3.setVisibility(View.GONE);
                    classInfoTR.setVisibility(View.GONE);
                    sectionInfoTR.setVisibility(View.GONE);
                    classNameTV.setVisibility(View.GONE);
                    familyInfoTR.setVisibility(View.GONE);
                    aboutStudentMoreInfo.setVisibility(View.GONE);
                } else if (profileDetails.getProfileType().equals("7")) {
                    setTextOnTextView(changeTitle, "Designation : ");
                    setTextOnTextView(designationTV, "Other");

                    divider2.setVisibility(View.GONE);
                    divider3.setVisibility(View.GONE);
                    classInfoTR.setVisibility(View.GONE);
                    sectionInfoTR.setVisibility(View.GONE);
                    classNameTV.setVisibility(View.GONE);
                    familyInfoTR.setVisibility(View.GONE);
                    aboutStudentMoreInfo.setVisibility(View.GONE);

                } else if (profileDetails.getProfileType().equals("6")) {
                    setTextOnTextView(changeTitle, "Child Name : ");
                    setTextOnTextView(designationTV, profileDetails.getChildName());
                    designationTV.setTextColor(Color.parseColor("#0085c9"));
                    setTextOnTextView(classNameTV, profileDetails.getProfileClassName());
                    setTextOnTextView(sectionTV, profileDetails.getProfileSection());
                    familyInfoTR.setVisibility(View.GONE);
                    aboutStudentMoreInfo.setVisibility(View.GONE);

                } else if (profileDetails.getProfileType().equals("3")) {
                    setTextOnTextView(changeTitle, "Designation: ");



                    // One specific school id is labelled College; every other id is labelled
                    // School.
                    if(profileDetails.getSchoolID().equals("138251")){
                        setTextOnTextView(designationTV, "College");
                    }else{
                        setTextOnTextView(designationTV, "School");
                    }
                    divider2.setVisibility(View.GONE);
                    divider3.setVisibility(View.GONE);
                    classInfoTR.setVisibility(View.GONE);
                    sectionInfoTR.setVisibility(View.GONE);
                    familyInfoTR.setVisibility(View.GONE);
                    aboutStudentMoreInfo.setVisibility(View.GONE);
                }
            }
            // These listeners are attached even when no usable profile was found, so each one
            // checks for null. They capture this call's `profileDetails`, so a later repopulate
            // replaces them with listeners holding the fresh record.
            editBasicInfoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profileDetails != null)
                        showDialogBoxEditBasicInfo(profileDetails);
                }
            });
            editAboutInfoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profileDetails != null)
                        showDialogBoxEditAboutInfo(profileDetails);
                }
            });
            editContactInfoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profileDetails != null)
                        showDialogBoxEditContactInfo(profileDetails);
                }
            });
            // The family edit icon is hidden, so its click handler is not reachable through the
            // UI.
            editFamilyInfoIV.setVisibility(View.GONE);
            editFamilyInfoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profileDetails != null) {
                    }
                }
            });
        }
        // The progress bar is hidden after every populate, including the repopulate that ends a
        // successful update. The hide is delayed 500 ms by `progressBarStatus`.
        progressBarStatus(false);
    }

    /**
     * Whenever `AppUtils.stringNotEmpty` rejects the value, the view is cleared instead. A stale
     * value from an earlier populate therefore never stays visible. A missing view is skipped.
     */
    private void setTextOnTextView(TextView textView, String strTobeSet) {
        if (textView != null) {
            if (AppUtils.stringNotEmpty(strTobeSet)) {
                textView.setText("" + strTobeSet);
            } else {
                textView.setText("");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            for (int i = 0; i < permissions.length; i++) {
                if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE = true;
                    }
                } else if (android.Manifest.permission.CAMERA.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        AppUtils.PERMISSION_ACCESS_CAMERA = true;
                    }
                }
                if (AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE && AppUtils.PERMISSION_ACCESS_CAMERA) {
                    showDialogBoxToChangeProfilePhoto();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void showDialogBoxToChangeProfilePhoto() {
        // All the dialogs here share the same setup: no title, full width, content height, the
        // custom animation, and cancellable by back or an outside tap.
        final Dialog dialog = new Dialog(mMainActivity);
        // Window features must be requested before `setContentView`, or the framework throws. This
        // line therefore has to stay first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.peltavio_profile_picture_change_dialog_pop_up);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        dialog.show();

        // Each option dismisses the chooser before starting its action, so the result screen does
        // not return to an open dialog.
        TextView takePicFromCamTV = (TextView) dialog.findViewById(R.id.takePicFromCamTV);
        takePicFromCamTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AppUtils.PERMISSION_WRITE_EXTERNAL_STORAGE)
                    takePicture();
            }
        });
        TextView takePicFromGalleryTV = (TextView) dialog.findViewById(R.id.takePicFromGalleryTV);
        takePicFromGalleryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AppUtils.PERMISSION_ACCESS_CAMERA)
                    openGallery();
            }
        });

        TextView removePicTV=(TextView)dialog.findViewById(R.id.removePicTV);

        // The remove option is hidden when no picture is set, since there is nothing to remove.
        if(no_profile_pic){
            removePicTV.setVisibility(View.GONE);
        }

        // removing the picture uploads the default placeholder image under the name "null"
        removePicTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();


                // The placeholder drawable is decoded and written as a JPEG at quality 100 into a
                // cache file named "null". That file is compressed through `ImageResizer` and
                // uploaded as the new picture.
                Bitmap delete = BitmapFactory.decodeResource(getActivity().getResources(),
                        R.drawable.user480);
                File f = new File(getActivity().getCacheDir(), "null");
                try {
                    // `createNewFile` just returns false if the file is already there. The
                    // `FileOutputStream` below then overwrites the old content.
                    f.createNewFile();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                delete.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();

                final File outputFile = new File(ImageResizer.compressImage(f.getPath()));
                // The bar is shown before the upload starts. `updateProfilePic` hides it on
                // failure, and the repopulate after a successful reload hides it on success.
                progressBarStatus(true);
                updateProfilePic(mLoggedInID, outputFile);



                } catch (IOException e) {
                    // An I/O failure skips the upload entirely and shows no message, so the
                    // progress bar never appears in that case.
                    e.printStackTrace();
                }
            }
        });

    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void showDialogBoxEditBasicInfo(final ProfileDetails upDetails) {
        final Dialog dialog = new Dialog(mMainActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.peltavio_profile_basic_information_pop_up);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        dialog.show();

        // Cleared so the date sent on submit is one picked in this dialog, not left over from the
        // about dialog or an earlier visit.
        mSelectedDate = "";
        final EditText profileNameET = (EditText) dialog.findViewById(R.id.profile_name_et);
        setTextOnEditText(profileNameET, upDetails.getProfileName());

        final EditText mUserNameET = (EditText) dialog.findViewById(R.id.userNameET);
        // `setTextOnTextView` works here because `EditText` is a `TextView`. The result is the
        // same as `setTextOnEditText`.
        setTextOnTextView(mUserNameET, upDetails.getUserName());

        final EditText mPasswordET = (EditText) dialog.findViewById(R.id.passwordET);
        setTextOnEditText(mPasswordET, upDetails.getPassword());


        Editable etext = profileNameET.getText();
        // Puts the cursor at the end of the prefilled name. For example, a 5-character name places
        // it at index 5.
        Selection.setSelection(etext, upDetails.getProfileName().length());

        // "M" selects entry 0 and "F" selects entry 1, so this relies on the spinner's entries
        // being ordered Male, Female. Any other code keeps the layout's default entry.
        Spinner gender_selector = (Spinner) dialog.findViewById(R.id.gender_selection);
        if (upDetails.getGender().equals("M")) {
            gender_selector.setSelection(0);
        } else if (upDetails.getGender().equals("F")) {
            gender_selector.setSelection(1);
        }
        gender_selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This only stores the entry's text. The mapping to a gender code happens on
                // submit.
                mSelectedValue = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final TextView dateSelectorTV = (TextView) dialog.findViewById(R.id.dateSelectorTV);
        setTextOnTextView(dateSelectorTV, upDetails.getDateOfBirth());
        dateSelectorTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyBoard(mMainActivity, profileNameET);
                // Creating this object opens the picker right away and takes over the label's
                // click listener. The picked date is written to `mSelectedDate` and to the label.
                SetDateOntextView setDateOntextView = new SetDateOntextView(dateSelectorTV);
            }
        });

        Button submitButton = (Button) dialog.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation. When username or password is empty, only a
                // short alert is shown and the dialog must be reopened to try again.
                dialog.dismiss();
                AppUtils.hideKeyBoard(mMainActivity, profileNameET);

                // The update carries only this section's fields plus the type, the id and the edit
                // type "basic", which marks which section is being sent.
                ProfileDetails editedVaule = new ProfileDetails();
                editedVaule.setProfile_edit_type("basic");
                editedVaule.setProfileType(upDetails.getProfileType());
                editedVaule.setProfileID(upDetails.getProfileID());

                String mUserName = getTextFromEditText(mUserNameET);
                String mPassWord = getTextFromEditText(mPasswordET);

                String mProfileName = getTextFromEditText(profileNameET);

                // This stays empty unless a date was picked after the dialog opened, and empty
                // falls back to the stored birth date.
                String dob = mSelectedDate;
                String gender = "";
                // Only "Female" gives F. Any other spinner text, or an empty value, gives M, so
                // the fallback branch for gender below is never taken.
                if (mSelectedValue.equals("Female")) {
                    gender = "F";
                } else {
                    gender = "M";
                }

                // Checked in order: username, then password. The first empty one stops the submit
                // with an alert, and nothing is sent.
                if (!AppUtils.stringNotEmpty(mUserName)) {
                    mMainActivity.alertShort("username can't be empty");
                } else if (!AppUtils.stringNotEmpty(mPassWord)) {
                    mMainActivity.alertShort("password can't be empty");
                } else {
                    editedVaule.setUserName(mUserName);
                    editedVaule.setPassword(mPassWord);

                    if (AppUtils.stringNotEmpty(mProfileName)) {
                        editedVaule.setProfileName(mProfileName);
                    } else {
                        editedVaule.setProfileName(upDetails.getProfileName());
                    }
                    if (AppUtils.stringNotEmpty(gender)) {
                        editedVaule.setProfileGender(gender);
                    } else {
                        editedVaule.setProfileGender(upDetails.getGender());
                    }
                    if (AppUtils.stringNotEmpty(dob)) {
                        editedVaule.setProfileBDay(dob);
                    } else {
                        editedVaule.setProfileBDay(upDetails.getDateOfBirth());
                    }
                    uploadEditedDataToServer(editedVaule);
                }


            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }


        });
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void showDialogBoxEditContactInfo(final ProfileDetails upDetails) {
        final Dialog dialog = new Dialog(mMainActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.peltavio_profile_contact_information_pop_up1);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        dialog.show();

        final EditText addressEt = (EditText) dialog.findViewById(R.id.addressET);
        setTextOnEditText(addressEt, upDetails.getAddress());

        final EditText cityET = (EditText) dialog.findViewById(R.id.cityET);
        setTextOnEditText(cityET, upDetails.getCity());

        final EditText pincodeET = (EditText) dialog.findViewById(R.id.pincodeET);
        setTextOnEditText(pincodeET, upDetails.getPinCode());

        final AutoCompleteTextView stateACT = (AutoCompleteTextView) dialog.findViewById(R.id.stateACT);
        stateACT.setText(upDetails.getState());
        // Saved in the field so the state-list callback, which runs later on the UI thread, can
        // attach its adapter to this dialog's state field.
        stAutoCompleteTextView = stateACT;

        // When the stored profile has no state id, `mStateID` keeps whatever value an earlier
        // dialog left behind.
        if (AppUtils.stringNotEmpty(upDetails.getStateID())) {

            mStateID = upDetails.getStateID();
        }


        final AutoCompleteTextView countryAct = (AutoCompleteTextView) dialog.findViewById(R.id.countryACT);
        countryAct.setText(upDetails.getCountry());

        if (AppUtils.stringNotEmpty(upDetails.getCountryID())) {
            // States for the stored country are requested at once, so the state field already
            // offers suggestions before the user changes the country.
            getStateListFromServer(upDetails.getCountryID());
            mCountryID = upDetails.getCountryID();

        }

        // Without a saved country list, no dropdown is attached. The country id can then only come
        // from the stored profile or from typed text.
        final ArrayList<Country> countryList = AppInfoInPreference.getFromPrefCountryDetails(mMainActivity.getBaseContext());

        if (countryList != null && countryList.size() > 0) {
            final CountryAdapter countryAdapter = new CountryAdapter(mMainActivity.getApplicationContext(), R.layout.screen_search_user_spinner_item, countryList);
            countryAct.setAdapter(countryAdapter);

            // The dropdown opens both on focus and on every touch. The touch listener returns
            // false so normal touch handling, such as cursor placement and the keyboard, still
            // happens.
            countryAct.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        countryAct.showDropDown();
                    }
                }
            });

            countryAct.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    countryAct.showDropDown();
                    return false;
                }
            });

            countryAct.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // The list is refiltered on each change. Typed text alone never sets
                        // `mCountryID`; only picking an entry does.
                        countryAdapter.getFilter().filter(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            countryAct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new country makes the old state meaningless, so the state id and text are
                    // cleared before the new country's states are requested.
                    mStateID = "";
                    stateACT.setText("");

                    Country objCountry = (Country) parent.getItemAtPosition(position);
                    String cid = objCountry.getCountryID();
                    mCountryID = cid;
                    if (AppUtils.stringNotEmpty(cid)) {
                        getStateListFromServer(cid);
                    }
                }
            });

        }

        final EditText mobileET = (EditText) dialog.findViewById(R.id.mobileET);
        setTextOnEditText(mobileET, upDetails.getMobileNumber());

        final EditText emailET = (EditText) dialog.findViewById(R.id.emailET);
        setTextOnEditText(emailET, upDetails.getEmailID());

        Button submitButton = (Button) dialog.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.hideKeyBoard(mMainActivity, addressEt);
                ProfileDetails editedDetails = new ProfileDetails();
                editedDetails.setProfile_edit_type("contact");
                editedDetails.setProfileType(upDetails.getProfileType());
                editedDetails.setProfileID(upDetails.getProfileID());

                String address = getTextFromEditText(addressEt);
                if (AppUtils.stringNotEmpty(address)) {
                    editedDetails.setAddress(address);
                } else {
                    editedDetails.setAddress(upDetails.getAddress());
                }

                String city = getTextFromEditText(cityET);
                if (AppUtils.stringNotEmpty(city)) {
                    editedDetails.setCity(city);
                } else {
                    editedDetails.setCity(upDetails.getCity());
                }
                String pincode = getTextFromEditText(pincodeET);
                if (AppUtils.stringNotEmpty(pincode)) {
                    editedDetails.setPinCode(pincode);
                } else {
                    editedDetails.setPinCode(upDetails.getPinCode());
                }

                String mobile = getTextFromEditText(mobileET);
                if (AppUtils.stringNotEmpty(mobile)) {
                    editedDetails.setMobileNumber(mobile);
                } else {
                    editedDetails.setMobileNumber(upDetails.getMobileNumber());
                }

                String email = getTextFromEditText(emailET);
                if (AppUtils.stringNotEmpty(email)) {
                    editedDetails.setEmailID(email);
                } else {
                    editedDetails.setEmailID(upDetails.getEmailID());
                }

                // State resolves in this order: picked id, then typed name, then "NA". For
                // example, with no id picked and "Goa" typed, the update carries state "Goa" and
                // no state id.
                if (AppUtils.stringNotEmpty(mStateID)) {
                    editedDetails.setStateID(mStateID);
                } else {
                    String stateName = stateACT.getText().toString().trim();
                    if (AppUtils.stringNotEmpty(stateName)) {
                        editedDetails.setState(stateName);
                    } else {
                        editedDetails.setState("NA");
                    }
                }

                // Country uses the same order, except that a typed name is placed in the
                // country-id field itself. With nothing typed, it sends "NA".
                if (AppUtils.stringNotEmpty(mCountryID)) {
                    editedDetails.setCountryID(mCountryID);
                } else {
                    String countryName = countryAct.getText().toString().trim();
                    if (AppUtils.stringNotEmpty(countryName)) {
                        editedDetails.setCountryID(countryName);
                    } else {
                        editedDetails.setCountryID("NA");
                    }

                }

                uploadEditedDataToServer(editedDetails);
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Like `setTextOnTextView`, a value rejected by `stringNotEmpty` clears the field rather than
     * leaving earlier text.
     */
    private void setTextOnEditText(EditText editText, String input) {
        if (editText != null) {
            if (AppUtils.stringNotEmpty(input))
                editText.setText(input);
            else
                editText.setText("");
        }
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void showDialogBoxEditAboutInfo(final ProfileDetails upDetails) {
        final Dialog dialog = new Dialog(mMainActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.peltavio_profile_about_information_pop_up);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        dialog.show();

        // Cleared so that only a date picked in this dialog replaces the stored value.
        mSelectedDate = "";
        // This local view shadows the fragment's bound `sinceTV`. Inside this method the name
        // refers to the dialog's field.
        final TextView sinceTV = (TextView) dialog.findViewById(R.id.since_tv);
        setTextOnTextView(sinceTV, upDetails.getInSchoolDuration());
        sinceTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDateOntextView setDateOntextView = new SetDateOntextView(sinceTV);
            }
        });

        LinearLayout studentInfo = (LinearLayout) dialog.findViewById(R.id.studentInfo);

        final EditText heightET = (EditText) dialog.findViewById(R.id.heightET);
        final EditText weightET = (EditText) dialog.findViewById(R.id.weightET);
        final EditText bloodGrET = (EditText) dialog.findViewById(R.id.bloodGrET);
        final EditText teethET = (EditText) dialog.findViewById(R.id.teethET);
        final EditText visionET = (EditText) dialog.findViewById(R.id.visionET);
        final EditText oralHygieneET = (EditText) dialog.findViewById(R.id.oralHygieneET);
        final EditText specificAilmentET = (EditText) dialog.findViewById(R.id.specificAilmentET);

        if (upDetails.getProfileType().equals("5")) {

            setTextOnEditText(heightET, upDetails.getHeight());
            Editable etext = heightET.getText();
            // Puts the cursor after the prefilled height, as the basic dialog does for the name.
            Selection.setSelection(etext, upDetails.getHeight().length());

            setTextOnEditText(weightET, upDetails.getWeight());
            setTextOnEditText(bloodGrET, upDetails.getBloodGroup());
            setTextOnEditText(teethET, upDetails.getTeeth());
            setTextOnEditText(visionET, upDetails.getVision());
            setTextOnEditText(oralHygieneET, upDetails.getOralHygiene());
            setTextOnEditText(specificAilmentET, upDetails.getSpecificAliment());

        } else if (upDetails.getProfileType().equals("4")) {
            studentInfo.setVisibility(View.GONE);
        } else if (upDetails.getProfileType().equals("7")) {
            studentInfo.setVisibility(View.GONE);

        } else if (upDetails.getProfileType().equals("6")) {
            studentInfo.setVisibility(View.GONE);

        } else if (upDetails.getProfileType().equals("3")) {
            studentInfo.setVisibility(View.GONE);
        }
        Button submitButton = (Button) dialog.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ProfileDetails editedDetails = new ProfileDetails();
                editedDetails.setProfile_edit_type("about");
                editedDetails.setProfileType(upDetails.getProfileType());
                editedDetails.setProfileID(upDetails.getProfileID());

                // Unless a date was picked after opening, the stored value is sent back unchanged.
                String since = mSelectedDate;
                if (AppUtils.stringNotEmpty(since)) {
                    editedDetails.setInSchoolDuration(since);
                } else {
                    editedDetails.setInSchoolDuration(upDetails.getInSchoolDuration());
                }

                // Health fields are added only for type "5", each falling back to the stored value
                // when blank. Other types send just the "since" date.
                if (editedDetails.getProfileType().equals("5")) {
                    String height = getTextFromEditText(heightET);
                    if (AppUtils.stringNotEmpty(height)) {
                        editedDetails.setHeight(height);
                    } else {
                        editedDetails.setHeight(upDetails.getHeight());
                    }

                    String weight = getTextFromEditText(weightET);
                    if (AppUtils.stringNotEmpty(weight)) {
                        editedDetails.setWeight(weight);
                    } else {
                        editedDetails.setWeight(upDetails.getWeight());
                    }
                    String bloodGroup = getTextFromEditText(bloodGrET);
                    if (AppUtils.stringNotEmpty(bloodGroup)) {
                        editedDetails.setBloodGroup(bloodGroup);
                    } else {
                        editedDetails.setBloodGroup(upDetails.getBloodGroup());
                    }
                    String teeth = getTextFromEditText(teethET);
                    if (AppUtils.stringNotEmpty(teeth)) {
                        editedDetails.setTeeth(teeth);
                    } else {
                        editedDetails.setTeeth(upDetails.getTeeth());
                    }
                    String vision = getTextFromEditText(visionET);
                    if (AppUtils.stringNotEmpty(vision)) {
                        editedDetails.setVision(vision);
                    } else {
                        editedDetails.setVision(upDetails.getVision());
                    }
                    String oralHygiene = getTextFromEditText(oralHygieneET);
                    if (AppUtils.stringNotEmpty(oralHygiene)) {
                        editedDetails.setOralHygene(oralHygiene);
                    } else {
                        editedDetails.setOralHygene(upDetails.getOralHygiene());
                    }

                    String specificAilment = getTextFromEditText(specificAilmentET);
                    if (AppUtils.stringNotEmpty(specificAilment)) {
                        editedDetails.setSpecificAliment(specificAilment);
                    } else {
                        editedDetails.setSpecificAliment(upDetails.getSpecificAliment());
                    }

                } else if (editedDetails.getProfileType().equals("4")) {

                } else if (editedDetails.getProfileType().equals("7")) {

                } else if (editedDetails.getProfileType().equals("6")) {

                }
                uploadEditedDataToServer(editedDetails);
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void showDialogBoxEditFamilyInfo(ProfileDetails upDetails) {
        final Dialog dialog = new Dialog(mMainActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.peltavio_profile_family_information_pop_up);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        dialog.show();

        EditText fatherNameET = (EditText) dialog.findViewById(R.id.fatherNameET);
        setTextOnEditText(fatherNameET, upDetails.getFatherName());

        EditText motherNameET = (EditText) dialog.findViewById(R.id.motherNameET);
        setTextOnEditText(motherNameET, upDetails.getMotherName());

        Button submitButton = (Button) dialog.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private String getTextFromEditText(EditText et) {
        // Returns the trimmed text, so input made only of spaces becomes empty. A missing view
        // gives null instead of a string.
        return (et != null) ? et.getText().toString().trim() : null;
    }

    /**
     * Picks "temp_photo.jpg" in the external storage root when storage is mounted, otherwise in
     * the app's files directory. If the state string fails `stringNotEmpty`, `mFileTemp` is left
     * unchanged.
     */
    private void initCropFile() {
        String state = Environment.getExternalStorageState();
        if (AppUtils.stringNotEmpty(state)) {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(),
                        "temp_photo.jpg");
            } else {
                mFileTemp = new File(mMainActivity.getFilesDir(),
                        "temp_photo.jpg");
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            // The result arrives in `onActivityResult` under `REQUEST_CODE_TAKE_PICTURE`, and
            // cropping then starts from the URI saved above.
            startActivityForResult(intent, AppConstants.REQUEST_CODE_TAKE_PICTURE);

        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    @SuppressLint("InlinedApi")
    private void requestHardwarePermissions() {
        // Permissions are requested only when `AppUtils` reports some are missing. The answer
        // comes back to `onRequestPermissionsResult` with code 1001; if nothing is missing, the
        // chooser opens directly.
        if (!AppUtils.hasRequiredPermissions(getActivity())) {
            requestPermissions(
                    new String[]{
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    1001);
        } else {
            showDialogBoxToChangeProfilePhoto();
        }
    }

    private void openGallery() {
        // Asks any installed picker for an image. The chosen URI returns in `onActivityResult`
        // under `REQUEST_CODE_GALLERY`.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent,
                AppConstants.REQUEST_CODE_GALLERY);
    }

    /**
     * Starts the crop screen with guidelines shown. Passing this fragment routes its result back
     * here under `CROP_IMAGE_ACTIVITY_REQUEST_CODE`. A null or empty URI only shows an alert.
     */
    private void startCropImage(Uri uri) {
        if (uri != null && AppUtils.stringNotEmpty(uri.toString())) {
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(getContext(), this);
        } else {
            mMainActivity.alertShort(":(" + " " + "Unable to crop file !!!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requests form a chain: a gallery or camera result starts cropping, and the crop
        // result is displayed and uploaded. A cancelled step ends the chain silently.
        switch (requestCode) {
            case AppConstants.REQUEST_CODE_GALLERY: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // If the picker returns no intent, this line throws, and the catch below
                        // logs the error instead of crashing.
                        Uri uri = data.getData();
                        startCropImage(uri);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                }
            }
            break;
            case AppConstants.REQUEST_CODE_TAKE_PICTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    startCropImage(mImageCaptureUri);
                }
            }
            break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                // The crop result is unpacked before the result code is checked. It is only used
                // when the code is OK.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    try {

                        // The cropped bitmap is shown immediately for feedback, then a compressed
                        // copy is uploaded. Any failure in reading, compressing or starting the
                        // upload alerts and hides the bar.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                        profilePicIV.setImageBitmap(bitmap);
                        progressBarStatus(true);
                        updateProfilePic(mLoggedInID, getCompressedProfileImageFile(resultUri));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mMainActivity.alertShort("Error updating profile picture");
                        progressBarStatus(false);
                    }
                }
            }
            break;
        }
    }

    @NonNull
    private File getCompressedProfileImageFile(Uri resultUri) throws IOException {
        String path = FetchPath.getPath(getContext(), resultUri);

        String compressedImageFile = ImageResizer.compressImage(path);
        return new File(compressedImageFile);
    }

    /**
     * Shows the loader, fetches and parses the state list on a new thread, and attaches it to the
     * current state field on the UI thread. A parse or network exception alerts and removes any
     * old adapter, so only typed text remains.
     */
    private void getStateListFromServer(final String countryID) {
        if (AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())) {
            try {
                mMainActivity.showLoader();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The raw reply is logged verbose before parsing, which helps when the
                            // parser returns no states.
                            String jsonResponse = ApiCallLegacy.getStateList(countryID);
                            Log.v(TAG, jsonResponse);

                            if (AppUtils.stringNotEmpty(jsonResponse)) {

                                final ArrayList<State> stateList = JSONParser.parseStateDetails(jsonResponse);
                                if (stateList != null && stateList.size() > 0) {

                                    mMainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMainActivity.cancelLoader();
                                            if (stAutoCompleteTextView != null)
                                                stateAutoCompleteFunction(stAutoCompleteTextView, stateList);
                                        }
                                    });
                                } else {
                                    mMainActivity.cancelLoader();
                                    // With no states for this country, any previously chosen state
                                    // id is cleared.
                                    mStateID = "";
                                }
                            }
                        } catch (Exception e) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMainActivity.cancelLoader();
                                    mMainActivity.alertDialog("Error", "No state found, plz enter state sectionName manually");
                                    if (stAutoCompleteTextView != null)
                                        stAutoCompleteTextView.setAdapter(null);
                                }
                            });
                            e.printStackTrace();

                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                mMainActivity.alertDialog("Error", "Network Error");
            }
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Attaches the parsed states to the field with the same dropdown and filtering behaviour as
     * the country field. Picking an entry is the only thing that sets `mStateID`.
     */
    private void stateAutoCompleteFunction(final AutoCompleteTextView stateAutoComplete, final ArrayList<State> stateList) {

        if (stateAutoComplete != null) {
            final StateAdapter stateAdapter = new StateAdapter(mMainActivity.getApplicationContext(), R.layout.screen_search_user_spinner_item, stateList);
            stateAutoComplete.setAdapter(stateAdapter);

            stateAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        stateAutoComplete.showDropDown();
                    }
                }
            });

            stateAutoComplete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stateAutoComplete.showDropDown();
                    return false;
                }
            });

            stateAutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        stateAdapter.getFilter().filter(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            stateAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The local is named `objCountry` but holds a `State`. Its id becomes
                    // `mStateID`, which the contact submit prefers over the typed name.
                    State objCountry = (State) parent.getItemAtPosition(position);
                    String sid = objCountry.getStateID();
                    mStateID = sid;
                }
            });
        }
    }

    /**
     * Shows every group of the profile in a list dialog. Tapping any row just closes the dialog.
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
            DialogGroupAdapter adapter = new DialogGroupAdapter(mMainActivity, groupList);
            list.setAdapter(adapter);
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Does nothing for a null update, and alerts when offline. Otherwise it shows the bar and
     * sends the update on a new thread. Status "1" reloads the profile; status "101", any other
     * status, an empty reply or an exception all alert and hide the bar.
     */
    private void uploadEditedDataToServer(final ProfileDetails profileDetails) {

        if (profileDetails != null) {
            if (mMainActivity.isNetWorkAvailble()) {
                progressBarStatus(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String serverResponse = ApiCallLegacy.updateUserProfile(profileDetails);
                            if (AppUtils.stringNotEmpty(serverResponse)) {
                                if (JSONParser.parseUserProfileUpdateStatus(serverResponse).equals("1")) {
                                    // On success the bar stays visible. The repopulate after the
                                    // reload is what hides it.
                                    getProfileData(mLoggedInID);
                                } else if (JSONParser.parseUserProfileUpdateStatus(serverResponse).equals("101")) {
                                    mMainActivity.alertShort("Error updating profile");
                                    progressBarStatus(false);
                                } else {
                                    mMainActivity.alertShort("Error updating profile");
                                    progressBarStatus(false);
                                }
                            } else {
                                mMainActivity.alertShort("Error updating profile");
                                progressBarStatus(false);

                            }
                        } catch (Exception e) {
                            mMainActivity.alertShort("Error updating profile");
                            e.printStackTrace();
                            progressBarStatus(false);
                        }
                    }
                }).start();
            } else {
                mMainActivity.alertNoInternet();
            }
        }

    }

    /**
     * The caller shows the progress bar before calling. The upload runs on a new thread, and a
     * reply message of "1" reloads the profile, while anything else, including an exception,
     * alerts and hides the bar.
     */
    public void updateProfilePic(final String user_id, final File imageFile) {
        if (mMainActivity.isNetWorkAvailble()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String jSonReponse = ApiCallLegacy.updateProfilePicture(user_id, imageFile);
                        UpdateProfileImageReponse imageReponse = JSONParser.parseUpdateProfilePicture(jSonReponse);
                        if (imageReponse.getMessage().equals("1")) {
                            getProfileData(mLoggedInID);
                        } else {
                            mMainActivity.alertShort("Error updating profile picture");
                            progressBarStatus(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mMainActivity.alertShort("Error updating profile picture");
                        progressBarStatus(false);
                    }
                }
            }).start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Reloads the profile for this id and saves it to preferences. It then posts a UI refresh to
     * the main thread, because the callback's thread is not assumed to be the UI thread. A failure
     * only shows an alert.
     */
    private void getProfileData(String mUserID) {

        ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
        Map<String, String> mPostItems = new HashMap<>();
        mPostItems.put("user_id", mUserID);
        mApiHandler.onLoadUserDetails(mPostItems,
                new OnUserLogin() {
                    @Override
                    public void onSuccess(final ProfileDetails mUserDetails) {
                        if (mUserDetails != null) {
                            if (mUserDetails.getMessage().equals("1")) {
                                // saving user's profile details in preferences
                                AppInfoInPreference.saveToPrefProfileDetailsObject(mUserDetails, mMainActivity);
                                Runnable r = new Runnable() {
                                    public void run() {
                                        // The refresh is skipped when the fragment is no longer
                                        // visible. It repopulates this screen, updates the
                                        // activity's user view, and returns to the home screen.
                                        if (isVisible()) {
                                            populateViews();
                                            mMainActivity.populateUserView(mUserDetails);
                                            mMainActivity.showHomeScreen();
                                        }
                                    }
                                };
                                new Handler(mMainActivity.getMainLooper()).post(r);
                            }
                        }
                    }

                    @Override
                    public void onFailure(final String status) {
                        mMainActivity.alertShort("Error profile update");
                    }
                }, false);

    }

    /**
     * Safe to call from any thread, because the change is posted to the main looper 500 ms later
     * and skipped if the fragment is not visible then. Posts run in order: true at 0 ms and false
     * at 100 ms show the bar at 500 ms and hide it at 600 ms.
     */
    private void progressBarStatus(final boolean bool) {
        Runnable r = new Runnable() {
            public void run() {
                if (isVisible()) {
                    if (bool) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        };

        new Handler(mMainActivity.getMainLooper()).postDelayed(r, 500);
    }

    /**
     * Binds one date picker to a label. The constructor builds the picker preset to today,
     * reattaches this listener to a picker already shown under `DATEPICKER_TAG`, makes later taps
     * on the label reopen the picker, and opens it immediately.
     */
    class SetDateOntextView implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
        TextView mDateSetTV;

        public SetDateOntextView(TextView tv) {
            mDateSetTV = tv;
            setUpDialog();
        }

        private void setUpDialog() {
            Calendar calendar = Calendar.getInstance();
            final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(SetDateOntextView.this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    false);

            DatePickerDialog dpd = (DatePickerDialog) mMainActivity.getSupportFragmentManager()
                    .findFragmentByTag((DATEPICKER_TAG));
            if (dpd != null) {
                dpd.setOnDateSetListener(SetDateOntextView.this);
            }
            mDateSetTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.setVibrate(false);
                    // Only years from 1903 to 2036 can be picked.
                    datePickerDialog.setYearRange(1903, 2036);
                    datePickerDialog.setCancelable(true);
                    datePickerDialog.setCloseOnSingleTapDay(true);
                    datePickerDialog.show(mMainActivity.getSupportFragmentManager(), DATEPICKER_TAG);
                }
            });
            // Simulating a click opens the picker right away, so the tap that created this object
            // also shows the dialog.
            mDateSetTV.performClick();
        }

        /**
         * Only dates are picked, so the time callback does nothing.
         */
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        }

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

            // The picker's months start at 0, so January arrives as 0 and becomes 1 here.
            month = month + 1;

            String strMonth = String.valueOf(month);
            String strDay = String.valueOf(day);

            // Digit counts come from log10. Month 9 gives floor(0.95)+1 = 1 and is padded to "09";
            // month 12 gives floor(1.08)+1 = 2 and is left as is.
            int digitsMonth = (int) (Math.floor(Math.log10(month)) + 1);
            int digitsDay = (int) (Math.floor(Math.log10(day)) + 1);
            if (digitsMonth == 1) {
                strMonth = "0" + strMonth;
            }
            if (digitsDay == 1) {
                strDay = "0" + strDay;
            }
            // For year 2015, picker month 2 and day 7, the month becomes 3. The raw "2015-3-7" is
            // padded by `formatDate` to "2015-03-07", and the label shows the same text.
            mSelectedDate = year + "-" + (month) + "-" + day;
            mSelectedDate = formatDate(mSelectedDate);

            mDateSetTV.setText(year + "-" + strMonth + "-" + strDay);
        }

        /**
         * Splits at the first and last hyphen and pads month and day to two digits; the year is
         * copied unchanged. For example, "2015-3-7" becomes "2015-03-07", while "2015-11-25" comes
         * back as it was.
         */
        private String formatDate(String mSelectedDate) {
            String year = mSelectedDate.substring(0, mSelectedDate.indexOf('-'));
            String month = mSelectedDate.substring(mSelectedDate.indexOf('-') + 1, mSelectedDate.lastIndexOf('-'));
            String day = mSelectedDate.substring(mSelectedDate.lastIndexOf('-') + 1, mSelectedDate.length());
            if (month.length() < 2) {
                month = "0" + month;
            }
            if (day.length() < 2) {
                day = "0" + day;
            }
            return year + "-" + month + "-" + day;
        }
    }

}
