/*
 * Shows a student's answers between the dates in two picker views. initViews fills the range from
 * the arguments, onActivityCreated runs the first load, and the filter button runs it again.
 * loadReport validates the range with Attendence_Report_Filter.checkDateRange, then fetches and
 * parses on a worker thread and posts the result back. mRequestSeq numbers the requests so that
 * only the latest one's answers reach mAnswers and the list. The category and table buttons hand
 * over to MainActivity screens.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.adapter.Peltavio_DS_QA_Adapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.Question;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * One student's daily sheet answers over a date range (screen 35, the AttendanceInfo under
 * "serialize_object" gives the student and the range or day it opens with). The range can be
 * changed; the report can also be read per category or as the all-category table.
 */
public class DailySheet_Report_ByDateRange extends AppBaseFragment {

	private View rootView;
	private TextView dateFromSelectorTV;
	private TextView dateToSelectorTV;
	private ListView reportList;
	private TextView errorTV;
	private AttendanceInfo mStudent;
	private ArrayList<Question> mAnswers;
	/**
	 * Incremented on the main thread for each request. Example: the filter is tapped twice, giving
	 * requests 1 and 2; if request 1 finishes last, 1 != 2 and its result is dropped.
	 */
	private int mRequestSeq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_ds_report_by_date_range, container, false);
		if (getArguments() != null) {
			mStudent = (AttendanceInfo) getArguments().getSerializable("serialize_object");
		}
		initViews();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMainActivity.setActionBarTitle(getString(R.string.daily_sheet));
	}

	@Override
	protected void initViews() {
		if (rootView == null) {
			return;
		}
		dateFromSelectorTV = (TextView) rootView.findViewById(R.id.dateFromSelectorTV);
		dateToSelectorTV = (TextView) rootView.findViewById(R.id.dateToSelectorTV);
		new OnDateSetOnView(mMainActivity, dateFromSelectorTV);
		new OnDateSetOnView(mMainActivity, dateToSelectorTV);
		reportList = (ListView) rootView.findViewById(R.id.reportList);
		errorTV = (TextView) rootView.findViewById(R.id.errorTV);
		errorTV.setVisibility(View.GONE);

		if (mStudent != null) {
			// A single day (showPerDayDailyReport without a range) opens as the range of that day.
			String from = firstNotEmpty(mStudent.getFromDate(), mStudent.getSelectedDate(), AppUtils.getCurrentDate());
			dateFromSelectorTV.setText(from);
			dateToSelectorTV.setText(firstNotEmpty(mStudent.getToDate(), from));
		}

		rootView.findViewById(R.id.filterBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadReport();
			}
		});
		rootView.findViewById(R.id.categoryBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStudent != null) {
					mMainActivity.showCategoryScreen(mStudent.getUserID());
				}
			}
		});
		rootView.findViewById(R.id.tableBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.showDailyRoutineAllReport();
			}
		});
	}

	/**
	 * Returns the first argument that is not empty, or "" when all of them are empty.
	 */
	private static String firstNotEmpty(String... values) {
		for (String value : values) {
			if (AppUtils.stringNotEmpty(value)) {
				return value;
			}
		}
		return "";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mStudent != null) {
			loadReport();
		}
	}

	private void loadReport() {
		// Without a student ID there is nothing to query, and no message is shown.
		if (mStudent == null || !AppUtils.stringNotEmpty(mStudent.getUserID())) {
			return;
		}
		final String fromDate = dateFromSelectorTV.getText().toString().trim();
		final String toDate = dateToSelectorTV.getText().toString().trim();
		// A non-null result is the message to show, and the request is not sent.
		String error = Attendence_Report_Filter.checkDateRange(fromDate, toDate);
		if (error != null) {
			mMainActivity.alertShort(error);
			return;
		}
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		mMainActivity.showLoaderWithText("Loading Report...");
		final int request = ++mRequestSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serverResponse = ApiCallLegacy.getDailyRoutineListWithDateRange(
							mStudent.getUserID(), fromDate, toDate);
					// A response equal to "404" or "500" counts as a failure, the same as an empty
					// one.
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						mMainActivity.alertShort("Unable to connect server");
					} else {
						final ArrayList<Question> answers = JSONParser.parseDailyRoutineAllReportForAStudent(serverResponse);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (request != mRequestSeq) {
									return;
								}
								mAnswers = answers;
								populateListAdapter();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to connect server");
				}
				// Reached after either branch and after a caught exception.
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	@Override
	protected void populateListAdapter() {
		// Results may arrive after the view is gone, and nothing is drawn then.
		if (rootView == null || !isAdded()) {
			return;
		}
		if (mAnswers != null && mAnswers.size() > 0) {
			errorTV.setVisibility(View.GONE);
			reportList.setVisibility(View.VISIBLE);
			// A new adapter is built on each load, so the list shows only the latest range.
			reportList.setAdapter(new Peltavio_DS_QA_Adapter(mMainActivity, mAnswers));
		} else {
			reportList.setVisibility(View.GONE);
			errorTV.setVisibility(View.VISIBLE);
			errorTV.setText("No Report Found");
		}
	}
}
