/*
 * Sends a school referral. Five text fields are checked for content and both email fields for
 * format. The values are then posted on a worker thread via ApiCallLegacy.referUs. The reply is
 * treated as success only when it is not "404" or "500" and its parsed success status is "1". On
 * success the screen thanks the user and closes; every other outcome shows an "Unable to refer"
 * message.
 */
package com.peltavio.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the Refer us activity user requests
 */
public class ReferUsActivity extends AppBaseActivity {

    private static final String TAG = ReferUsActivity.class.getSimpleName();
    private final ReferUsActivity mActivity = this;
    private EditText mSchoolNameET, mSchoolAddressET;
    private EditText mUserNameET, mUserEmailET;
    private EditText mSchoolEmailET;
    private Button mReferBtn, mCancelBtn;
    /**
     * Rebuilt on each valid submit in fixed order: user name, user email, school name, school
     * email, school address. The request relies on that order.
     */
    private List<String> mData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.debug("ReferUsActivity onCreate");
        setContentView(R.layout.refer_us_screen);
        getSupportActionBar().hide();
        setUpUI();
    }

    @Override
    protected void setUpUI() {
        super.setUpUI();
        mUserNameET = (EditText) findViewById(R.id.userNameET);
        mUserEmailET = (EditText) findViewById(R.id.userEmailET);
        mSchoolNameET = (EditText) findViewById(R.id.schoolNameET);
        mSchoolEmailET = (EditText) findViewById(R.id.schoolEmailET);
        mSchoolAddressET = (EditText) findViewById(R.id.schoolAddressET);
        mReferBtn = (Button) findViewById(R.id.submitButton);
        mCancelBtn = (Button) findViewById(R.id.cancelButton);

        mReferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                checkBeforeUploading();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                mActivity.finish();
            }
        });

        // Labels the keyboard action key on the last field so the user can submit from the
        // keyboard.
        mSchoolAddressET.setImeActionLabel("Refer Us", EditorInfo.IME_ACTION_DONE);
        mSchoolAddressET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on a hardware Enter key-down or the IME done action. Returning true
                // consumes every editor action on this field, including ones that do not submit.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                    checkBeforeUploading();
                }
                return true;
            }
        });
    }

    private void checkBeforeUploading() {
        boolean isUserNameExits = AppUtils.stringNotEmpty(mUserNameET.getText().toString().trim());
        boolean isUserEmailExits = AppUtils.stringNotEmpty(mUserEmailET.getText().toString().trim());
        boolean isSchoolNameExists = AppUtils.stringNotEmpty(mSchoolNameET.getText().toString().trim());
        boolean isSchoolEmailExists = AppUtils.stringNotEmpty(mSchoolEmailET.getText().toString().trim());
        boolean isSchoolAddressExists = AppUtils.stringNotEmpty(mSchoolAddressET.getText().toString().trim());
        // All five trimmed fields must be non-empty before formats are checked. The user email is
        // validated before the school email, and both show the same message.
        if (isUserNameExits && isUserEmailExits && isSchoolNameExists && isSchoolEmailExists && isSchoolAddressExists) {
            if (!AppUtils.isValidEmail(mUserEmailET.getText().toString().trim())) {
                alertShort("Enter a vaild email");
            } else if (!AppUtils.isValidEmail(mSchoolEmailET.getText().toString().trim())) {
                alertShort("Enter a vaild email");
            } else {
                // Capacity 5 matches the five fields added below.
                mData = new ArrayList<String>(5);
                mData.add(mUserNameET.getText().toString().trim());
                mData.add(mUserEmailET.getText().toString().trim());
                mData.add(mSchoolNameET.getText().toString().trim());
                mData.add(mSchoolEmailET.getText().toString().trim());
                mData.add(mSchoolAddressET.getText().toString().trim());
                uploadDataToServer(mData);
            }
        } else {
            alertShort("All fields are manadatory");
        }
    }

    /**
     * This method handles the data uploading to server
     */
    private void uploadDataToServer(final List<String> mData) {
        // Connectivity is checked before the loader is shown, so an offline tap shows only the
        // no-internet message.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            mActivity.showLoader();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String serverResponse = null;
                    try {
                        // referUs blocks until the server replies, which is why it runs on this
                        // worker thread rather than the UI thread.
                        serverResponse = ApiCallLegacy.referUs(mData);

                        // A null or empty reply falls to the else branch and is reported as a
                        // failure.
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            mActivity.cancelLoader();
                            // A reply that is exactly "404" or "500" is treated as an error code
                            // and is not parsed as JSON.
                            if ("404".equals(serverResponse)) {
                                alertShort("Unable to refer");
                            } else if ("500".equals(serverResponse)) {
                                alertShort("Unable to refer");
                            } else {
                                // Any other reply is parsed, and only a success status of "1"
                                // counts. For example, a status of "0" shows "Unable to refer".
                                String status = JSONParser.parseSuccessStatus(serverResponse);
                                if ("1".equals(status)) {
                                    // The thank-you message and finish are posted to the main
                                    // looper so the activity closes from the UI thread.
                                    Handler mHandler = new Handler(Looper.getMainLooper());
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            alertShort("Thanks for your vaulable effort.");
                                            mActivity.finish();
                                        }
                                    });
                                } else {
                                    alertShort("Unable to refer");
                                }
                            }
                        } else {
                            mActivity.cancelLoader();
                            alertShort("Unable to refer");
                        }
                    } catch (Exception e) {
                        // Any exception, including a failure while parsing, cancels the loader and
                        // reports a network error instead of propagating out of the thread.
                        e.printStackTrace();
                        mActivity.cancelLoader();
                        alertShort("Unable to refer due to some network error");
                    }
                }
            }).start();
        } else {
            alertShort(getBaseContext().getString(R.string.no_internet));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard, then finishes so the screen leaves even after the default back
        // handling.
        hideKeyBoard();
        mActivity.finish();
    }

    private void hideKeyBoard() {
        // Hides the keyboard using both the first and the last field, since focus may be on either
        // end of the form.
        AppUtils.hideKeyBoard(mActivity, mUserNameET);
        AppUtils.hideKeyBoard(mActivity, mSchoolAddressET);
    }
}
