package com.peltavio.fragments;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.SubjectSpinnerAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.Subject;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class, section and a from/to date range for the class attendance report: the second tab of
 * AttendanceSection, opening Attendance_Report_Student_List. With advanced attendance the report
 * is per subject, so a subject of the class section is chosen too. With the argument DAILY_SHEET
 * (second tab of DailySheet_Tab_Section) the range opens the daily report's student list.
 */
public class Attendence_Report_Filter extends Attendence_User_Filter {

	private TextView dateFromSelectorTV;
	private TextView dateToSelectorTV;
	private Spinner mSubjectSpinner;
	private String mSubjectID = "";

	@Override
	protected int getLayoutId() {
		return R.layout.peltavio_attendence_report_filter;
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (mRootView != null) {
			dateFromSelectorTV = (TextView) mRootView.findViewById(R.id.dateFromSelectorTV);
			dateToSelectorTV = (TextView) mRootView.findViewById(R.id.dateToSelectorTV);
			new OnDateSetOnView(mMainActivity, dateFromSelectorTV);
			new OnDateSetOnView(mMainActivity, dateToSelectorTV);
			mSubjectSpinner = (Spinner) mRootView.findViewById(R.id.subjectSpinner);
			mSubjectSpinner.setEnabled(false);
			mRootView.findViewById(R.id.subjectSpinnerFL).setVisibility(
					needsSubject() ? View.VISIBLE : View.GONE);
		}
	}

	/** Only the advanced report is per subject; the daily report never is. */
	private boolean needsSubject() {
		return MainActivity.hasAdvancedAttendance && !isDailySheet;
	}

	/**
	 * The message for the first wrong date, or null when the range can be sent. Both dates are
	 * yyyy-MM-dd, neither may lie after today, and from may not lie after to (one day, from = to,
	 * is a range).
	 */
	static String checkDateRange(String fromDate, String toDate) {
		if (!AppUtils.stringNotEmpty(fromDate)) {
			return "Select From Date";
		} else if (!AppUtils.stringNotEmpty(toDate)) {
			return "Select To Date";
		} else if (AppUtils.isGreaterThanCurrentDate(fromDate)) {
			return "From date can't be greater than current date";
		} else if (AppUtils.isGreaterThanCurrentDate(toDate)) {
			return "To date can't be greater than current date";
		} else if (AppUtils.compareDate(toDate, fromDate)) {
			return "From date can't be greater than To date";
		}
		return null;
	}

	@Override
	protected void onFilter() {
		String fromDate = dateFromSelectorTV.getText().toString().trim();
		String toDate = dateToSelectorTV.getText().toString().trim();
		String error = checkClassSection(mClassID, mClassSectionID);
		if (error == null && needsSubject()
				&& (!AppUtils.stringNotEmpty(mSubjectID) || "-1".equals(mSubjectID))) {
			error = "Select Subject";
		}
		if (error == null) {
			error = checkDateRange(fromDate, toDate);
		}
		if (error != null) {
			mMainActivity.alertShort(error);
			return;
		}
		AttendanceInfo info = chosenClassSection();
		info.setClassSectionSubjectId(needsSubject() ? mSubjectID : "");
		info.setFromDate(fromDate);
		info.setToDate(toDate);
		info.setSelectedDate(fromDate);
		if (isDailySheet) {
			mMainActivity.showDailyReportStudentList(info);
		} else {
			mMainActivity.showClassSectionStudentList(info);
		}
	}

	@Override
	protected void onSectionSelected() {
		mSubjectID = "";
		mSubjectSpinner.setAdapter(null);
		mSubjectSpinner.setEnabled(false);
		if (needsSubject()) {
			loadSubjectList(mClassSectionID);
		}
	}

	private void loadSubjectList(final String classSectionID) {
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		// Positional, as ApiCallLegacy.getSubjects reads them: user, user type, class section.
		final List<String> mData = new ArrayList<>();
		mData.add(mLoggedInUserID);
		mData.add(mLoggedInUserType);
		mData.add(classSectionID);
		mMainActivity.showLoaderWithText("Loading Subjects ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serverResponse = ApiCallLegacy.getSubjects(mData);
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						mMainActivity.alertShort("unable to load subjects");
					} else {
						final List<Subject> subjects = JSONParser.parseSubject(serverResponse);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (classSectionID.equals(mClassSectionID)) {
									populateSubjectSpinner(subjects);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Network error");
				}
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	private void populateSubjectSpinner(final List<Subject> subjects) {
		if (!isAdded()) {
			return;
		}
		if (subjects == null || subjects.isEmpty()) {
			mMainActivity.alertShort("No subjects found");
			return;
		}
		Subject placeholder = new Subject();
		placeholder.setSubjectID("-1");
		placeholder.setSubjectName("Select Subject");
		subjects.add(0, placeholder);
		mSubjectSpinner.setAdapter(new SubjectSpinnerAdapter(mMainActivity,
				R.layout.screen_search_user_spinner_item, subjects));
		mSubjectSpinner.setEnabled(true);
		mSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mSubjectID = subjects.get(position).getSubjectID();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
