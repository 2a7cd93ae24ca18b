/*
 * Builds a filter screen for online test results: the user picks a test type, a class, a section,
 * a subject and a from/to date, then the matching results are requested and handed to the main
 * activity. Test types and classes load when the activity is created. Choosing a class loads its
 * sections, and choosing a section loads its subjects. Each load runs the API call on a new
 * background thread and posts the spinner update back to the main looper. The chosen IDs live in
 * string fields that the listeners reset and overwrite, and the filter button reads them when it
 * validates the form and builds the results request.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.SubjectSpinnerAdapter;
import com.peltavio.adapter.TestTypeSpinnerAdapter;
import com.peltavio.adapter.Peltavio_ClassSpinnerAdapter;
import com.peltavio.adapter.Peltavio_SectionSpinnerAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Class;
import com.peltavio.bean.OnlineTestResult;
import com.peltavio.bean.Section;
import com.peltavio.bean.Subject;
import com.peltavio.bean.TestType;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AppBaseFragment, which supplies mMainActivity; every network check, loader, alert and
 * screen change here goes through it.
 */
public class Online_Test_Result_Filter extends AppBaseFragment {

    private static final String TAG = Online_Test_Result_Filter.class.getCanonicalName();

    /**
     * View references are bound in initViews and stay null until onCreateView has inflated the
     * layout.
     */
    private Spinner mClassSpinner;
    private Spinner mSectionSpinner;
    private Spinner mTestSpinner;
    private Spinner mSubjectSpinner;
    private TextView dateFromSelectorTV;
    private TextView dateToSelectorTV;
    private Button mFilterBtn;

    private View mRootView;

    /**
     * Replaced on each class load; a "Select Class" placeholder sits at index 0, so spinner
     * positions equal list indexes.
     */
    private ArrayList<Class> mPeltavioClasses;
    private Peltavio_ClassSpinnerAdapter mClassSpinnerAdapter;
    /**
     * Assigned on the main thread in loadSectionList's posted runnable, just before
     * populateSectionSpinner reads it.
     */
    private ArrayList<Section> mPeltavioSections;
    private Peltavio_SectionSpinnerAdapter mSectionSpinnerAdapter;

