/*
 * Loads one day's daily sheet answers for the logged-in parent on a background thread and shows
 * them through Peltavio_DS_QA_Adapter, or a no-sheet message. mDate is the shared state. It starts
 * from the argument or today, is rewritten whenever the date view's text changes, and each change
 * starts a new load. Each request keeps the date it was made for in a final local, which the
 * main-thread callback compares with mDate before storing the answers.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Peltavio_DS_QA_Adapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Question;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * A parent's view of the children's daily sheet on one day (screen 37), from the drawer (today)
 * or from a daily sheet notification (that day, the String under "serialize_object"). Picking
 * another day loads that day.
 */
public class DailySheet_Report_Parent extends AppBaseFragment {

	private View rootView;
	private TextView dateSelectorTV;
	private ListView reportList;
	private TextView errorTV;
	private ArrayList<Question> mAnswers;
	private String loggedInUserID = "";
	private String mDate = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_ds_report_parent, container, false);
		loggedInUserID = MainActivity.getLoggedInUserId();
		if (getArguments() != null) {
			// Under this key the argument is a date string; absent or empty falls back to
			// AppUtils.getCurrentDate(), so the view always starts with a date.
			mDate = getArguments().getString("serialize_object", "");
		}
		if (!AppUtils.stringNotEmpty(mDate)) {
			mDate = AppUtils.getCurrentDate();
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
		if (rootView != null) {
			reportList = (ListView) rootView.findViewById(R.id.reportList);
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			errorTV.setVisibility(View.GONE);
			dateSelectorTV = (TextView) rootView.findViewById(R.id.dateSelectorTV);
			// Set before the TextWatcher is attached, so this first text starts no load;
			// onActivityCreated makes the first load instead.
			dateSelectorTV.setText(mDate);
			new OnDateSetOnView(mMainActivity, dateSelectorTV);
			// The picker writes the chosen day into the view; each new day is loaded.
			dateSelectorTV.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Trimmed and compared with mDate, so writing the same day again does not
					// reload.
					String date = s.toString().trim();
					if (!date.equals(mDate)) {
						mDate = date;
						loadReport();
					}
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadReport();
	}

	private void loadReport() {
		// Without a logged-in user no request is made and the list keeps its current state.
		if (!AppUtils.stringNotEmpty(loggedInUserID)) {
			return;
		}
		// mDate already holds the picked day here, while the list keeps whatever it showed before.
		if (AppUtils.isGreaterThanCurrentDate(mDate)) {
			mMainActivity.alertShort("Future date not allowed");
			return;
		}
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		// Frozen so the worker and the posted runnable use the day of this request even if mDate
		// changes meanwhile.
		final String date = mDate;
		mMainActivity.showLoaderWithText("Loading Daily Sheet ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Example: picking day A then day B starts two threads; if A's reply comes
					// last, its callback finds mDate equal to B and discards it.
					String serverResponse = ApiCallLegacy.getDailyRoutineListForParent(loggedInUserID, date);
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						// A blank body or the literal "404" or "500" counts as failure; mAnswers
						// and the list stay as they were.
						mMainActivity.alertShort("Unable to retrieve the daily sheet");
					} else {
						final ArrayList<Question> answers = JSONParser.parseDailyRoutineAllReportForAStudent(serverResponse);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// An answer for a day no longer chosen is dropped.
								if (date.equals(mDate)) {
									mAnswers = answers;
									populateListAdapter();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to retrieve the daily sheet");
				}
				// Runs after success and after a caught exception, from the worker thread.
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	@Override
	protected void populateListAdapter() {
		if (rootView == null || !isAdded()) {
			return;
		}
		if (mAnswers != null && mAnswers.size() > 0) {
			errorTV.setVisibility(View.GONE);
			// Made visible again because an earlier empty day hid the list.
			reportList.setVisibility(View.VISIBLE);
			reportList.setAdapter(new Peltavio_DS_QA_Adapter(mMainActivity, mAnswers));
		} else {
			// Hidden so a previous day's rows do not remain under the message.
			reportList.setVisibility(View.GONE);
			errorTV.setVisibility(View.VISIBLE);
			errorTV.setText("No daily sheet on this day");
		}
	}
}
