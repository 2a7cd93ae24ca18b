/*
 * Signs a user in and hands them to the main screen. The login button checks the trimmed user name
 * and password, then handleLoginRequest posts them through ApiHandler. On success the returned
 * profile and a LoginData marked "1" and logged in are saved to preferences, MainActivity is
 * started, and follow-up calls load the user list and fetch a tracking id for the saved school. On
 * failure both saved objects are cleared. setUpUI also pre-fills the fields from a session that
 * ended in logout, and wires the forgot-password dialog and the refer-us link.
 */
package com.peltavio.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.myinterface.onForgotPassword;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;
import com.peltavio.vInteractorImplementor.GetAllUserListInteractorImplementor;
import com.peltavio.vInteractorImplementor.GetTrakkerzIdInteractorImplementor;
import com.peltavio.vInteractors.GetAllUserListInteractor;
import com.peltavio.vInteractors.GetTrakkerzIdInteractor;

import java.util.HashMap;
import java.util.Map;

/**
 * This class handles user login, saving
 * login details to Shared Preference, forgot password functionality
 */
public class LoginActivity extends AppBaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * mContext and mActivity both alias this so the anonymous listeners and callbacks below can
     * reach the activity without qualifying it.
     */
    private final Context mContext = this;
    private final AppBaseActivity mActivity = this;
    /**
     * Holds the saved login only when the last session ended with "logged_out", otherwise null; it
     * is set once in setUpUI and used only for pre-filling.
     */
    LoginData mLoginData;
    GetAllUserListInteractor getAllUserListInteractor;
    private EditText passWordET, userNameET;
    private Button loginButton;
    private TextView forgotPasswordTV, mReferUsTV;
    /**
     * Created at the very end of setUpUI; getTrakkerzId uses it, so setUpUI must have run before
     * any successful login callback arrives.
     */
    private GetTrakkerzIdInteractor getTrakkerzIdInteractor;
    /**
     * Filled from the freshly saved LoginData inside the login success runnable.
     */
    String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peltavio_login_layout);
        getSupportActionBar().hide();
        setUpUI();
        checkAndPromptForUpdate();
    }

    @Override
    protected void setUpUI() {
        super.setUpUI();

        userNameET = (EditText) findViewById(R.id.userNameET);
        passWordET = (EditText) findViewById(R.id.passwordET);
        // A password input type makes an EditText use a monospace font; resetting it to the
        // default face keeps it matching the user name field.
        passWordET.setTypeface(Typeface.DEFAULT);

        // Pre-filling happens only after an explicit logout, because getUserNameFromLastLogin
        // returns null for every other saved state.
        mLoginData = getUserNameFromLastLogin();
        if (mLoginData != null) {
            userNameET.setText(mLoginData.getUserName());
            passWordET.setText(mLoginData.getPassWord());
            Editable etext = passWordET.getText();
            // Puts the cursor after the pre-filled password, so an 8-character password gets
            // selection index 8 and typing appends.
            Selection.setSelection(etext, mLoginData.getPassWord().length());
        }
        loginButton = (Button) findViewById(R.id.loginButton);
        forgotPasswordTV = (TextView) findViewById(R.id.forgotPasswordTV);
        mReferUsTV = (TextView) findViewById(R.id.referUsTV);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so a field holding only spaces counts as empty. The
                // user name is checked first, so at most one alert shows per tap.
                String username = userNameET.getText().toString().trim();
                String password = passWordET.getText().toString().trim();

                if (!AppUtils.stringNotEmpty(username)) {
                    alertShort(getString(R.string.alert_username_txt));
                } else if (!AppUtils.stringNotEmpty(password)) {
                    alertShort(getString(R.string.alert_password_txt));
                } else {
                    hidekeyBoard(passWordET);
                    handleLoginRequest(username, password);
                }
            }
        });

        forgotPasswordTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPassword();
            }
        });

        mReferUsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hidekeyBoard(passWordET);
                // The refer-us screen is opened only when a network is available; otherwise the
                // user is told there is no connection.
                if (AppUtils.isNetworkAvailable(mContext)) {
                    Intent intent = new Intent(mContext, ReferUsActivity.class);
                    startActivity(intent);
                } else {
                    alertNoInternet();
                }
            }
        });
        getTrakkerzIdInteractor = new GetTrakkerzIdInteractorImplementor(this);
    }

    /**
     * Returns the saved LoginData only when its message equals "logged_out". For an active session
     * saved with message "1", or when nothing is saved, it returns null.
     */
    private LoginData getUserNameFromLastLogin() {
        LoginData mLoginData = AppInfoInPreference.getFromPrefLoginDetailsObject(mContext);
        if (mLoginData != null && mLoginData.getMessage().equals("logged_out")) {

        } else {
            mLoginData = null;
        }
        return mLoginData;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling so this activity is not kept in the back
        // stack.
        finish();
    }

    /**
     * This Method Process Forgot password Dialog
     */
    private void showForgotPassword() {
        final Dialog forgotPasswordDialog = new Dialog(mActivity);
        // requestFeature must run before setContentView, or the window rejects the request once
        // content has been added.
        forgotPasswordDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        forgotPasswordDialog.setContentView(R.layout.peltavio_forgot_password_pop_up);
        forgotPasswordDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        forgotPasswordDialog.setCancelable(true);
        forgotPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        forgotPasswordDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        forgotPasswordDialog.show();

        // These views belong to the dialog's own layout; the local userNameET shadows the activity
        // field of the same name.
        final EditText userNameET = (EditText) forgotPasswordDialog.findViewById(R.id.userNameET);
        final EditText emailET = (EditText) forgotPasswordDialog.findViewById(R.id.emailET);
        Button changePwdBtn = (Button) forgotPasswordDialog.findViewById(R.id.changePwdBtn);
        changePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_name = userNameET.getText().toString().trim();
                String email = emailET.getText().toString().trim();

                // Checks run in order: user name present, email present, then email format. The
                // dialog stays open until all three pass.
                if (!AppUtils.stringNotEmpty(user_name)) {
                    mActivity.alertShort(getString(R.string.username_alert_txt));
                } else if (!AppUtils.stringNotEmpty(email)) {
                    mActivity.alertShort(getString(R.string.email_alert_txt));
                } else if (!AppUtils.isValidEmail(email)) {
                    mActivity.alertShort(getString(R.string.valid_email_alert_txt));
                } else {
                    forgotPasswordDialog.dismiss();
                    hidekeyBoard(passWordET);
                    processChangePassword(user_name, email);
                }
            }
        });

        Button cancelBtn = (Button) forgotPasswordDialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekeyBoard(passWordET);
                forgotPasswordDialog.dismiss();
            }
        });
    }

    /**
     * change passWord
     *
     * @param user_name user name entered in the dialog
     * @param email     email entered in the dialog
     */
    private void processChangePassword(String user_name, String email) {
        // If getInstance returns null, nothing is sent and the user gets no message.
        ApiHandler mApiHandler = ApiHandler.getInstance(this);
        if (mApiHandler != null) {
            Map<String, String> mPostItems = new HashMap<String, String>();
            mPostItems.put("user_name", user_name);
            mPostItems.put("email", email);
            // Both callbacks show the server's status text to the user unchanged.
            mApiHandler.onForgotPassword(mPostItems, new onForgotPassword() {
                @Override
                public void onSuccess(String status) {
                    mActivity.alertShort(status);
                }

                @Override
                public void onFailure(String status) {
                    mActivity.alertShort(status);
                }
            });
        }
    }

    /**
     * This method handles the user Login Request Event
     */

    private void handleLoginRequest(final String username, final String password) {
        ApiHandler mApiHandler = ApiHandler.getInstance(this);
        if (mApiHandler != null) {
            Map<String, String> mPostItems = new HashMap<String, String>();
            mPostItems.put("user_name", username);
            mPostItems.put("password", password);
            // device_type is always sent as "android" alongside the typed credentials.
            mPostItems.put("device_type", "android");
            mApiHandler.onLoginUser(mPostItems, true, new OnUserLogin() {
                @Override
                public void onSuccess(final ProfileDetails mUserLoginProfileDetail) {
                    // The success work is posted to the main looper so the preference writes, the
                    // navigation and finish run on the UI thread whatever thread calls onSuccess.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            // Copies MainActivity's static hasAdvancedAttendance flag into its own
                            // private preferences file so it persists.
                            SharedPreferences mPref = getSharedPreferences("AdvancedAttendance", Context.MODE_PRIVATE);
                            mPref.edit().putBoolean("hasAdvancedAttendance", MainActivity.hasAdvancedAttendance).apply();
                            LoginData mLoginData = new LoginData();
                            // Message "1" together with logged-in status true is exactly what
                            // SplashActivity checks on the next launch to skip this screen.
                            mLoginData.setMessage("1");
                            mLoginData.setLoggedInStatus(true);
                            mLoginData.setUserName(mUserLoginProfileDetail.getUserName());
                            mLoginData.setPassWord(mUserLoginProfileDetail.getPassword());
                            mLoginData.setUserID(mUserLoginProfileDetail.getProfileID());
                            mLoginData.setUserTypeID(mUserLoginProfileDetail.getProfileType());
                            // The profile is saved before getProfileDetails reads it back further
                            // down. getProfileDetails returns it only when its message is "1".
                            AppInfoInPreference.saveToPrefProfileDetailsObject(mUserLoginProfileDetail, mActivity.getApplicationContext());
                            AppInfoInPreference.saveToPrefLoginDetailsObject(mLoginData, mActivity.getApplicationContext());
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("logged_in", "logged_in");
                            startActivity(intent);
                            // finish does not stop this runnable; the user-list load and the
                            // tracking-id request below still run after MainActivity is started.
                            mActivity.finish();



                            if (mLoginData.getMessage().equals("1")) {

                                String vClient = "peltavio";

                                ProfileDetails profileDetails = getProfileDetails();
                                String schoolName = profileDetails.getSchoolName();
                                String schoolId = profileDetails.getSchoolID();

                                // The saved profile ID becomes userId and is parsed as an integer
                                // for the user-list request.
                                userId = mLoginData.getUserID();
                                loadAllUsersFromApi(userId);

                                getTrakkerzId(vClient, schoolName, schoolId);
                            }

                        }
                    };
                    new Handler(mActivity.getMainLooper()).post(r);
                }

                @Override
                public void onFailure(String status) {
                    // Clearing both saved objects means SplashActivity will route to login on the
                    // next launch, and no pre-fill data remains.
                    AppInfoInPreference.saveToPrefProfileDetailsObject(null, mActivity.getApplicationContext());
                    AppInfoInPreference.saveToPrefLoginDetailsObject(null, mActivity.getApplicationContext());
                    alertShort(status);
                }
            });
        }
    }

    /*
     * This method get All User from Api
     *
     * string userId
     * */
    private void loadAllUsersFromApi(String mUserID) {
        getAllUserListInteractor = new GetAllUserListInteractorImplementor();
        // mUserID must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException.
        getAllUserListInteractor.loadAllUserList(Integer.parseInt(mUserID));
    }

    private void getTrakkerzId(String clientName, String institutionName, String schoolId) {
        getTrakkerzIdInteractor.getTrakkerzId(clientName, institutionName, schoolId, 1);
    }

    public ProfileDetails getProfileDetails() {
        // Returns the saved profile only when its message is "1", and null otherwise or when
        // nothing is saved.
        ProfileDetails profileDetails = AppInfoInPreference.getFromPrefProfileDetails(this);
        if (profileDetails != null && profileDetails.getMessage().equals("1")) {

        } else {
            profileDetails = null;
        }
        return profileDetails;
    }
}
