/*
 * Shows a student's or parent's online test results in a list and opens a per-question breakdown
 * when a row is tapped. When the host activity is created, a background thread fetches results for
 * the logged-in user ID and type into mResults. It then posts populateListAdapter to the main
 * thread, which either attaches ResultAdapter or shows a no-test message. A row tap starts a
 * second thread that fetches the detailed result by the row's ID, parses both the questions and
 * the user's chosen options from the same response, and marks matching options as checked. The
 * marked questions and the tapped summary then go to the activity to open the detailed view.
 */
package com.peltavio.fragments;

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
import com.peltavio.bean.OnlineTestResult;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.util.AppUtils;

import java.util.List;

public class Online_Test_Result_Listing_ParentOrStudent extends
AppBaseFragment {
	private View mRootView;
	private LayoutInflater mInflater;
	private TextView mErrorTV;
	private ListView mResultLV;
	/**
	 * Set by the request thread before populateListAdapter is posted; ResultAdapter reads this
	 * field on every call, so getCount always reflects the current list.
	 */
	private List<OnlineTestResult> mResults;
	/**
	 * Read only in onCreateView; if either is empty, loadTestResultFromApi does nothing, not even
	 * an alert.
	 */
	private String mLoggedInUserID;
	private String mLoggedInTypeID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(
				R.layout.peltavio_online_test_result_listing, null, true);
		mInflater = LayoutInflater.from(mMainActivity);
		mLoggedInUserID = MainActivity.getLoggedInUserId();
		mLoggedInTypeID = mMainActivity.getUserType();
		initViews();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadTestResultFromApi();
	}

	private void loadTestResultFromApi() {
		if (mMainActivity.isNetWorkAvailble()) {
			if (AppUtils.stringNotEmpty(mLoggedInUserID)
					&& AppUtils.stringNotEmpty(mLoggedInTypeID)) {
				mMainActivity.showLoaderWithText("Loding results...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String serverResponse = ApiCallLegacy.getResultsStudentOrParent(mLoggedInUserID,mLoggedInTypeID);
							if (AppUtils.stringNotEmpty(serverResponse)) {
								mMainActivity.cancelLoaderWithText();
								if ("404".equals(serverResponse)) {
									mMainActivity
											.alertShort("unable to load results");
								} else if ("500".equals(serverResponse)) {
									mMainActivity
											.alertShort("unable to load results");
								} else {
									// Results are stored before the post so populateListAdapter
									// sees them; a null or empty parse leads to the no-test
									// message.
									mResults = JSONParser
											.parseResult(serverResponse);
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										
										@Override
										public void run() {
											populateListAdapter();
										}
									});
								}
							} else {
								mMainActivity.cancelLoaderWithText();
								mMainActivity
										.alertShort("unable to load results");
							}
						} catch (Exception e) {
							e.printStackTrace();
							mMainActivity.cancelLoaderWithText();
							mMainActivity
									.alertShort("unable to load results");
						}
					}
				}).start();
			}
		} else {
			// Without a network this shows a short alert built from the no_internet string
			// resource.
			mMainActivity.alertShort(mMainActivity
					.getString(R.string.no_internet));
		}
	}

	@Override
	protected void initViews() {
		if (mRootView != null) {
			mResultLV = (ListView) mRootView.findViewById(R.id.resultLV);
			mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
		}
	}

	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();
		if (mRootView != null) {
			// Null and empty results both end in the error text; the list keeps any adapter it
			// already had.
			if (mResults != null && mResults.size() > 0) {
				mErrorTV.setVisibility(View.GONE);
				mResultLV.setAdapter(new ResultAdapter());
			} else {
				mErrorTV.setVisibility(View.VISIBLE);
				mErrorTV.setText("No test assigned");
			}
		}
	}

	@Override
	protected void removeCurrentFragment() {
		// Posted to the main looper so onBackPressed runs on the UI thread whatever thread calls
		// this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});
	}

	/**
	 * Binds each OnlineTestResult to a row; every getView replaces the row's click listener, so a
	 * reused view opens the result it now shows.
	 */
	class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mResults.size();
		}

		@Override
		public Object getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item ID is 0, so the ListView cannot tell rows apart by ID.
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final OnlineTestResult mResult = mResults.get(position);
			ViewHolder viewHolder;
			// A row is inflated only when there is no view to recycle; the holder stored in its
			// tag saves repeated findViewById calls.
			if (view == null) {
				view = mInflater.inflate(
						R.layout.peltavio_online_test_result_listing_row, null,
						false);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.titleTV.setText(mResult.getTestInformationTitle());
			viewHolder.studentNameTV.setText(mResult.getStudentName());
			viewHolder.dateTV.setText(mResult.getTestAttemptedDate());
			viewHolder.rollNoTV.setText("Roll Number :" + mResult.getRollNumber());
			viewHolder.totalQuestionTV.setText("Total Questions :"
					+ mResult.getTotalQuestion());
			viewHolder.answeredQuestion.setText("Answered :"
					+ mResult.getAnsweredQuestion());
			viewHolder.rightAnsweredTV.setText("Right Answered :"
					+ mResult.getRightAnswered());
			viewHolder.wrongAnsweredTV.setText("Wrong Answered :"
					+ mResult.getWrongAnswered());
			viewHolder.unAnsweredTV.setText("Unanswered :"
					+ mResult.getUnAnsweredQuestion());
			viewHolder.markObtainedTV.setText("Total Marks :"
					+ mResult.getTotalMarks());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on a row whose result has an empty ID are ignored.
					if (AppUtils.stringNotEmpty(mResult.getID())) {
						loadDetailedResultFromApi(mResult.getID(), mResult);
						
					}
				}
			});
			return view;
		}
	}

	/**
	 * Fetches the detailed result for the given ID; the tapped summary is passed unchanged to the
	 * detailed screen.
	 */
	private void loadDetailedResultFromApi(final String teacherTestID,
			final OnlineTestResult result) {
		if (mMainActivity.isNetWorkAvailble()) {
			mMainActivity.showLoaderWithText("Loding results...");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String serverResponse = ApiCallLegacy
								.getDetailedResult(teacherTestID);
						if (AppUtils.stringNotEmpty(serverResponse)) {
							mMainActivity.cancelLoaderWithText();
							if ("404".equals(serverResponse)) {
								mMainActivity
										.alertShort("unable to load results");
							} else if ("500".equals(serverResponse)) {
								mMainActivity
										.alertShort("unable to load results");
							} else {
								final List<Question> mDetailedResult = JSONParser
										.parseDetailedResult(serverResponse);
								List<QuestionAnswerOption> mUserSelectedOptions = JSONParser
										.parseAnswerOptions(serverResponse);
								// mark the options the user picked in each question
								if (mDetailedResult != null
										&& mDetailedResult.size() > 0
										&& mUserSelectedOptions != null
										&& mUserSelectedOptions.size() > 0) {
									// Each answer option is compared with every selected option,
									// question ID first and then option ID; an option is checked
									// only when both match, e.g. question Q1 option 3 present in
									// both lists.
									for (Question question : mDetailedResult) {
										List<QuestionAnswerOption> options = question
												.getAnswerOptions();
										for (QuestionAnswerOption q : options) {
											for (QuestionAnswerOption o : mUserSelectedOptions) {
												if (q.getQuestionID().equals(
														o.getQuestionID())) {
													if (q.getOptionID().equals(
															o.getOptionID())) {
														q.setChecked(true);
													}
												}
											}
										}
									}
								}
								// The detailed screen opens whenever questions were parsed, even
								// if no selected options were found, in which case no option is
								// checked.
								if (mDetailedResult != null
										&& mDetailedResult.size() > 0) {
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													mMainActivity
															.show_Peltavio_Online_Detailed_Result_Fragment(
																	mDetailedResult,
																	result);
												}
											});
								}
							}
						} else {
							mMainActivity.cancelLoaderWithText();
							mMainActivity
									.alertShort("unable to load results");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mMainActivity.cancelLoaderWithText();
						mMainActivity.alertShort("unable to load results");
					}
				}
			}).start();
		} else {
			mMainActivity.alertShort(mMainActivity
					.getString(R.string.no_internet));
		}

	}

	/**
	 * Static, so a holder keeps no reference to the fragment; its ten views are looked up once per
	 * inflated row.
	 */
	static class ViewHolder {
		TextView titleTV, studentNameTV, dateTV, rollNoTV, totalQuestionTV,
				answeredQuestion, rightAnsweredTV, wrongAnsweredTV,
				unAnsweredTV, markObtainedTV;

		public ViewHolder(View view) {
			titleTV = (TextView) view.findViewById(R.id.titleTV);
			studentNameTV = (TextView) view.findViewById(R.id.studentNameTV);
			dateTV = (TextView) view.findViewById(R.id.dateTV);
			rollNoTV = (TextView) view.findViewById(R.id.rollNoTV);
			totalQuestionTV = (TextView) view.findViewById(R.id.totalQuestionTV);
			answeredQuestion = (TextView) view.findViewById(R.id.answeredQuestion);
			rightAnsweredTV = (TextView) view.findViewById(R.id.rightAnsweredTV);
			wrongAnsweredTV = (TextView) view.findViewById(R.id.wrongAnsweredTV);
			unAnsweredTV = (TextView) view.findViewById(R.id.unAnsweredTV);
			markObtainedTV = (TextView) view.findViewById(R.id.markObtainedTV);
		}
	}
}
