/*
 * Loads the class section passed as "attendence" through the student fragment's byDay and show,
 * and keeps the grouped days in mDays so a tapped row maps back to its period. When editing is
 * allowed, a tap fetches the assignable subjects once and caches them. It then lists them in a
 * dialog, and a chosen subject is saved by a request whose success reloads the whole time table.
 * Every request runs on its own thread and posts its result to the main looper.
 */
package com.peltavio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.Privilege;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.TimeTable;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The time table of the class section chosen in TimeTable_Section (screen 34, AttendanceInfo
 * under "attendence"). Staff who may edit the time table (the school admin, or feature 8 with
 * edit) tap a period to put a subject in it: the admin picks among all the class section's
 * subjects with their teachers, a teacher among the subjects they teach there.
 */
public class TimeTable_Fragment_For_Teacher extends AppBaseFragment {

	/**
	 * canEdit grants editing for a privilege with this feature id whose IsEdit is "Y".
	 */
	private static final String TIME_TABLE_FEATURE = "8";

	private View rootView;
	private ExpandableListView timeTableELV;
	private TextView errorTV;
	private AttendanceInfo mClassSection;
	/**
	 * Replaced only on the main thread, in the same step that rebuilds the adapter from the same
	 * list, so a tap's group and child positions index it directly.
	 */
	private List<List<TimeTable>> mDays = new ArrayList<>();
	/**
	 * Null until the first non-empty fetch, then reused for every later tap while the fragment
	 * lives.
	 */
	private ArrayList<TimeTable> mSubjects;
	private String loggedInUserID = "";
	private String loggedInUserType = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_time_table, container, false);
		loggedInUserID = MainActivity.getLoggedInUserId();
		loggedInUserType = mMainActivity.getUserType();
		if (getArguments() != null) {
			// Without this argument mClassSection stays null and onActivityCreated loads nothing.
			mClassSection = (AttendanceInfo) getArguments().getSerializable("attendence");
		}
		initViews();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMainActivity.setActionBarTitle(getString(R.string.time_table));
	}

	@Override
	protected void initViews() {
		if (rootView != null) {
			timeTableELV = (ExpandableListView) rootView.findViewById(R.id.timeTableELV);
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			errorTV.setVisibility(View.GONE);
			timeTableELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
						int childPosition, long id) {
					if (canEdit()) {
						chooseSubject(mDays.get(groupPosition).get(childPosition));
					}
					// The click is reported as handled whether or not editing is allowed.
					return true;
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mClassSection != null) {
			loadTimeTable();
		}
	}

	/** The school admin always; other staff with the edit right of the time table feature. */
	private boolean canEdit() {
		// Type "3" edits without any privilege lookup.
		if ("3".equals(loggedInUserType)) {
			return true;
		}
		ProfileDetails profile = mMainActivity.getProfileDetails();
		// A missing profile or privilege list means no edit right; the scan stops at the first
		// match.
		if (profile != null && profile.getUserPrivileges() != null) {
			for (Privilege privilege : profile.getUserPrivileges()) {
				if (TIME_TABLE_FEATURE.equals(privilege.getFeatureID())
						&& "Y".equals(privilege.getIsEdit())) {
					return true;
				}
			}
		}
		return false;
	}

	private void loadTimeTable() {
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		// The load request carries only the class, section and school ids.
		final TimeTable request = new TimeTable();
		request.setClassID(mClassSection.getClassID());
		request.setClassSectionID(mClassSection.getClassSectionID());
		request.setSchoolID(mClassSection.getSchoolID());
		mMainActivity.showLoaderWithText("Loading Time Table ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serverResponse = ApiCallLegacy.getTimeTableForTeacher(request);
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						mMainActivity.alertShort("Unable to load the time table");
					} else {
						final List<List<TimeTable>> days = TimeTable_Fragment_For_Student.byDay(
								JSONParser.parseTimeTable(serverResponse));
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (isAdded()) {
									// Assigned together with the new adapter, so a later tap
									// cannot index an older list.
									mDays = days;
									TimeTable_Fragment_For_Student.show(timeTableELV, errorTV, days);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to load the time table");
				}
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	/** The subjects are fetched once, at the first tap. */
	private void chooseSubject(final TimeTable period) {
		// A cached list skips the request; it is not refreshed after a save.
		if (mSubjects != null) {
			showSubjectDialog(period);
			return;
		}
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		// Positional, as showSubjectsAsPerTeacher / showTimeTableSubject read them.
		final List<String> mData = new ArrayList<>();
		mData.add(loggedInUserID);
		mData.add(mClassSection.getClassSectionID());
		mData.add(loggedInUserType);
		mMainActivity.showLoaderWithText("Loading Subjects ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Type "3" asks showSubjectsAsPerTeacher and every other type asks
					// showTimeTableSubject, both with the same three-item list.
					String serverResponse = "3".equals(loggedInUserType)
							? ApiCallLegacy.showSubjectsAsPerTeacher(mData)
							: ApiCallLegacy.showTimeTableSubject(mData);
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						mMainActivity.alertShort("Unable to load subjects");
					} else {
						final ArrayList<TimeTable> subjects = JSONParser.parseTimeTableSubjects(serverResponse);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// An empty or null result leaves mSubjects null, so the next tap
								// asks the server again.
								if (subjects == null || subjects.isEmpty()) {
									mMainActivity.alertShort("No subjects to choose from");
								} else if (isAdded()) {
									mSubjects = subjects;
									showSubjectDialog(period);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to load subjects");
				}
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	private void showSubjectDialog(final TimeTable period) {
		// Entries are built in mSubjects order, so the dialog's which indexes mSubjects directly.
		String[] names = new String[mSubjects.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = TimeTable_Fragment_For_Student.describe(mMainActivity, mSubjects.get(i));
		}
		new AlertDialog.Builder(mMainActivity)
				.setTitle(period.getDay() + ", " + getString(R.string.tt_period, period.getPeriodNumber()))
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveSubject(period, mSubjects.get(which));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void saveSubject(TimeTable period, TimeTable subject) {
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		// Combines the logged-in user, the period's time table ids and number, and the chosen
		// subject's subject and teacher ids.
		final TimeTable request = new TimeTable();
		request.setUserID(loggedInUserID);
		request.setUserTypeID(loggedInUserType);
		request.setTimeTableID(period.getTimeTableID());
		request.setTimeTableDetailsID(period.getTimeTableDetailsID());
		request.setPeriodNumber(period.getPeriodNumber());
		request.setSubjectID(subject.getSubjectID());
		request.setTeacherID(subject.getTeacherID());
		mMainActivity.showLoaderWithText("Saving ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean saved = false;
				try {
					String serverResponse = ApiCallLegacy.addSubjectInTimeTable(request);
					// The save counts only when the reply is non-empty and its parsed success
					// status is "1"; an exception leaves saved false.
					saved = AppUtils.stringNotEmpty(serverResponse)
							&& "1".equals(JSONParser.parseSuccessStatus(serverResponse));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Closed before the reload, which opens its own loader.
				mMainActivity.cancelLoaderWithText();
				if (saved) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (isAdded()) {
								// The whole time table is fetched again, which rebuilds mDays and
								// the list rather than patching one row.
								loadTimeTable();
							}
						}
					});
				} else {
					mMainActivity.alertShort("Unable to save the time table");
				}
			}
		}).start();
	}
}
