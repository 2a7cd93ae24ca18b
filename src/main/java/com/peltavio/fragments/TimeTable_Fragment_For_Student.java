/*
 * Fetches the logged-in user's periods on a worker thread, choosing the parent or student request
 * by user type. It groups them by day and binds them on the main thread to an expandable list with
 * every day expanded. byDay, show and describe are static and use no fragment state, so
 * TimeTable_Fragment_For_Teacher reuses them.
 */
package com.peltavio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.TimeTable;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The time table of a student's class section (screen 38): the student's own, or for a parent
 * (type 6) the child's. Days are groups, their periods the rows. TimeTable_Fragment_For_Teacher
 * shows a class section's time table the same way.
 */
public class TimeTable_Fragment_For_Student extends AppBaseFragment {

	/**
	 * Map keys shared by the row maps and the adapter: a day header fills text1 from NAME, and a
	 * period row fills text1 from NAME and text2 from DETAIL.
	 */
	private static final String NAME = "name";
	private static final String DETAIL = "detail";

	private View rootView;
	private ExpandableListView timeTableELV;
	private TextView errorTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_time_table, container, false);
		initViews();
		return rootView;
	}

	@Override
	protected void initViews() {
		if (rootView != null) {
			timeTableELV = (ExpandableListView) rootView.findViewById(R.id.timeTableELV);
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			errorTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadTimeTable();
	}

	private void loadTimeTable() {
		final String userID = MainActivity.getLoggedInUserId();
		final boolean isParent = "6".equals(mMainActivity.getUserType());
		// With no user id nothing is requested, and the list stays as inflated with the error text
		// hidden.
		if (!AppUtils.stringNotEmpty(userID)) {
			return;
		}
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		mMainActivity.showLoaderWithText("Loading Time Table ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serverResponse = isParent ? ApiCallLegacy.getTimeTableForParent(userID)
							: ApiCallLegacy.getTimeTableForStudent(userID);
					// An empty reply or a body of exactly "404" or "500" counts as failure, and
					// nothing is bound.
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						mMainActivity.alertShort("Unable to load the time table");
					} else {
						final List<List<TimeTable>> days = byDay(JSONParser.parseTimeTable(serverResponse));
						// Parsing and grouping stay on the worker; only the binding is posted,
						// because views may be touched only on the main thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// The fragment may be gone by the time the request ends, and then
								// its views are no longer shown.
								if (isAdded()) {
									show(timeTableELV, errorTV, days);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to load the time table");
				}
				// Runs on every path, so the loader is closed even after an exception. On success
				// it may close before the posted bind runs.
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	/**
	 * The periods grouped by day: days in the order they first come, each day's periods in the
	 * order they come. A null list gives no days.
	 */
	static List<List<TimeTable>> byDay(List<TimeTable> periods) {
		// LinkedHashMap keeps first-seen order: periods Mon1, Tue1, Mon2 give [[Mon1, Mon2],
		// [Tue1]]. Days are keyed by their exact string.
		Map<String, List<TimeTable>> days = new LinkedHashMap<>();
		if (periods != null) {
			for (TimeTable period : periods) {
				List<TimeTable> day = days.get(period.getDay());
				if (day == null) {
					day = new ArrayList<>();
					days.put(period.getDay(), day);
				}
				day.add(period);
			}
		}
		return new ArrayList<>(days.values());
	}

	/** Binds the days to the list, or says that there is no time table. */
	static void show(ExpandableListView list, TextView errorTV, List<List<TimeTable>> days) {
		// A null or empty parse reaches here as an empty list and shows the message instead of the
		// list.
		if (days.isEmpty()) {
			list.setVisibility(View.GONE);
			errorTV.setVisibility(View.VISIBLE);
			errorTV.setText("No time table");
			return;
		}
		errorTV.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		list.setAdapter(adapterFor(list.getContext(), days));
		for (int i = 0; i < days.size(); i++) {
			list.expandGroup(i);
		}
	}

	private static SimpleExpandableListAdapter adapterFor(Context context, List<List<TimeTable>> days) {
		List<Map<String, String>> groups = new ArrayList<>();
		List<List<Map<String, String>>> children = new ArrayList<>();
		for (List<TimeTable> day : days) {
			Map<String, String> group = new HashMap<>();
			// byDay creates a day list only when it adds a period to it, so get(0) always exists.
			group.put(NAME, day.get(0).getDay());
			groups.add(group);
			List<Map<String, String>> rows = new ArrayList<>();
			for (TimeTable period : day) {
				Map<String, String> row = new HashMap<>();
				row.put(NAME, context.getString(R.string.tt_period, period.getPeriodNumber()));
				row.put(DETAIL, describe(context, period));
				rows.add(row);
			}
			children.add(rows);
		}
		return new SimpleExpandableListAdapter(context,
				groups, android.R.layout.simple_expandable_list_item_1, new String[]{NAME},
				new int[]{android.R.id.text1},
				children, android.R.layout.simple_list_item_2, new String[]{NAME, DETAIL},
				new int[]{android.R.id.text1, android.R.id.text2});
	}

	/** "Subject (Teacher)", the subject alone, or a dash for a free period. */
	static String describe(Context context, TimeTable period) {
		// The subject is checked first, so a period with a teacher but no subject is still shown
		// as free. Subject "Maths" with no teacher gives "Maths"; with teacher "A" it gives "Maths
		// (A)".
		if (!AppUtils.stringNotEmpty(period.getSubjectName())) {
			return context.getString(R.string.tt_free);
		}
		if (!AppUtils.stringNotEmpty(period.getTeacherName())) {
			return period.getSubjectName();
		}
		return period.getSubjectName() + " (" + period.getTeacherName() + ")";
	}
}
