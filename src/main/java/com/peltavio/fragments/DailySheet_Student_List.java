/*
 * Loads the present students of mClassSection's day on a background thread into mStudents and
 * lists them as multi-choice rows labelled with roll number and name. Ticks live only in the
 * ListView's checked positions. getSelectedStudents maps those positions back onto mStudents by
 * index, and the add, entries, notify and select-all actions all read the selection from there.
 * The select-all icon is recomputed after each row tap, each select-all toggle and each load.
 * Adding an entry and showing entries hand a built bean to MainActivity, while notifying parents
 * posts the ticked ids to the server from a worker thread.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.DailyRoutine;
import com.peltavio.util.AppUtils;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The students present in a class section on one day (screen 33, from the daily sheet tab's
 * filter, AttendanceInfo under "attendence"). The teacher ticks students and adds a daily sheet
 * entry for all of them, opens one student's entries of that day, or tells the ticked students'
 * parents that their daily sheet was filled in.
 */
public class DailySheet_Student_List extends AppBaseFragment {

	private View rootView;
	private ListView studentList;
	private TextView errorTV;
	private TextView selectAllTV;
	private AttendanceInfo mClassSection;
	private ArrayList<AttendanceInfo> mStudents;
	private String loggedInUserID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_ds_student_list, container, false);
		loggedInUserID = MainActivity.getLoggedInUserId();
		if (getArguments() != null) {
			// May stay null when the argument is missing; then the date label keeps its layout
			// text and no students are loaded.
			mClassSection = (AttendanceInfo) getArguments().getSerializable("attendence");
		}
		initViews();
		return rootView;
	}

	@Override
	protected void initViews() {
		if (rootView != null) {
			TextView dateTV = (TextView) rootView.findViewById(R.id.dateTV);
			if (mClassSection != null) {
				dateTV.setText(mClassSection.getSelectedDate());
			}
			studentList = (ListView) rootView.findViewById(R.id.studentList);
			// Multiple choice makes the ListView keep per-position ticks, which
			// getCheckedItemPositions later returns.
			studentList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The ListView toggles the tick itself on a tap in this mode; only the
					// select-all icon needs refreshing.
					updateSelectAll();
				}
			});
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			errorTV.setVisibility(View.GONE);

			selectAllTV = (TextView) rootView.findViewById(R.id.selectAllTV);
			selectAllTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with 5 rows and 3 ticked, 3 < 5 gives true and all rows are ticked;
					// with all 5 ticked it gives false and all are cleared. With no rows the loop
					// does nothing.
					boolean check = getSelectedStudents().size() < studentList.getCount();
					for (int i = 0; i < studentList.getCount(); i++) {
						studentList.setItemChecked(i, check);
					}
					updateSelectAll();
				}
			});

			((Button) rootView.findViewById(R.id.addBtn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addDailySheet();
				}
			});
			((Button) rootView.findViewById(R.id.entriesBtn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showEntries();
				}
			});
			((Button) rootView.findViewById(R.id.notifyBtn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyParents();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mClassSection != null) {
			loadStudentList();
		}
	}

	private void updateSelectAll() {
		// The count > 0 test keeps an empty list from showing the icon as all ticked, since 0 ==
		// 0.
		boolean all = studentList.getCount() > 0
				&& getSelectedStudents().size() == studentList.getCount();
		selectAllTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				all ? R.drawable.ic_cb_squre_on : R.drawable.ic_cb_squre_off, 0);
	}

	/** The ticked students, in list order. */
	private ArrayList<AttendanceInfo> getSelectedStudents() {
		ArrayList<AttendanceInfo> selected = new ArrayList<>();
		// Positions line up with mStudents because the adapter's names are built from mStudents in
		// the same order; positions never touched read as false.
		SparseBooleanArray checked = studentList.getCheckedItemPositions();
		if (mStudents != null && checked != null) {
			for (int i = 0; i < mStudents.size(); i++) {
				if (checked.get(i)) {
					selected.add(mStudents.get(i));
				}
			}
		}
		return selected;
	}

	private void addDailySheet() {
		// An empty selection stops here, before any bean is built.
		ArrayList<AttendanceInfo> selected = getSelectedStudents();
		if (selected.isEmpty()) {
			mMainActivity.alertShort("Select students");
			return;
		}
		ArrayList<String> userIDs = new ArrayList<>();
		for (AttendanceInfo student : selected) {
			userIDs.add(student.getUserID());
		}
		DailyRoutine routine = new DailyRoutine();
		routine.setTeacherID(loggedInUserID);
		routine.setSelectedUserIDList(userIDs);
		// Not null-checked: a non-empty selection needs mStudents, which is loaded only when
		// mClassSection was set.
		routine.setSelectedDate(mClassSection.getSelectedDate());
		// Current device time with the seconds fixed to zero, e.g. 14:07:32 becomes "14:07:00";
		// Locale.US keeps ASCII digits.
		routine.setTime(new SimpleDateFormat("HH:mm:00", Locale.US).format(new Date()));
		mMainActivity.addDailyRoutineFragment(routine);
	}

	private void showEntries() {
		ArrayList<AttendanceInfo> selected = getSelectedStudents();
		// Exactly one student is required; none and two or more both get this alert.
		if (selected.size() != 1) {
			mMainActivity.alertShort("Select one student to see the entries");
			return;
		}
		mMainActivity.show_Peltavio_DS_Show_After_Adding_Fragment_For_Teacher(entriesOf(selected.get(0)));
	}

	/** The student and day DailySheet_Entries lists. */
	private AttendanceInfo entriesOf(AttendanceInfo student) {
		// A new bean is filled rather than editing mClassSection or the list entry. It combines
		// the student's id and name with the section's class, section and class-section ids and
		// the day.
		AttendanceInfo info = new AttendanceInfo();
		info.setUserID(student.getUserID());
		info.setUserName(student.getUserName());
		info.setClassID(mClassSection.getClassID());
		info.setSectionID(mClassSection.getSectionID());
		info.setClassSectionID(mClassSection.getClassSectionID());
		info.setSelectedDate(mClassSection.getSelectedDate());
		return info;
	}

	private void notifyParents() {
		ArrayList<AttendanceInfo> selected = getSelectedStudents();
		if (selected.isEmpty()) {
			mMainActivity.alertShort("Select students");
			return;
		}
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		// Sent as the array's JSON text, one string element per ticked student in list order.
		final JSONArray studentIDs = new JSONArray();
		for (AttendanceInfo student : selected) {
			studentIDs.put(student.getUserID());
		}
		mMainActivity.showLoaderWithText("Notifying parents ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serverResponse = ApiCallLegacy.sendNotificationToParent(
							studentIDs.toString(), loggedInUserID);
					// Success needs a non-empty body whose parsed success status is "1"; any other
					// status, or an exception while calling or parsing, shows the failure alert.
					if (AppUtils.stringNotEmpty(serverResponse)
							&& "1".equals(JSONParser.parseSuccessStatus(serverResponse))) {
						mMainActivity.alertShort("Parents notified");
					} else {
						mMainActivity.alertShort("Unable to notify parents");
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to notify parents");
				}
				// Cancelled from the worker thread after either outcome.
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	private void loadStudentList() {
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		mMainActivity.showLoaderWithText("Loading Students ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The whole section bean is passed, so the request is built from its class,
					// section and date.
					String serverResponse = ApiCallLegacy.getPresentStudentList(mClassSection);
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						// mStudents is left as it was and nothing is posted, so the list and
						// select-all icon are not refreshed.
						mMainActivity.alertShort("Unable to retrieve students");
					} else {
						// Same answer shape as the present students of a date range.
						mStudents = JSONParser.parsePresentStudentWithRange(serverResponse);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								populateListAdapter();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to retrieve students");
				}
				// Runs after success and after a caught exception alike.
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	@Override
	protected void populateListAdapter() {
		// The posted runnable may run after the view was destroyed or the fragment removed; then
		// nothing is touched.
		if (rootView == null || !isAdded()) {
			return;
		}
		if (mStudents != null && mStudents.size() > 0) {
			errorTV.setVisibility(View.GONE);
			ArrayList<String> names = new ArrayList<>();
			for (AttendanceInfo student : mStudents) {
				// The roll number is prefixed only when non-empty, e.g. roll "7" gives "7. "
				// followed by the name; otherwise the name alone.
				names.add(AppUtils.stringNotEmpty(student.getRollNumber())
						? student.getRollNumber() + ". " + student.getUserName()
						: student.getUserName());
			}
			studentList.setAdapter(new ArrayAdapter<>(mMainActivity,
					android.R.layout.simple_list_item_multiple_choice, names));
		} else {
			errorTV.setVisibility(View.VISIBLE);
			errorTV.setText("No students present on this day");
		}
		// Called on both branches so the icon matches the list just shown, including an empty one.
		updateSelectAll();
	}
}
