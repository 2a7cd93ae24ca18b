/*
 * Loads the categories on a background thread once the activity exists and a student id was given,
 * parses them into mCategories and hands them to the main thread, where populateListAdapter shows
 * them or an empty-list message. The category request uses the logged-in user's id, not the
 * student's. The student's id is only copied into the Question built on a row tap, together with
 * that row's category id and name. The loader shown before the request is cancelled from the
 * worker thread after success or a caught failure.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Peltavio_CategorySpinnerAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Category;
import com.peltavio.bean.Question;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * The daily sheet categories (screen 46) for one student's report, the student's id coming as
 * the "id" string. Tapping a category opens the student's answers in it
 * (DailySheet_Report_QuestionAnswer).
 */
public class DailySheet_Report_Category extends AppBaseFragment {

	private View rootView;
	private ListView categoryList;
	private TextView errorTV;
	private ArrayList<Category> mCategories;
	private String studentID = "";
	private String loggedInUserID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_ds_report_category, container, false);
		loggedInUserID = MainActivity.getLoggedInUserId();
		if (getArguments() != null) {
			// A missing id leaves studentID empty, so onActivityCreated loads nothing and the list
			// stays blank with the error text hidden.
			studentID = getArguments().getString("id", "");
		}
		initViews();
		return rootView;
	}

	@Override
	protected void initViews() {
		if (rootView != null) {
			categoryList = (ListView) rootView.findViewById(R.id.categoryList);
			categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows exist only after populateListAdapter built the adapter from a non-empty
					// mCategories, so position indexes that same list.
					Category category = mCategories.get(position);
					Question question = new Question();
					question.setUserID(studentID);
					question.setCategoryID(category.getCategoryID());
					question.setCategoryName(category.getCategory());
					mMainActivity.showQAReport(question);
				}
			});
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			errorTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (AppUtils.stringNotEmpty(studentID)) {
			loadCategories();
		}
	}

	private void loadCategories() {
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		mMainActivity.showLoaderWithText("Loading Categories ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A blank body or the literal strings "404" or "500" count as failure and
					// leave mCategories unchanged.
					String serverResponse = ApiCallLegacy.getCategory(loggedInUserID);
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						mMainActivity.alertShort("Unable to load categories");
					} else {
						// Assigned on the worker thread; the posted runnable reads it only after
						// this assignment.
						mCategories = JSONParser.parseCategory(serverResponse);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								populateListAdapter();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to load categories");
				}
				// Reached after success and after a caught exception alike, so the loader never
				// stays up on a failed request.
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	@Override
	protected void populateListAdapter() {
		// The post can arrive after the view was torn down or the fragment removed; then no view
		// is touched.
		if (rootView == null || !isAdded()) {
			return;
		}
		if (mCategories != null && mCategories.size() > 0) {
			errorTV.setVisibility(View.GONE);
			categoryList.setAdapter(new Peltavio_CategorySpinnerAdapter(mMainActivity,
					R.layout.peltavio_ds_category_row, mCategories));
		} else {
			// Covers both a null list (never parsed) and an empty one.
			errorTV.setVisibility(View.VISIBLE);
			errorTV.setText("No daily sheet categories");
		}
	}
}
