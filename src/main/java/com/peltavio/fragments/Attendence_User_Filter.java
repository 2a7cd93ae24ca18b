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
import com.peltavio.adapter.Peltavio_ClassSpinnerAdapter;
import com.peltavio.adapter.Peltavio_SectionSpinnerAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.Class;
import com.peltavio.bean.Section;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * Class, section and date for taking day attendance: the first tab of AttendanceSection when
 * neither advanced attendance nor periods are on. The choice opens TakeAttendance. With the
 * argument DAILY_SHEET set, the same choice opens the daily sheet's student list instead (first
 * tab of DailySheet_Tab_Section).
 * Attendence_Report_Filter and TimeTable_Section reuse its class → section chain.
 */
public class Attendence_User_Filter extends AppBaseFragment {

	/** Boolean argument: the filter serves the daily sheet rather than attendance. */
	public static final String DAILY_SHEET = "daily_sheet";

	protected View mRootView;
	protected Spinner mClassSpinner;
	protected Spinner mSectionSpinner;
	private TextView dateSelectorTV;

	private ArrayList<Class> mClasses;
	private ArrayList<Section> mSections;

	/** The current spinner choices; "" (or the class placeholder's "-1") means none yet. */
	protected String mClassID = "";
	protected String mSectionID = "";
	protected String mClassSectionID = "";
	protected String mLoggedInUserID = "";
	protected String mLoggedInUserType = "";
	protected boolean isDailySheet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(getLayoutId(), container, false);
		isDailySheet = getArguments() != null
				&& getArguments().getBoolean(DAILY_SHEET, false);
		mLoggedInUserID = MainActivity.getLoggedInUserId();
		mLoggedInUserType = mMainActivity.getUserType();
		initViews();
		return mRootView;
	}

	protected int getLayoutId() {
		return R.layout.peltavio_attendence_user_filter;
	}

	@Override
	protected void initViews() {
		if (mRootView != null) {
			mClassSpinner = (Spinner) mRootView.findViewById(R.id.classSpinner);
			mSectionSpinner = (Spinner) mRootView.findViewById(R.id.sectionSpinner);
			mClassSpinner.setEnabled(false);
			mSectionSpinner.setEnabled(false);

			// Only this screen's own layout has the single date; the day starts at today.
			dateSelectorTV = (TextView) mRootView.findViewById(R.id.dateSelectorTV);
			if (dateSelectorTV != null) {
				new OnDateSetOnView(mMainActivity, dateSelectorTV);
				dateSelectorTV.setText(AppUtils.getCurrentDate());
			}

			Button filterBtn = (Button) mRootView.findViewById(R.id.filterBtn);
			filterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFilter();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadClassList();
	}

	/**
	 * The message for the first missing or wrong choice, or null when attendance can be opened
	 * for that class section and day.
	 */
	static String checkDayChoice(String classID, String classSectionID, String date) {
		String error = checkClassSection(classID, classSectionID);
		if (error != null) {
			return error;
		} else if (!AppUtils.stringNotEmpty(date)) {
			return "Select Date";
		} else if (AppUtils.isGreaterThanCurrentDate(date)) {
			return "Future date not allowed";
		}
		return null;
	}

	/** "Select Class" / "Select Section" while either is missing, else null. */
	static String checkClassSection(String classID, String classSectionID) {
		if (!AppUtils.stringNotEmpty(classID) || "-1".equals(classID)) {
			return "Select Class";
		} else if (!AppUtils.stringNotEmpty(classSectionID)) {
			return "Select Section";
		}
		return null;
	}

	/** The chosen class section, as the screens opened from here read it. */
	protected AttendanceInfo chosenClassSection() {
		AttendanceInfo info = new AttendanceInfo();
		info.setClassID(mClassID);
		info.setSectionID(mSectionID);
		info.setClassSectionID(mClassSectionID);
		info.setSchoolID(mMainActivity.getSchoolID());
		info.setTeacherID(mLoggedInUserID);
		info.setUserTypeID(mLoggedInUserType);
		return info;
	}

	protected void onFilter() {
		String date = dateSelectorTV.getText().toString().trim();
		String error = checkDayChoice(mClassID, mClassSectionID, date);
		if (error != null) {
			mMainActivity.alertShort(error);
			return;
		}
		AttendanceInfo info = chosenClassSection();
		info.setSelectedDate(date);
		if (isDailySheet) {
			mMainActivity.showDailyRoutineUserListFragment(info);
		} else {
			mMainActivity.showAttedenceFragment(info);
		}
	}

	/** The class list request; TimeTable_Section asks for the time table's classes instead. */
	protected String requestClasses() throws Exception {
		return ApiCallLegacy.getClass(mLoggedInUserID);
	}

	/** The section list request of a class. */
	protected String requestSections(String classID) throws Exception {
		return ApiCallLegacy.getSection(classID);
	}

	/** Called on the main thread once a real section is chosen. */
	protected void onSectionSelected() {
	}

	private void loadClassList() {
		if (!AppUtils.stringNotEmpty(mLoggedInUserID)) {
			AppUtils.error("LOGGED IN USER ID MISSING");
		} else if (mMainActivity.isNetWorkAvailble()) {
			mMainActivity.showLoaderWithText("Loading Classes ...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String serverResponse = requestClasses();
						// The Apache request gives the HTTP status as the body when it is not 200.
						if (!AppUtils.stringNotEmpty(serverResponse)
								|| "404".equals(serverResponse)
								|| "500".equals(serverResponse)) {
							mMainActivity.alertShort("unable to load class");
						} else {
							final ArrayList<Class> classes = JSONParser.parseClasses(serverResponse);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									populateClassSpinner(classes);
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
		} else {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
		}
	}

	private void populateClassSpinner(ArrayList<Class> classes) {
		if (!isAdded()) {
			return;
		}
		if (classes == null || classes.isEmpty()) {
			mMainActivity.alertShort("No classes found");
			return;
		}
		mClasses = classes;
		Class placeholder = new Class();
		placeholder.setClassID("-1");
		placeholder.setClassName("Select Class");
		mClasses.add(0, placeholder);
		mClassSpinner.setAdapter(new Peltavio_ClassSpinnerAdapter(mMainActivity,
				R.layout.screen_search_user_spinner_item, mClasses));
		mClassSpinner.setEnabled(true);
		mClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String classID = mClasses.get(position).getClassID();
				if (classID == null || classID.equals(mClassID)) {
					return;
				}
				// A new class drops the section chosen for the earlier one.
				mClassID = classID;
				clearSection();
				if (!"-1".equals(classID)) {
					loadSectionList(classID);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void clearSection() {
		mSectionID = "";
		mClassSectionID = "";
		mSections = null;
		mSectionSpinner.setAdapter(null);
		mSectionSpinner.setEnabled(false);
	}

	private void loadSectionList(final String classID) {
		if (mMainActivity.isNetWorkAvailble()) {
			mMainActivity.showLoaderWithText("Loading Sections ...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String serverResponse = requestSections(classID);
						if (!AppUtils.stringNotEmpty(serverResponse)
								|| "404".equals(serverResponse)
								|| "500".equals(serverResponse)) {
							mMainActivity.alertShort("unable to load sections");
						} else {
							final ArrayList<Section> sections = JSONParser.parseSections(serverResponse);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// A class changed again meanwhile keeps its own sections.
									if (classID.equals(mClassID)) {
										populateSectionSpinner(sections);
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
		} else {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
		}
	}

	private void populateSectionSpinner(ArrayList<Section> sections) {
		if (!isAdded()) {
			return;
		}
		if (sections == null || sections.isEmpty()) {
			mMainActivity.alertShort("No sections found");
			return;
		}
		mSections = sections;
		Section placeholder = new Section();
		placeholder.setSectionID("");
		placeholder.setClassSectionID("");
		placeholder.setSectionName("Select Section");
		mSections.add(0, placeholder);
		mSectionSpinner.setAdapter(new Peltavio_SectionSpinnerAdapter(mMainActivity,
				R.layout.screen_search_user_spinner_item, mSections));
		mSectionSpinner.setEnabled(true);
		mSectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Section section = mSections.get(position);
				mSectionID = section.getSectionID() == null ? "" : section.getSectionID();
				mClassSectionID = section.getClassSectionID() == null ? "" : section.getClassSectionID();
				if (AppUtils.stringNotEmpty(mClassSectionID)) {
					onSectionSelected();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