    /**
     * Selection IDs; an empty string means nothing chosen. A class selection clears the section
     * and subject IDs, and a section selection clears the subject ID, so stale child choices from
     * an earlier parent are never sent.
     */
    private String mClassID = "";
    private String mClassSectionID = "";
    private String mSectionID = "";
    private String mSchoolID = "";
    /**
     * Set in onCreateView; class, subject and result requests are skipped or refused while either
     * of these two is empty.
     */
    private String mLoggedInUserID = "";
    private String mLoggedInUserType = "";
    /**
     * Stays empty while the test-type placeholder (id "") is selected, which the filter validation
     * rejects.
     */
    private String mTestTypeID = "";
    /**
     * Holds "-1" while the subject placeholder is selected; the filter treats both "-1" and empty
     * as no subject.
     */
    private String mSubjectID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root argument is null, so the attach flag has no effect and the inflated layout
        // itself is returned.
        mRootView = inflater.inflate(R.layout.online_test_result_filter_fargment, null, true);
        // The user ID is read from a static getter on MainActivity, while the user type comes from
        // the fragment's activity instance.
        mLoggedInUserID = MainActivity.getLoggedInUserId();
        mLoggedInUserType = mMainActivity.getUserType();
        // Must run after mRootView is assigned; initViews does nothing if the root is null.
        initViews();
        return mRootView;
    }


    @Override
    protected void initViews() {
        if (mRootView != null) {
            mClassSpinner = (Spinner) mRootView.findViewById(R.id.classSpinner);
            mSectionSpinner = (Spinner) mRootView.findViewById(R.id.sectionSpinner);
            mTestSpinner = (Spinner) mRootView.findViewById(R.id.testSpinner);
            mSubjectSpinner = (Spinner) mRootView.findViewById(R.id.subjectSpinner);
            dateFromSelectorTV = (TextView) mRootView.findViewById(R.id.dateFromSelectorTV);
            dateToSelectorTV = (TextView) mRootView.findViewById(R.id.dateToSelectorTV);
            // The created objects are not kept; the chosen dates are later read back from the
            // TextViews' text in loadTestResultFromApi.
            new OnDateSetOnView(mMainActivity, dateFromSelectorTV);
            new OnDateSetOnView(mMainActivity, dateToSelectorTV);
            mFilterBtn = (Button) mRootView.findViewById(R.id.filterBtn);
            // All validation happens on click, so the form can be filled in any order.
            mFilterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadTestResultFromApi();
                }
            });
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The two loads start only after the views are bound in onCreateView; they run on separate
        // threads and may finish in either order.
        super.onActivityCreated(savedInstanceState);
        loadTestType();
        loadClassList();
    }

    /**
     * Inserts the placeholder into the caller's list itself, so the listener can index mData with
     * the spinner position directly. For example, two server types become three rows, and row 0
     * gives an empty ID.
     */
    private void populateTestTypeSpinner(List<TestType> mData) {
        TestType vs = new TestType("","Select Test Type");
        mData.add(0, vs);
        TestTypeSpinnerAdapter mTestTypeSpinnerAdapter = new TestTypeSpinnerAdapter(mMainActivity, R.layout.screen_search_user_spinner_item, mData);
        mTestSpinner.setAdapter(mTestTypeSpinnerAdapter);
        mTestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the placeholder at position 0 sets mTestTypeID back to an empty string.
                mTestTypeID = mData.get(position).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Same scheme as the test-type spinner, but the placeholder's subject ID is "-1" rather than
     * empty.
     */
    private void populateSubjectSpinner(List<Subject> mData) {
        Subject vs = new Subject();
        vs.setSubjectID("-1") ;
        vs.setSubjectName("Select Subject") ;
        mData.add(0, vs);
        SubjectSpinnerAdapter mTestTypeSpinnerAdapter = new SubjectSpinnerAdapter(mMainActivity, R.layout.screen_search_user_spinner_item, mData);
        mSubjectSpinner.setAdapter(mTestTypeSpinnerAdapter);
        mSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A later section choice resets this to "" without rebuilding the subject spinner.
                mSubjectID = mData.get(position).getSubjectID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Does nothing for a null or empty list, so the spinner stays disabled as loadClassList left
     * it. The scan for an existing "-1" entry keeps the placeholder from being inserted twice if
     * the same list is populated again. For example, three parsed classes become four rows, with
     * "Select Class" at 0.
     */
    private void populateClassSpinner() {
        if (mPeltavioClasses != null && mPeltavioClasses.size() > 0) {
            // Add the "Select Class" placeholder only if it is not already in the list
            boolean temp = false;
            for (Class v_c : mPeltavioClasses) {
                if (v_c.getClassID().equals("-1")) {
                    temp = true;
                }
            }
            if (!temp) {
                Class vc = new Class();
                vc.setClassID("-1");
                vc.setClassName("Select Class");
                vc.setSchoolID("-2");
                mPeltavioClasses.add(0, vc);
            }
            // Re-enables the spinner that loadClassList disabled before starting its request.
            mClassSpinner.setEnabled(true);
            mClassSpinnerAdapter = new Peltavio_ClassSpinnerAdapter(mMainActivity, R.layout.screen_search_user_spinner_item, mPeltavioClasses);
            mClassSpinner.setAdapter(mClassSpinnerAdapter);
            mClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing the section, class-section and subject IDs here means the old
                    // section and subject cannot be sent with a newly chosen class.
                    if (mPeltavioClasses != null && mPeltavioClasses.size() > 0) {
                        mClassID = mPeltavioClasses.get(position).getClassID();
                        mSchoolID = mPeltavioClasses.get(position).getSchoolID();
                        mClassSectionID = "";
                        mSectionID = "";
                        mSubjectID = "";
                        AppUtils.info("Class ID:- " + mClassID);
                        AppUtils.info("School ID:- " + mSchoolID);
                        AppUtils.info("Class Name:- " + mPeltavioClasses.get(position).getClassName());
                        // Choosing the placeholder gives "-1", so no section request is made; the
                        // old section list stays in its spinner but its IDs are already cleared.
                        if (AppUtils.stringNotEmpty(mClassID)
                                && AppUtils.stringNotEmpty(mLoggedInUserID)
                                && !mClassID.equals("-1")) {
                            loadSectionList(mClassID, mLoggedInUserID);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Unlike the class spinner, no duplicate check is needed: each section load assigns a freshly
     * parsed list, so it gets exactly one placeholder. The placeholder's IDs are empty strings.
     */
    private void populateSectionSpinner() {
        if (mPeltavioSections != null && mPeltavioSections.size() > 0) {
            Section vs = new Section();
            vs.setSectionID("");
            vs.setClassSectionID("");
            vs.setSectionName("Select Section");
            mPeltavioSections.add(0, vs);
            mSectionSpinner.setEnabled(true);
            mSectionSpinnerAdapter = new Peltavio_SectionSpinnerAdapter(mMainActivity, R.layout.screen_search_user_spinner_item, mPeltavioSections);
            mSectionSpinner.setAdapter(mSectionSpinnerAdapter);
            mSectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The placeholder yields an empty class-section ID, which skips the subject
                    // request below.
                    mClassSectionID = mPeltavioSections.get(position).getClassSectionID();
                    // Cleared before any reload so a subject from the previous section cannot pass
                    // validation.
                    mSubjectID = "";
                    mSectionID = mPeltavioSections.get(position).getSectionID();
                    if (AppUtils.stringNotEmpty(mClassSectionID)) {
                        loadSubjectList();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Disables the class spinner and shows a loader, then runs the request off the main thread. A
     * response body of "404" or "500" is treated as an error status, and anything else non-empty
     * is parsed as class data.
     */
    private void loadClassList() {
        if (mMainActivity.isNetWorkAvailble()) {
            mClassSpinner.setEnabled(false);
            mMainActivity.showLoaderWithText("Loading Classes ...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the user ID or type is empty, no request is made, but the loader is still
                    // cancelled after this block.
                    if (AppUtils.stringNotEmpty(mLoggedInUserID) && AppUtils.stringNotEmpty(mLoggedInUserType)) {
                        try {
                            String serverResponse = ApiCallLegacy.getClass(mLoggedInUserID);
                            if (AppUtils.stringNotEmpty(serverResponse)) {
                                if ("404".equals(serverResponse)) {
                                    mMainActivity.alertShort("unable to find class");
                                } else if ("500".equals(serverResponse)) {
                                    mMainActivity.alertShort("unable to find class");
                                } else {
                                    // The field is replaced on the worker thread, and the spinner
                                    // is rebuilt later on the main thread through the Handler
                                    // post.
                                    mPeltavioClasses = null;
                                    mPeltavioClasses = JSONParser.parseClasses(serverResponse);
                                    // Spinner and adapter changes must happen on the UI thread, so
                                    // the rebuild is posted to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            populateClassSpinner();
                                        }
                                    });
                                }
                            } else {
                                mMainActivity.alertShort("unable to load class");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mMainActivity.alertShort("Network error");
                            mMainActivity.cancelLoaderWithText();
                        }
                    }
                    // Runs after success, an error status or a caught exception, so the loader is
                    // dismissed on every path through run.
                    mMainActivity.cancelLoaderWithText();
                }
            }).start();
        } else {
            // With no network, the spinner is never disabled and no loader is shown.
            mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
        }
    }

    /**
     * Disables the section spinner before any check, so with an empty class ID or no network it
     * stays disabled until a later successful load.
     */
    private void loadSectionList(final String class_id, final String user_id) {
        mSectionSpinner.setEnabled(false);
        if (AppUtils.stringNotEmpty(class_id)) {
            if (mMainActivity.isNetWorkAvailble()) {
                mMainActivity.showLoaderWithText("Loading Sections ...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String serverResponse = ApiCallLegacy.getSection(class_id);
                            if (AppUtils.stringNotEmpty(serverResponse)) {
                                if ("404".equals(serverResponse)) {
                                    mMainActivity.alertShort("unable to load sections");
                                } else if ("500".equals(serverResponse)) {
                                    mMainActivity.alertShort("unable to load sections");
                                } else {
                                    // Kept in a local final and assigned to mPeltavioSections only
                                    // inside the posted runnable, so the field and the spinner
                                    // change together on the main thread.
                                    final ArrayList<Section> sections = JSONParser.parseSections(serverResponse);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPeltavioSections = sections;
                                            populateSectionSpinner();
                                        }
                                    });
                                }
                            } else {
                                mMainActivity.alertShort("unable to load section");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mMainActivity.alertShort("Network error");
                            mMainActivity.cancelLoaderWithText();
                        }
                        // Dismisses the loader on every path, including after the catch block has
                        // already cancelled it.
                        mMainActivity.cancelLoaderWithText();
                    }
                }).start();
            } else {
                mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
            }
        }
    }

    /**
     * Reports a missing user ID or type only to the log. Otherwise it requests subjects with a
     * list built in this fixed order: user ID, user type, class-section ID.
     */
    private void loadSubjectList() {
        if (!AppUtils.stringNotEmpty(mLoggedInUserID)) {
            AppUtils.error("LOGGED IN USER ID  MISSING");
        } else if(!AppUtils.stringNotEmpty(mLoggedInUserType)) {
            AppUtils.error("LOGGED IN ID TYPE MISSING");
        } else {
            final List<String> mData = new ArrayList<>();
            mData.add(mLoggedInUserID);
            mData.add(mLoggedInUserType);
            mData.add(mClassSectionID);
            if(mMainActivity.isNetWorkAvailble()) {
                mMainActivity.showLoaderWithText("Loading Subjects ...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String serverResponse = ApiCallLegacy.getSubjects(mData);
                            if(AppUtils.stringNotEmpty(serverResponse)) {
                                if("404".equals(serverResponse)) {
                                    mMainActivity.alertShort("unable to load subjects");
                                } else if("500".equals(serverResponse)) {
                                    mMainActivity.alertShort("unable to load subjects");
                                } else {
                                    // This local shadows the request list above. A null or empty
                                    // result posts nothing, so the spinner keeps its earlier
                                    // subjects while mSubjectID stays "".
                                    final List<Subject> mData = JSONParser.parseSubject(serverResponse);
                                    if(mData != null && mData.size() > 0) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                populateSubjectSpinner(mData);
                                            }
                                        });
                                    }
                                }
                            } else {
                                mMainActivity.alertShort("unable to load subjects");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mMainActivity.alertShort("Network error");
                            mMainActivity.cancelLoaderWithText();
                        }
                        mMainActivity.cancelLoaderWithText();
                    }
                }).start();
            } else {
                mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
            }
        }
    }

    /**
     * Unlike the other loads, this one shows no loader and disables no spinner. The post condition
     * checks the raw response length rather than the parsed list size, so an empty parsed list
     * still produces a spinner holding only the placeholder.
     */
    private void loadTestType() {
        if(mMainActivity.isNetWorkAvailble()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCallLegacy.getTestType();
                        if(AppUtils.stringNotEmpty(serverResponse)) {
                            if("404".equals(serverResponse)) {
                                mMainActivity.alertShort("unable to load test type");
                            } else if("500".equals(serverResponse)) {
                                mMainActivity.alertShort("unable to load test type");
                            } else {
                                final List<TestType> mTestTypeData = JSONParser.parseTestType(serverResponse);
                                if(mTestTypeData != null && serverResponse.length() > 0) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                                populateTestTypeSpinner(mTestTypeData);
                                        }
                                    });
                                }
                            }
                        } else {
                            mMainActivity.alertShort("unable to load test type");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mMainActivity.alertShort("Network error");
                    }
                }
            }).start();
        } else {
            mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
        }
    }

    @Override
    protected void removeCurrentFragment() {

    }

    /**
     * Checks run in order and the first failure stops the chain. Missing login ID or type is only
     * logged, while missing form fields produce alerts. Class and section are not checked, so
     * their placeholder values "-1" and "" can reach the request. If compareDate returns false,
     * the chain ends without any message.
     */
    private void loadTestResultFromApi() {
        if(mMainActivity.isNetWorkAvailble()) {
            // The "to" text is final because it is read when the request list is built; both dates
            // are trimmed before the empty checks.
            String fromDatetxt = dateFromSelectorTV.getText().toString().trim();
            final String toDatetxt = dateToSelectorTV.getText().toString().trim();
            if(!AppUtils.stringNotEmpty(mLoggedInUserID)) {
                AppUtils.error("MISSING LOGIN ID");
            } else if(!AppUtils.stringNotEmpty(mLoggedInUserType)) {
                AppUtils.error("MISSING LOGIN TYPE ID");
            } else if(!AppUtils.stringNotEmpty(fromDatetxt)) {
                mMainActivity.alertLong("Select From Date");
            } else if(!AppUtils.stringNotEmpty(toDatetxt)) {
                mMainActivity.alertLong("Select To Date");
            } else if(!AppUtils.stringNotEmpty(mSubjectID) || mSubjectID.equals("-1")) {
                mMainActivity.alertLong("Select Subject");
            } else if(!AppUtils.stringNotEmpty(mTestTypeID)) {
                mMainActivity.alertLong("Select Test Type");
            } else if(AppUtils.isGreaterThanCurrentDate(fromDatetxt)) {
                mMainActivity.alertShort("From date can't be greater than current date");
            }else if(AppUtils.isGreaterThanCurrentDate(toDatetxt)) {
                mMainActivity.alertShort("To date can't be greater than current date");
            }else if(toDatetxt.equals(fromDatetxt)) {
                mMainActivity.alertShort("From date , to date can't be same");
            }else if(AppUtils.compareDate(dateFromSelectorTV.getText().toString() ,dateToSelectorTV.getText().toString())) {

                // Only a count from 1 to 30 sends the request. For example, if getNoOfDay returns
                // 31, the "30 days" dialog is shown instead.
                long no = AppUtils.getNoOfDay(fromDatetxt,toDatetxt);
                if(no > 0 && no<=30) {

                    mMainActivity.showLoaderWithText("Processing...Please Wait...");
                    // The request parameters go in this fixed order: user ID, user type, from
                    // date, to date, subject, test type, class, class-section.
                    final List<String> mData = new ArrayList<>();
                    mData.add(mLoggedInUserID);
                    mData.add(mLoggedInUserType);
                    mData.add(fromDatetxt);
                    mData.add(toDatetxt);
                    mData.add(mSubjectID);
                    mData.add(mTestTypeID);
                    mData.add(mClassID);
                    mData.add(mClassSectionID);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String serverResponse = ApiCallLegacy.getResults(mData);
                                if(AppUtils.stringNotEmpty(serverResponse)) {
                                    // The loader is dismissed before the response is interpreted,
                                    // so alerts and the result screen appear without it.
                                    mMainActivity.cancelLoaderWithText();
                                    if("404".equals(serverResponse)) {
                                        mMainActivity.alertShort("unable to load results");
                                    } else if("500".equals(serverResponse)) {
                                        mMainActivity.alertShort("unable to load results");
                                    } else {
                                        List<OnlineTestResult> results = JSONParser.parseResult(serverResponse);
                                        if(results != null && results.size() > 0) {
                                            // This runs on the worker thread, so showResultScreen
                                            // posts the screen change to the main looper.
                                            showResultScreen(results);
                                        } else {
                                            // A successful response that parses to a null or empty
                                            // list gets a dialog rather than an empty result
                                            // screen.
                                            mMainActivity.alertDialog("NO RECORD", "No record found with current filter. try changing filter");
                                        }
                                    }
                                } else {
                                    mMainActivity.cancelLoaderWithText();
                                    mMainActivity.alertShort("unable to load results");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mMainActivity.cancelLoaderWithText();
                                mMainActivity.alertShort("unable to load results");
                            }
                            // Runs on every path as a final dismissal, even where an earlier
                            // branch has already cancelled the loader.
                            mMainActivity.cancelLoaderWithText();
                        }
                    }).start();
                } else {
                    mMainActivity.alertDialog("30 days","You can view result of 30 days range.");
                }
            }
        }
    }

    /**
     * Moves the hand-off of the parsed results onto the main thread, since it is called from the
     * request thread.
     */
    private void showResultScreen(final List<OnlineTestResult> results) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.show_Peltavio_Online_Test_Result_Listing(results);
            }
        });
    }
}
