package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.util.AppUtils;

/**
 * Second step of exam creation: how the test runs, i.e. the settings a student sees before
 * starting it (Online_Test_Info): the number of questions, whether the test is timed and for how
 * many minutes, and its negative marking (one percentage for every question, or set per
 * question). The prev icon goes back to step one; the next icon checks the settings. The app has
 * no request that stores an exam, so, like step one, a complete exam is not sent anywhere.
 */
public class Peltavio_Exam_Creation_Step_Two extends AppBaseFragment {

    private final static String TAG = Peltavio_Exam_Creation_Step_Two.class.getCanonicalName();

    private View rootView;
    private EditText noOfQuestionET, testTimeET, negativeMarkET;
    private TextView timeBoundTV, negativeMarkingTV, negativeMarkingForAllTV;
    private View testTimeLL, negativeMarkingForAllLL;
    private ActionBar customActionBar;
    private ImageView nextIV, prevIV;
    private TextView titleTV;
    private boolean isTimeBound = false, hasNegativeMarking = false, isNegativeMarkingForAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.peltavio_exam_creation_step_two, null, false);
        initViews();
        return rootView;
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            noOfQuestionET = (EditText) rootView.findViewById(R.id.noOfQuestionET);
            testTimeET = (EditText) rootView.findViewById(R.id.testTimeET);
            negativeMarkET = (EditText) rootView.findViewById(R.id.negativeMarkET);
            timeBoundTV = (TextView) rootView.findViewById(R.id.timeBoundTV);
            negativeMarkingTV = (TextView) rootView.findViewById(R.id.negativeMarkingTV);
            negativeMarkingForAllTV = (TextView) rootView.findViewById(R.id.negativeMarkingForAllTV);
            testTimeLL = rootView.findViewById(R.id.testTimeLL);
            negativeMarkingForAllLL = rootView.findViewById(R.id.negativeMarkingForAllLL);
            // Every toggle starts off on each view creation, so each flag matches its drawable.
            isTimeBound = false;
            hasNegativeMarking = false;
            isNegativeMarkingForAll = false;
            updateToggles();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateOptionsMenu is where the custom action bar is installed.
        setHasOptionsMenu(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            menu.clear();
        }
        setCustomActionBar();
    }

    private void setCustomActionBar() {
        customActionBar = mMainActivity.getSupportActionBar();
        customActionBar.setDisplayHomeAsUpEnabled(false);
        customActionBar.setDisplayShowHomeEnabled(false);
        customActionBar.setDisplayShowTitleEnabled(false);
        customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View customViewActioBar = LayoutInflater.from(mMainActivity).inflate(
                R.layout.peltavio_dc_next_prev_action_bar, null, false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        customViewActioBar.setLayoutParams(layoutParams);
        customActionBar.setCustomView(customViewActioBar);
        titleTV = (TextView) customViewActioBar.findViewById(R.id.titleTV);
        titleTV.setText(mMainActivity.getString(R.string.exam_create_title));

        nextIV = (ImageView) customViewActioBar.findViewById(R.id.nextIV);
        prevIV = (ImageView) customViewActioBar.findViewById(R.id.prevIV);

        nextIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(rootView);
                checkExamSettings();
            }
        });

        prevIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to step one, which puts its own bar up again.
                hideKeyBoard(rootView);
                removeCurrentFragment();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMainActivity.setNavigationDrawerMode(false);
        populateViews();
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        if (rootView != null) {
            timeBoundTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isTimeBound = !isTimeBound;
                    updateToggles();
                }
            });
            negativeMarkingTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasNegativeMarking = !hasNegativeMarking;
                    updateToggles();
                }
            });
            negativeMarkingForAllTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isNegativeMarkingForAll = !isNegativeMarkingForAll;
                    updateToggles();
                }
            });
        }
    }

    /**
     * Shows each toggle's state and only the fields that apply: the minutes of a timed test, the
     * for-all choice of a test with negative marking, and the percentage when it is for all.
     */
    private void updateToggles() {
        setToggle(timeBoundTV, isTimeBound);
        setToggle(negativeMarkingTV, hasNegativeMarking);
        setToggle(negativeMarkingForAllTV, isNegativeMarkingForAll);
        testTimeLL.setVisibility(isTimeBound ? View.VISIBLE : View.GONE);
        negativeMarkingForAllLL.setVisibility(hasNegativeMarking ? View.VISIBLE : View.GONE);
        negativeMarkET.setVisibility(hasNegativeMarking && isNegativeMarkingForAll ? View.VISIBLE : View.GONE);
    }

    private static void setToggle(TextView toggle, boolean on) {
        toggle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                on ? R.drawable.checkmark_green_on : R.drawable.checkmark_green_off, 0);
    }

    /**
     * The first problem with the settings as a string resource, or 0 when they are complete: a
     * whole number of questions above 0; for a timed test, whole minutes above 0; for negative
     * marking for all questions, a percentage from 1 to 100. Fields that do not apply are not
     * checked.
     */
    static int validateExamSettings(String noOfQuestion, boolean timeBound, String testTime,
            boolean negativeMarking, boolean negativeMarkingForAll, String negativeMark) {
        if (toPositiveInt(noOfQuestion) <= 0) {
            return R.string.exam_enter_no_of_questions;
        }
        if (timeBound && toPositiveInt(testTime) <= 0) {
            return R.string.exam_enter_test_time;
        }
        if (negativeMarking && negativeMarkingForAll) {
            int mark = toPositiveInt(negativeMark);
            if (mark <= 0 || mark > 100) {
                return R.string.exam_enter_negative_mark;
            }
        }
        return 0;
    }

    /**
     * The trimmed text as a whole number, or -1 when it is empty or not one.
     */
    private static int toPositiveInt(String text) {
        if (!AppUtils.stringNotEmpty(text)) {
            return -1;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void checkExamSettings() {
        int problem = validateExamSettings(noOfQuestionET.getText().toString(), isTimeBound,
                testTimeET.getText().toString(), hasNegativeMarking, isNegativeMarkingForAll,
                negativeMarkET.getText().toString());
        if (problem != 0) {
            mMainActivity.alertShort(mMainActivity.getString(problem));
        } else {
            // Same end as step one's createExam: no request exists that stores an exam.
            mMainActivity.alertShort(mMainActivity.getString(R.string.exam_saving_unavailable));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyBoard(rootView);
        AppUtils.debug(TAG + " OnStop ");
    }
}
