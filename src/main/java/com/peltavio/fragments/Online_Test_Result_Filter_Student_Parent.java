/*
 * Lets a student or parent filter online test results by date range, subject and test type, and
 * hands the matching results to the activity for listing. When the host activity is created, two
 * background threads fetch test types and subjects. Each thread posts its parsed list back to the
 * main thread, where a placeholder goes in at index 0 and the spinner's selection listener copies
 * the chosen ID into a field. Tapping the filter button checks those fields and the two date
 * texts, then a third thread sends the six request values to the results call. A non-empty parsed
 * result goes to the activity's listing screen on the main thread, while server codes and empty
 * bodies end in a short alert and exceptions in an alert.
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
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.OnlineTestResult;
import com.peltavio.bean.Subject;
import com.peltavio.bean.TestType;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Online_Test_Result_Filter_Student_Parent extends AppBaseFragment {
	private static final String TAG = Online_Test_Result_Filter_Student_Parent.class.getSimpleName();
	private View mRootView;
	private TextView dateFromSelectorTV;
	private TextView dateToSelectorTV;
	/**
	 * Both start empty and are set once in onCreateView; loadSubjectList and loadTestResultFromApi
	 * stop before any network call while either is still empty.
	 */
	private String mLoggedInUserID = "";
	private String mLoggedInUserType = "";
	private Spinner mTestSpinner;
	private Spinner mSubjectSpinner;
	/**
	 * Hold the IDs of the current spinner selections. They stay empty until a selection arrives,
	 * and the index-0 placeholders carry "" for test type and "-1" for subject, both of which the
	 * filter checks reject.
	 */
	private String mTestTypeID = "";
	private String mSubjectID = "";
	private Button mFilterBtn;

	/**
	 * Factory that attaches the caller's bundle as the fragment's arguments.
	 */
	public static Online_Test_Result_Filter_Student_Parent newInstance(Bundle mBundle) {
		Online_Test_Result_Filter_Student_Parent f = new Online_Test_Result_Filter_Student_Parent();
		f.setArguments(mBundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mRootView = inflater.inflate(
				R.layout.online_test_result_filter_fargment_parent_student,
				null, true);
		// User ID and type are read only here, so a change of logged-in user is seen only when the
		// view is created again.
		mLoggedInUserID = MainActivity.getLoggedInUserId();
		mLoggedInUserType = mMainActivity.getUserType();
		initViews();
		return mRootView;
	}

	@Override
	protected void initViews() {
		// Guard keeps initViews from touching views when the layout has not been inflated.
		if (mRootView != null) {
			dateFromSelectorTV = (TextView) mRootView
					.findViewById(R.id.dateFromSelectorTV);
			dateToSelectorTV = (TextView) mRootView
					.findViewById(R.id.dateToSelectorTV);
			// attaches a date picker to each date field
			new OnDateSetOnView(mMainActivity, dateFromSelectorTV);
			new OnDateSetOnView(mMainActivity, dateToSelectorTV);
			mTestSpinner = (Spinner) mRootView.findViewById(R.id.testSpinner);
			mSubjectSpinner = (Spinner) mRootView
					.findViewById(R.id.subjectSpinner);
			mFilterBtn = (Button) mRootView.findViewById(R.id.filterBtn);
			// The button only starts the checks and the request; the spinners' listeners have
			// already stored the selected IDs in fields.
			mFilterBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadTestResultFromApi();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Test types and subjects load on separate threads, so either spinner may fill first;
		// tapping filter before both are filled fails the subject or test type check.
		loadTestType();
		loadSubjectList();
	}

	/**
	 * Prepends the placeholder to the given list itself, so spinner position i maps to
	 * mData.get(i): with server types [A, B], position 0 yields the placeholder's empty ID and
	 * position 2 yields B's ID.
	 */
	private void populateTestTypeSpinner(final List<TestType> mData) {
		TestType vs = new TestType("", "Select Test Type");
		mData.add(0, vs);
		TestTypeSpinnerAdapter mTestTypeSpinnerAdapter = new TestTypeSpinnerAdapter(
				mMainActivity, R.layout.screen_search_user_spinner_item, mData);
		mTestSpinner.setAdapter(mTestTypeSpinnerAdapter);
		mTestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mTestTypeID = mData.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Same pattern as the test type spinner, but the subject placeholder carries "-1", which
	 * loadTestResultFromApi rejects along with an empty ID.
	 */
	private void populateSubjectSpinner(final List<Subject> mData) {
		Subject vs = new Subject();
		vs.setSubjectID("-1");
		vs.setSubjectName("Select Subject");
		mData.add(0, vs);
		SubjectSpinnerAdapter mTestTypeSpinnerAdapter = new SubjectSpinnerAdapter(
				mMainActivity, R.layout.screen_search_user_spinner_item, mData);
		mSubjectSpinner.setAdapter(mTestTypeSpinnerAdapter);
		mSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mSubjectID = mData.get(position).getSubjectID();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	protected void removeCurrentFragment() {
		// Posting to the main looper lets any thread call this while onBackPressed still runs on
		// the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});

	}

	/**
	 * Fetches subjects for the logged-in user, sending the user ID at index 0 and the user type at
	 * index 1; missing user data is reported through AppUtils.error and stops before any network
	 * call.
	 */
	private void loadSubjectList() {
		if (!AppUtils.stringNotEmpty(mLoggedInUserID)) {
			AppUtils.error("LOGGED IN USER ID  MISSING");
			return;
		}
		if (!AppUtils.stringNotEmpty(mLoggedInUserType)) {
			AppUtils.error("LOGGED IN ID TYPE MISSING");
			return;
		}
		final List<String> mData = new ArrayList<>();
		mData.add(mLoggedInUserID);
		mData.add(mLoggedInUserType);

		if (mMainActivity.isNetWorkAvailble()) {
			mMainActivity.showLoaderWithText("Loading Subjects ...");
			// Network work runs off the main thread; only populateSubjectSpinner is posted back,
			// because it touches the spinner.
			new Thread(new Runnable() {

				public void run() {
					try {
						String serverResponse = ApiCallLegacy.getSubjects(mData);
						if (AppUtils.stringNotEmpty(serverResponse)) {
							// A response equal to "404" or "500" is treated as a failure code, not
							// parsed as JSON.
							if ("404".equals(serverResponse)) {
								mMainActivity.alertShort("unable to load subjects");
							} else if ("500".equals(serverResponse)) {
								mMainActivity.alertShort("unable to load subjects");
							} else {
								final List<Subject> mData = JSONParser.parseSubject(serverResponse);
								// A null or empty parse leaves the subject spinner without an
								// adapter, so mSubjectID stays empty and filtering stops at the
								// Select Subject alert.
								if (mData != null && mData.size() > 0) {
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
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
					// The loader is cancelled here after every path through the try, including the
					// exception path that has already cancelled it.
					mMainActivity.cancelLoaderWithText();
				}
			}).start();
		} else {
			mMainActivity.alertNoInternet();
		}
	}

	/**
	 * Unlike loadSubjectList, this needs no user data and shows no loader.
	 */
	private void loadTestType() {
		if (mMainActivity.isNetWorkAvailble()) {
			new Thread(new Runnable() {

				public void run() {
					try {
						String serverResponse = ApiCallLegacy.getTestType();
						if (AppUtils.stringNotEmpty(serverResponse)) {
							if ("404".equals(serverResponse)) {
								mMainActivity.alertShort("unable to load test type");
							} else if ("500".equals(serverResponse)) {
								mMainActivity.alertShort("unable to load test type");
							} else {
								final List<TestType> mTestTypeData = JSONParser
										.parseTestType(serverResponse);
								if (mTestTypeData != null
										&& serverResponse.length() > 0) {
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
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
			mMainActivity.alertNoInternet();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: user data, both dates present,
	 * subject, test type, neither date after today, dates not equal, compareDate, then the day
	 * span.
	 */
	private void loadTestResultFromApi() {
		if (mMainActivity.isNetWorkAvailble()) {
			final String fromDatetxt = dateFromSelectorTV.getText().toString()
					.trim();
			final String toDatetxt = dateToSelectorTV.getText().toString()
					.trim();
			if (!AppUtils.stringNotEmpty(mLoggedInUserID)) {
				AppUtils.error("MISSING LOGIN ID");
				return;
			}

			if (!AppUtils.stringNotEmpty(mLoggedInUserType)) {
				AppUtils.error("MISSING LOGIN TYPE ID");
				return;
			}

			if (!AppUtils.stringNotEmpty(fromDatetxt)) {
				mMainActivity.alertLong("Select From Date");
				return;
			}
			if (!AppUtils.stringNotEmpty(toDatetxt)) {
				mMainActivity.alertLong("Select To Date");
				return;
			}
			if (!AppUtils.stringNotEmpty(mSubjectID) || mSubjectID.equals("-1")) {
				mMainActivity.alertLong("Select Subject");
				return;
			}
			if (!AppUtils.stringNotEmpty(mTestTypeID)) {
				mMainActivity.alertLong("Select Test Type");
				return;
			}
			if (AppUtils.isGreaterThanCurrentDate(fromDatetxt)) {
				mMainActivity
						.alertShort("From date can't be greater than current date");
				return;
			}
			if (AppUtils.isGreaterThanCurrentDate(toDatetxt)) {
				mMainActivity
						.alertShort("To date can't be greater than current date");
				return;
			}
			if (toDatetxt.equals(fromDatetxt)) {
				mMainActivity
						.alertShort("From date , to date can't be same");
				return;

			}
			// A false result ends the request here with no alert from this method.
			if (!AppUtils.compareDate(dateFromSelectorTV.getText().toString(), dateToSelectorTV.getText().toString())) {
				return;
			}
			// The span must be 1 to 30 days as counted by getNoOfDay: a count of 30 passes, while
			// 0 or 31 shows the 30-day dialog.
			long no = AppUtils.getNoOfDay(fromDatetxt, toDatetxt);
			if (no <= 0 || no > 30) {
				mMainActivity
						.alertDialog(
								"30 days", "You can view result of 30 days range.");
				return;
			}
			mMainActivity.showLoaderWithText("Processing...Please Wait...");
			// getResults reads these values by position, so inserting or reordering an entry
			// shifts every later field.
			final List<String> mData = new ArrayList<>();
			mData.add(mLoggedInUserID);// 0
			mData.add(mLoggedInUserType);// 1
			mData.add(fromDatetxt);// 2
			mData.add(toDatetxt);// 3
			mData.add(mSubjectID);// 4
			mData.add(mTestTypeID);// 5
			new Thread(new Runnable() {
				public void run() {
					try {
						String serverResponse = ApiCallLegacy.getResults(mData);
						if (AppUtils.stringNotEmpty(serverResponse)) {
							// The loader is cancelled before the body is inspected and again after
							// the try.
							mMainActivity.cancelLoaderWithText();
							if ("404".equals(serverResponse)) {
								mMainActivity
										.alertShort("unable to load results");
							} else if ("500".equals(serverResponse)) {
								mMainActivity
										.alertShort("unable to load results");
							} else {
								final List<OnlineTestResult> results = JSONParser
										.parseResult(serverResponse);
								// An empty parsed list shows the no-record dialog instead of
								// opening an empty listing.
								if (results != null && results.size() > 0) {
									showResultScreen(results);
								} else {
									mMainActivity
											.alertDialog("NO RECORD",
													"No record found with current filter. try changing filter");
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
					mMainActivity.cancelLoaderWithText();
				}

			}).start();
		} else {
			mMainActivity.alertNoInternet();
		}

	}
	/**
	 * Opening the listing screen is posted to the main looper because this runs on the request
	 * thread.
	 */
	private void showResultScreen(final List<OnlineTestResult> results) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mMainActivity
						.show_Peltavio_Online_Test_Result_Listing(results);
			}
		});
		
	}
	
}
