/*
 * Builds the first screen of a multi-step exam creation form: it inflates a form of text fields,
 * spinners, a date field and two checkmark toggles, and swaps the activity's action bar for a
 * custom bar with a title and next/previous arrows. The lifecycle sets the order. onCreateView
 * inflates and binds the views, and onCreateOptionsMenu clears the menu and installs the custom
 * bar. onActivityCreated then disables the navigation drawer, swallows back-key events on the root
 * view and wires the toggle listeners. Next hides the keyboard and asks the host activity for step
 * two. Previous opens a confirmation dialog whose "later" button restores the normal action bar
 * and returns home.
 */
package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.util.AppUtils;

public class Peltavio_Exam_Creation_Step_One extends AppBaseFragment {
    /**
     * Only read by the log line in onStop.
     */
    private final static String TAG = Peltavio_Exam_Creation_Step_One.class
            .getCanonicalName();
    private View rootView;
    private EditText testTitleET, descET, testTypeET, overAllWeightageET;
    private Spinner subjectSpinner, sectionSpinner, classSpinner;
    private TextView publishDateTV, chapterSelectorTV, questionConfidTV,mutipleAttemptTV;
    private ActionBar customActionBar;
    private ImageView nextIV, prevIV;
    private TextView titleTV;
    private LayoutInflater mInflater;
    /**
     * Each flag mirrors the drawable on its toggle row. initViews sets both to false with the
     * "off" drawable, and every click flips the flag and swaps the drawable together, so changing
     * one without the other makes the screen disagree with the state.
     */
    private boolean isQuestionConfidencial = false, isMutilAttempt = false;
    private String[] chapterID;
    private String class_id="", class_section_id="", subject_id="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Because no parent is passed, the root element's layout_ attributes from the XML are not
        // resolved against the container at inflation time.
        rootView = inflater.inflate(R.layout.peltavio_exam_creation_step_one,
                null, false);
        // rootView must be assigned first, since initViews skips everything when it is null and
        // looks up every child from it.
        initViews();
        return rootView;
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            testTitleET = (EditText) rootView.findViewById(R.id.testTitleET);
            testTypeET = (EditText) rootView.findViewById(R.id.testTypeET);
            overAllWeightageET = (EditText) rootView.findViewById(R.id.overAllWeightageET);
            descET = (EditText) rootView.findViewById(R.id.descET);
            subjectSpinner = (Spinner) rootView
                    .findViewById(R.id.subjectSpinner);
            sectionSpinner = (Spinner) rootView
                    .findViewById(R.id.sectionSpinner);
            classSpinner = (Spinner) rootView.findViewById(R.id.classSpinner);
            chapterSelectorTV = (TextView) rootView
                    .findViewById(R.id.chapterSelectorTV);
            publishDateTV = (TextView) rootView
                    .findViewById(R.id.publishDateTV);
            questionConfidTV = (TextView) rootView
                    .findViewById(R.id.questionConfidTV);
            // Resetting here means a recreated view always starts with both toggles unchecked and
            // their drawables matching the flags.
            isQuestionConfidencial = false;
            questionConfidTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.checkmark_green_off, 0);
			mutipleAttemptTV = (TextView) rootView
					.findViewById(R.id.mutipleAttemptTV);
			isMutilAttempt = false;
			mutipleAttemptTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checkmark_green_off, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment, and that is the only
        // place setCustomActionBar runs.
        setHasOptionsMenu(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            // Clearing drops any items already added to the menu, so only the custom view is left
            // in the bar.
            menu.clear();
        }
        setCustomActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call inflates a new next/previous layout, sets it as the bar's custom view at full
     * width and centred, and rebinds titleTV, nextIV and prevIV to that new layout, so earlier
     * references no longer point at what is shown.
     */
    private void setCustomActionBar() {
        customActionBar = mMainActivity.getSupportActionBar();
        customActionBar.setDisplayHomeAsUpEnabled(false);
        customActionBar.setDisplayShowHomeEnabled(false);
        customActionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions with a single flag replaces the whole option mask, so home, up and
        // title display are all turned off and only the custom view shows; discardCustomActionBar
        // puts title and home back the same way.
        customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        mInflater = LayoutInflater.from(mMainActivity);
        View customViewActioBar = mInflater.inflate(
                R.layout.peltavio_dc_next_prev_action_bar, null, false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        customViewActioBar.setLayoutParams(layoutParams);
        customActionBar.setCustomView(customViewActioBar);
        titleTV = (TextView) customViewActioBar.findViewById(R.id.titleTV);
        titleTV.setText("Create Exam");

        nextIV = (ImageView) customViewActioBar.findViewById(R.id.nextIV);
        prevIV = (ImageView) customViewActioBar.findViewById(R.id.prevIV);

        nextIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before handing control to the activity for step two, so
                // it is not left open over the next screen.
                hideKeyBoard(rootView);
                mMainActivity.show_Peltavio_Exam_Creation_Step_Two();
            }
        });

        prevIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyBoard(rootView);
				// The back arrow never leaves directly; the user's choice in the confirmation
				// dialog decides.
				cancelDialogShow();
			}
		});

    }

    /**
     * Showing title and home replaces the mask without DISPLAY_SHOW_CUSTOM, so the custom view
     * stops showing without being removed. The null check skips everything when the custom bar was
     * never installed.
     */
    public void discardCustomActionBar() {
        if (customActionBar != null) {
            customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            mMainActivity.setNavigationDrawerMode(true);
            System.out.println("****Custom Action Bar Step One Removed");
        }
    }

	
	/**
	 * A fresh dialog is built on every call. Being cancelable, back or an outside touch closes it
	 * with the same effect as "now": the user stays on this step.
	 */
	private void cancelDialogShow() {
		final Dialog dialog = new Dialog(mMainActivity);
		// requestFeature has to be called before setContentView; Android throws if the content is
		// already set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_layout);
		dialog.setCancelable(true);

		TextView messageTV = (TextView) dialog.findViewById(R.id.messageTV);
		messageTV.setText(mMainActivity
				.getString(R.string.exam_create_alert));
		
		final TextView cancelBtn = (TextView) dialog
				.findViewById(R.id.cancelBtn);
		cancelBtn.setText(mMainActivity.getString(R.string.later));
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The action bar and drawer are restored before navigating home, so the home
				// screen does not inherit the custom bar or a locked drawer.
				discardCustomActionBar();
				mMainActivity.showHomeScreen();
			}
		});

		final TextView confirmButton = (TextView) dialog
				.findViewById(R.id.confirmButton);
		confirmButton.setText(mMainActivity.getString(R.string.now));
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog, keeping the form and its entered values as they are.
				dialog.dismiss();
			}
		});

		// The window is sized to wrap the dialog content in both directions instead of using the
		// default dialog width.
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		dialog.show();
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawer stays locked while this step is shown; in this class only
        // discardCustomActionBar turns it back on.
        mMainActivity.setNavigationDrawerMode(false);
        // rootView must be focusable in touch mode and actually hold focus for its OnKeyListener
        // to receive key events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of the back key are consumed, so the hardware back
                // button does not pop this fragment.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // consume the back key
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Runs after onCreateView has bound the views, which populateViews needs before it can
        // attach listeners to them.
        populateViews();
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        if (rootView != null) {
            new OnDateSetOnView(mMainActivity, publishDateTV);
            questionConfidTV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggle: from false, a click shows checkmark_green_on and sets true; a second
                    // click shows checkmark_green_off and sets false.
                    if (isQuestionConfidencial) {
                        isQuestionConfidencial = false;
                        questionConfidTV
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.checkmark_green_off,
                                        0);
                    } else {
                        isQuestionConfidencial = true;
                        questionConfidTV
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        0, 0,
                                        R.drawable.checkmark_green_on,
                                        0);
                    }
                }
            });
			mutipleAttemptTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isMutilAttempt) {
						isMutilAttempt = false;
						mutipleAttemptTV
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										0,
										R.drawable.checkmark_green_off,
										0);
					} else {
						isMutilAttempt = true;
						mutipleAttemptTV
								.setCompoundDrawablesWithIntrinsicBounds(
										0, 0,
										R.drawable.checkmark_green_on,
										0);
					}
				}
			});
        }
    }

    private void createExam() {
        if (mMainActivity.isNetWorkAvailble()) {
            if (!AppUtils
                    .stringNotEmpty(testTitleET.getText().toString().trim())) {
                mMainActivity.alertShort("Enter title");
            } else if (!AppUtils.stringNotEmpty(testTypeET.getText().toString()
                    .trim())) {
                mMainActivity.alertShort("Enter type");
            } else if (!AppUtils.stringNotEmpty(overAllWeightageET.getText().toString().trim())) {
                mMainActivity.alertShort("Enter weight");
            } else if (!AppUtils.stringNotEmpty(class_id)) {
                mMainActivity.alertShort("Select class");
            } else if (!AppUtils.stringNotEmpty(class_section_id)) {
                mMainActivity.alertShort("Select section");
            } else if (!AppUtils.stringNotEmpty(subject_id)) {
                mMainActivity.alertShort("Select subject");
            } else if (!AppUtils.stringNotEmpty(publishDateTV.getText()
                    .toString().trim())) {
                mMainActivity.alertShort("Select publish date");
            }else{
				mMainActivity.alertShort("Work in progress");
			}
        } else {
            mMainActivity.alertShort(mMainActivity
                    .getString(R.string.no_internet));
        }
    }

    @Override
    protected void removeCurrentFragment() {
        // Posting to the main looper makes the keyboard hiding and onBackPressed run on the UI
        // thread even when the caller is a background thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideKeyBoard(rootView);
                mMainActivity.onBackPressed();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the fragment stops, so it does not stay open over the
        // next screen.
        hideKeyBoard(rootView);
        System.out.println(TAG + " OnStop ");
    }
}
