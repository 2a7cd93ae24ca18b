/*
 * Fetches the online tests assigned to the logged-in user and lists them, and tapping a row opens
 * that test's info screen through the main activity. onCreateView reads the user id and binds the
 * views, then onActivityCreated starts the fetch only when that id is non-empty. A worker thread
 * calls the API and treats an empty body or the bodies "404" and "500" as failures, which show a
 * short alert. Otherwise it parses the body into mQuestions and posts populateListAdapter to the
 * main looper. The adapter reads mQuestions directly, so the list shows whatever that field holds
 * at draw time.
 */
package com.peltavio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Question;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class Online_Question_Type extends AppBaseFragment {

	private static final String TAG = Online_Question_Type.class
			.getSimpleName();

	private View mRootView;

	private LayoutInflater mInflater;

	private ListView mQuestionTypeLV;

	private TextView mErrorTV;

	/**
	 * Written by the worker thread in loadOnlineQuestionTypeFromApi and read by the adapter; null
	 * until a response has been parsed.
	 */
	private ArrayList<Question> mQuestions;
	
	/**
	 * Starts empty, so the fetch in onActivityCreated is skipped unless onCreateView found a
	 * logged-in user id.
	 */
	private String mLoggedInUserID=""; 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AppUtils.debug(TAG + " onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AppUtils.debug(TAG + " onDetach");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppUtils.debug(TAG + " onDestroyView");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AppUtils.debug(TAG + " onCreateView");

		mRootView = inflater.inflate(
				R.layout.peltavio_online_test_question_type_screen, container,
				false);
		mLoggedInUserID=MainActivity.getLoggedInUserId();
		// Kept for the adapter, which inflates its rows with this inflater.
		mInflater = LayoutInflater.from(mMainActivity);
		initViews();

		return mRootView;

	}
	@Override
	protected void initViews() {

		if (mRootView != null) {

			mQuestionTypeLV = (ListView) mRootView
					.findViewById(R.id.questionTypeLV);

			mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView runs before this callback, so the views exist by the time the fetch result
		// is posted back.
		if (AppUtils.stringNotEmpty(mLoggedInUserID)){
			loadOnlineQuestionTypeFromApi(mLoggedInUserID);
		}
			

	}

	@Override
	protected void populateListAdapter() {
		if (mRootView != null) {

			// A null or empty parse result shows the error text; the list view itself is not
			// touched in that case.
			if (mQuestions != null && mQuestions.size() > 0) {

				mErrorTV.setVisibility(View.GONE);

				// The adapter holds no copy of the data; getCount and getView read mQuestions each
				// time.
				mQuestionTypeLV
						.setAdapter(new QuestionTypeAdpter());

			} else {

				mErrorTV.setVisibility(View.VISIBLE);

				mErrorTV.setText("No test assigned");

			}

		}
	}

	@Override
	protected void removeCurrentFragment() {
		// Posted to the main looper so this can be called from any thread; the activity's back
		// handling runs on a later main-thread pass.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});

	}

	class QuestionTypeAdpter extends BaseAdapter {

		public QuestionTypeAdpter() {

		}

		@Override
		public int getCount() {

			return mQuestions.size();
		}

		@Override
		public Object getItem(int position) {

			return mQuestions.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Question mQuestion = mQuestions.get(position);
			ViewHolder viewHolder;

			// Only newly inflated rows get a ViewHolder; a recycled row reuses the holder stored
			// in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.peltavio_online_test_question_type_screen_row,
						null, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A null element skips the text update, so a recycled row keeps the text from its
			// previous position.
			if (mQuestion != null) {

				viewHolder.questionTitleTV.setText(mQuestion.getTestName());
				
				viewHolder.infoTV.setText("No of questions : "+mQuestion.getTestNoOfQuestions() + " | " + 
										  "Time : "+mQuestion.getTestTimeDuration());

			}

			// The listener is replaced on every bind so a recycled row opens the test for its
			// current position, not its old one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMainActivity.showPeltavio_Online_Test_Info_Fragment(mQuestion.getTestInformationID());
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds the row's text views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static class ViewHolder {
		TextView questionTitleTV;
		TextView infoTV;

		public ViewHolder(View v) {

			questionTitleTV = (TextView) v
					.findViewById(R.id.questionTitleTV);

			infoTV = (TextView) v.findViewById(R.id.infoTV);

		}

	}
	
	private void loadOnlineQuestionTypeFromApi(final String user_id) {
		// Without a network the thread is never started; only the no_internet alert is shown.
		if (mMainActivity.isNetWorkAvailble()) {

			mMainActivity.showLoader();

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						
						String serverResponse=ApiCallLegacy.getTestQuestionList(user_id);
						
						// An empty response counts as a failure too; the loader is cancelled in
						// this branch, the error branches and the catch.
						if (AppUtils.stringNotEmpty(serverResponse)) {

							mMainActivity.cancelLoader();

							if (serverResponse.equals("404")) {
								
								mMainActivity
								.alertShort("unable to retrieve questions");
								
							} else if (serverResponse.equals("500")) {
								
								mMainActivity
								.alertShort("unable to retrieve questions");
								
							} else {
								
								// Parsing runs on the worker thread; only the adapter update is
								// posted to the main looper.
								mQuestions=JSONParser.parseTestQuestionTypeList(serverResponse);
								
								new Handler(Looper.getMainLooper())
										.post(new Runnable() {

											@Override
											public void run() {
												populateListAdapter();
											}
										});

							}

						} else {
							mMainActivity.cancelLoader();
							mMainActivity
									.alertShort("unable to retrieve questions");
						}

					} catch (Exception e) {
						// Any exception from the call or the parse ends in the same alert as a
						// failed response.
						e.printStackTrace();
						mMainActivity.cancelLoader();
						mMainActivity
								.alertShort("unable to retrieve questions");
					}

				}
			}).start();

		} else {
			mMainActivity.alertShort(mMainActivity
					.getString(R.string.no_internet));
		}

	}
}
