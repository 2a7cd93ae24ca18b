/*
 * Base activity that the app's screens extend for shared UI helpers: a fragment loader, a text
 * progress dialog, one- and two-button custom dialogs, toasts and keyboard hiding. Nearly every UI
 * helper builds a Runnable and posts it to the main looper, so it can be called from any thread
 * and runs in posting order. Two presenters are created in onCreate and used later, by
 * checkAndPromptForUpdate and uploadDeviceInformationOnServer. Static state is shared by every
 * subclass instance: isAppActive, switched by MainActivity's onResume and onStop, and a single
 * feed-refresh listener. syncLoginProfileInformation logs in again through ApiHandler and writes
 * the returned profile and login data to preferences.
 */
package com.peltavio.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.customview.PeltavioLoaderDialog;
import com.peltavio.myinterface.AutoFeedRefreshListener;
import com.peltavio.myinterface.CustomDilaogListener;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;
import com.peltavio.vPresenter.UpdateRequiredPresenter;
import com.peltavio.vPresenter.UploadDeviceInformationPresenter;
import com.peltavio.vPresenterImplementor.UpdateRequiredPresenterImplementor;
import com.peltavio.vPresenterImplementor.UploadDeviceInformationPresenterImplementor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBaseActivity extends AppCompatActivity {


    /**
     * Both this field and mContext hold this activity, so the anonymous Runnables and listeners
     * below can reach it where `this` would mean the inner object.
     */
    private final AppCompatActivity mAppBaseActivity = AppBaseActivity.this;
    public ProgressDialog mProgressDialog, mDefaultProgressDialog;
    /**
     * Set when showLoader runs and cleared only in cancelLoader, so while it is non-null later
     * showLoader calls do nothing.
     */
    public PeltavioLoaderDialog mDialog;
    private final Context mContext = AppBaseActivity.this;
    /**
     * Static, so every activity instance shares it; only MainActivity changes it, setting it true
     * in onResume and false in onStop.
     */
    public static boolean isAppActive = false;
    private static final String TAG = AppBaseActivity.class.getSimpleName();
    /**
     * Static, so one listener serves all activities; the last non-null listener registered wins.
     */
    private static AutoFeedRefreshListener mAutoFeedRefreshListener;
    private UpdateRequiredPresenter updateRequiredPresenter;
    private UploadDeviceInformationPresenter uploadDeviceInformationPresenter;
    private Handler mHandler = new Handler();

    /**
     * Needs onCreate to have run first, because that is where updateRequiredPresenter is assigned;
     * before that the call throws a NullPointerException.
     */
    public void checkAndPromptForUpdate() {
        updateRequiredPresenter.updateAppRequired();
    }

    /**
     * Empty by default; subclasses may override it and setUpActionBar.
     */
    protected void setUpUI() {

    }

    protected void setUpActionBar() {

    }

    /**
     * call super in onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters get this activity; subclasses calling super.onCreate first makes them
        // ready for the update and device-upload methods.
        updateRequiredPresenter = new UpdateRequiredPresenterImplementor(AppBaseActivity.this);
        uploadDeviceInformationPresenter = new UploadDeviceInformationPresenterImplementor(this);

    }

    /**
     * shows peltavio loader dialog
     */

    public void showLoader() {

        Runnable r = new Runnable() {

            @Override
            public void run() {

                // The null check stops a second loader while one is shown, and the isFinishing
                // check avoids showing a fragment on an activity that is closing.
                if (mDialog == null && !mAppBaseActivity.isFinishing()) {
                    FragmentManager fm = getSupportFragmentManager();
                    mDialog = new PeltavioLoaderDialog();
                    mDialog.setCancelable(true);
                    if (!mDialog.isVisible())
                        mDialog.show(fm, "PeltavioLoaderDialog");
                }
            }
        };

        // Posting to the main looper lets callers on worker threads use it; because show and
        // cancel share this FIFO queue, show followed by cancel from one thread runs in that
        // order.
        Handler h = new Handler(mAppBaseActivity.getMainLooper());
        h.post(r);

    }

    /**
     * cancel peltavio loader dialog
     */

    public void cancelLoader() {

        Runnable r = new Runnable() {

            @Override
            public void run() {

                // If the activity is finishing, nothing is dismissed and mDialog keeps its value.
                if (mDialog != null && !mAppBaseActivity.isFinishing()) {
                    mDialog.dismiss();
                    mDialog = null;

                }
            }
        };

        Handler h = new Handler(mAppBaseActivity.getMainLooper());
        h.postDelayed(r, 0);

    }

    /**
     * shows Loader With Text
     *
     * @param mess
     */
    public void showLoaderWithText(final String mess) {
        Runnable r = new Runnable() {

            @Override
            public void run() {

                // Same single-instance rule as showLoader: a dialog is created only when none is
                // held and the activity is not finishing.
                if (mDefaultProgressDialog == null
                        && !mAppBaseActivity.isFinishing()) {
                    mDefaultProgressDialog = ProgressDialog.show(mContext,
                            null, mess);
                }
            }
        };

        Handler h = new Handler(mAppBaseActivity.getMainLooper());
        h.post(r);

    }

    /**
     * cancel Loader With Text
     */
    public void cancelLoaderWithText() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // Unlike cancelLoader, there is no isFinishing check here, so a held dialog is
                // dismissed and the field cleared even while the activity closes.
                if (mDefaultProgressDialog != null) {
                    mDefaultProgressDialog.hide();
                    mDefaultProgressDialog.dismiss();
                    mDefaultProgressDialog = null;

                }
            }
        };

        Handler h = new Handler(mAppBaseActivity.getMainLooper());
        h.postDelayed(r, 0);
    }

    /**
     * change Loader Text
     *
     * @param text
     */
    public void changeLoaderText(String text) {
        // Runs directly, not posted. If a show is still queued, the field is still null, so
        // another show is posted; only the first queued show creates a dialog, and its message is
        // the one displayed.
        if (mDefaultProgressDialog != null && mDefaultProgressDialog.isShowing()) {
            mDefaultProgressDialog.setMessage(text);
        } else {
            showLoaderWithText(text);
        }
    }

    /**
     * shows alert with Title and Error Message
     *
     * @param title
     * @param errorMessage
     * @return
     */
    @SuppressLint("NewApi")
    public boolean alertDialog(final String title, final String errorMessage) {

        // The returned true only means the work was queued. The method returns before the dialog
        // exists, and the dialog is skipped if the activity is finishing when the Runnable runs.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (mAppBaseActivity.isFinishing()) {
                    return;
                }
                final Dialog dialog = new Dialog(mContext);

                // requestFeature must come before setContentView; Android rejects feature requests
                // after the content is added.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_box);
                dialog.getWindow().setLayout(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The animation style and transparent background are set on the window so the
                // custom_dialog_box layout supplies the visible frame.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                dialog.setCancelable(true);
                dialog.show();

                TextView titleTV = (TextView) dialog
                        .findViewById(R.id.titleTV);
                titleTV.setText(title);

                TextView errorMessageTV = (TextView) dialog
                        .findViewById(R.id.errorMessageTV);
                errorMessageTV.setText(errorMessage);

                // The OK view only dismisses; this variant has no callback to the caller.
                TextView okButton = (TextView) dialog
                        .findViewById(R.id.okButton);
                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        };

        Handler h = new Handler(mAppBaseActivity.getMainLooper());
        h.post(r);

        return true;

    }

    /**
     * shows Long Toast
     *
     * @param mess
     */
    public void alertLong(final String mess) {
        // The message is captured as final so the posted Runnable can use it after this method
        // returns.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, mess, Toast.LENGTH_LONG).show();
            }
        };

        Handler h = new Handler(mAppBaseActivity.getMainLooper());
        h.post(r);


    }

    /**
     * shows Small Toast
     *
     * @param mess
     */

    public void alertShort(final String mess) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, mess, Toast.LENGTH_SHORT).show();
            }
        };

        Handler h = new Handler(mAppBaseActivity.getMainLooper());
        h.post(r);

    }

    /**
     * shows no internet dialog
     */
    public void alertNoInternet() {

        // Posting here and again inside alertDialog means the dialog appears two main-loop turns
        // after the call.
        Runnable r = new Runnable() {

            @Override
            public void run() {

                alertDialog(getString(R.string.conn_txt),
                        getString(R.string.no_internet_txt));
            }
        };

        Handler h = new Handler(mAppBaseActivity.getMainLooper());
        h.post(r);

    }

    /**
     * call super at end in onPause
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * call super at end in onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only MainActivity marks the app active; the other branches only log.
        if (mAppBaseActivity instanceof MainActivity) {
            AppUtils.debug("MainActivity Resume");
            isAppActive = true;
        }
        if (mAppBaseActivity instanceof SplashActivity) {
            AppUtils.debug("SplashActivity Resume");

        } else if (mAppBaseActivity instanceof FeedPostActivity) {
            AppUtils.debug("FeedPostActivity Resume");
        }
    }

    /**
     * call super at end in onRestart
     */
    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * call super at end in onStart
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * call super at end in onStop
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onResume: only MainActivity clears the shared flag, so a stop of any other
        // screen leaves it unchanged.
        if (mAppBaseActivity instanceof MainActivity) {

            isAppActive = false;
        }
        if (mAppBaseActivity instanceof SplashActivity) {

        } else if (mAppBaseActivity instanceof FeedPostActivity) {

        }
    }

    /**
     * call super at end in onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * call super at top in onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * call super at top in onBackPressed
     */
    @Override
    public void onBackPressed() {
        // After the default back handling, finish is also called explicitly on this activity.
        super.onBackPressed();
        mAppBaseActivity.finish();

    }

    /**
     * hides Keyboard
     *
     * @param view
     */
    public void hidekeyBoard(final View view) {

        if (view != null) {

            // Handler() with no looper binds to the calling thread's looper, so this must be
            // called from a thread that has one, normally the main thread.
            Handler h = new Handler();
            h.post(new Runnable() {

                @Override
                public void run() {
                    AppUtils.hideKeyBoard(mAppBaseActivity, view);
                }
            });
        }

    }

    /**
     * hides Keyboard
     *
     * @param view
     */
    public void hidekeyBoard(final EditText view) {

        // Overload for EditText arguments; Java picks it at compile time for EditText, and it does
        // the same as the View version.
        if (view != null) {

            Handler h = new Handler();
            h.post(new Runnable() {

                @Override
                public void run() {
                    AppUtils.hideKeyBoard(mAppBaseActivity, view);
                }
            });

        }

    }

    /**
     * alert two button dialog
     *
     * @param title
     * @param message
     * @param lblOk
     * @param lblCancel
     * @param mDialogListener
     */
    public void alertDialog(final String title, final String message, final String lblOk, final String lblCancel, final CustomDilaogListener mDialogListener) {
        // Two-button variant: lblOk and lblCancel become the button texts, and each click
        // dismisses the dialog before calling the matching listener method. A null listener is
        // allowed and just closes the dialog.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (mAppBaseActivity.isFinishing()) {
                    return;
                }
                final Dialog dialog = new Dialog(mAppBaseActivity);

                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_type1);
                dialog.getWindow().setLayout(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                dialog.setCancelable(true);

                dialog.show();

                TextView titleTV = (TextView) dialog
                        .findViewById(R.id.title);
                titleTV.setText(title);

                TextView errorMessageTV = (TextView) dialog
                        .findViewById(R.id.message);
                errorMessageTV.setText(message);

                TextView ok = (TextView) dialog
                        .findViewById(R.id.confirmButton);
                ok.setText(lblOk);
                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (mDialogListener != null) {
                            mDialogListener.onClickOk();
                        }
                    }
                });

                TextView cancel = (TextView) dialog
                        .findViewById(R.id.cancelBtn);
                cancel.setText(lblCancel);

                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (mDialogListener != null) {
                            mDialogListener.onClickCancel();
                        }
                    }
                });

            }
        };

        Handler h = new Handler(mAppBaseActivity.getMainLooper());
        h.post(r);
    }

    /**
     * to refresh peltavio feed
     */
    public void onFeedRefresh() {
        // Only the single static listener is called; with none registered, the call is logged as
        // an error and nothing refreshes.
        if (mAutoFeedRefreshListener != null)
            mAutoFeedRefreshListener.onRefresh();
        else
            AppUtils.error("Null Listener");
    }

    /**
     * to refresh all feeds
     */
    public void onAllFeedRefresh() {
        if (mAutoFeedRefreshListener != null) {
            mAutoFeedRefreshListener.onRefreshAllFeed();
        } else {
            AppUtils.error("Null Listener");
        }

    }

    /**
     * set auto reresh peltavio feed listener
     *
     * @param l
     */
    public void setOnAutoFeedRefreshListener(AutoFeedRefreshListener l) {
        // A null argument is rejected, so this setter cannot clear an already registered listener.
        if (l != null)
            mAutoFeedRefreshListener = l;
        else
            AppUtils.error("No Listener Attached");
    }


    /**
     * Logs in again and stores the returned profile and login details in preferences.
     */
    public void syncLoginProfileInformation(String userName, String password) {
        // If getInstance returns null, nothing is sent and no callback runs.
        ApiHandler mApiHandler = ApiHandler.getInstance(this);
        if (mApiHandler != null) {

            Map<String, String> mPostItems = new HashMap<String, String>();
            mPostItems.put("user_name", userName);
            mPostItems.put("password", password);

            // On success the profile is saved first and then a LoginData built from it. Its
            // message "1" equals AppConstants.SUCCESS and the logged-in status is true. On failure
            // the status is only logged and nothing stored is changed.
            mApiHandler.onLoginUser(mPostItems, false, new OnUserLogin() {
                @Override
                public void onSuccess(ProfileDetails mUserLoginProfileDetail) {
                    LoginData mLoginData = new LoginData();
                    mLoginData.setMessage("1");
                    mLoginData.setLoggedInStatus(true);
                    mLoginData.setUserName(mUserLoginProfileDetail.getUserName());
                    mLoginData.setPassWord(mUserLoginProfileDetail.getPassword());
                    mLoginData.setUserID(mUserLoginProfileDetail.getProfileID());
                    mLoginData.setUserTypeID(mUserLoginProfileDetail.getProfileType());

                    AppInfoInPreference.saveToPrefProfileDetailsObject(mUserLoginProfileDetail, mAppBaseActivity.getApplicationContext());
                    AppInfoInPreference.saveToPrefLoginDetailsObject(mLoginData, mAppBaseActivity.getApplicationContext());
                    AppUtils.debug("Profile Syncing Successful");
                    Log.d("log", "Insyncc");

                }

                @Override
                public void onFailure(String status) {
                    AppUtils.debug(status);
                }
            });
        }
    }

    public void uploadDeviceInformationOnServer(LoginData loginData) {
        // When there is no network, the method does nothing and nothing is queued to retry.
        boolean isConnected = AppUtils.isNetworkAvailable(App.getAppContext());
        if (!isConnected) {

        } else {
            try {
                String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String deviceType = "android";
                String osVersion = android.os.Build.VERSION.RELEASE;
                String model = android.os.Build.MODEL;
                // A null loginData throws here and is caught below, so the upload is silently
                // skipped.
                String userId = loginData.getUserID();
                String userTypeId = loginData.getUserTypeID();
                String schoolId = loginData.getSchoolId();
                String appVersion = "1.42";
                // The list has no keys, so only position identifies each value. The order is
                // device id, type, OS release, model, user id, user type id, school id and app
                // version. Reordering these adds changes what each index means to the presenter.
                List<String> stringListDeviceData = new ArrayList<>();
                stringListDeviceData.add(deviceId);
                stringListDeviceData.add(deviceType);
                stringListDeviceData.add(osVersion);
                stringListDeviceData.add(model);
                stringListDeviceData.add(userId);
                stringListDeviceData.add(userTypeId);
                stringListDeviceData.add(schoolId);
                stringListDeviceData.add(appVersion);
                uploadDeviceInformationPresenter.uploadDeviceInformation(stringListDeviceData);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
