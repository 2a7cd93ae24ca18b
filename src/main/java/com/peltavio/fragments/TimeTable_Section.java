package com.peltavio.fragments;

import com.peltavio.R;
import com.peltavio.api.ApiCallLegacy;

/**
 * Staff choose the class and section whose time table to see (screen 39, types 3, 4 and 7). The
 * classes and sections come from the time table's own lists; the choice goes to
 * MainActivity.showTimeTable, which opens TimeTable_Fragment_For_Teacher.
 */
public class TimeTable_Section extends Attendence_User_Filter {

	@Override
	protected int getLayoutId() {
		return R.layout.peltavio_time_table_filter;
	}

	@Override
	protected String requestClasses() throws Exception {
		return ApiCallLegacy.getClassForTimeTable(mLoggedInUserID, mLoggedInUserType);
	}

	@Override
	protected String requestSections(String classID) throws Exception {
		return ApiCallLegacy.getSectionForTimetable(classID, mLoggedInUserID);
	}

	@Override
	protected void onFilter() {
		String error = checkClassSection(mClassID, mClassSectionID);
		if (error != null) {
			mMainActivity.alertShort(error);
		} else {
			mMainActivity.showTimeTable(chosenClassSection());
		}
	}
}
