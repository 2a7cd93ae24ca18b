/*
 * Shows the instructions for one online test and starts it. The user id and the test id, taken
 * from the "id" argument, drive a background load of the test's settings. On success the settings
 * are stored, the start button is enabled, and populateViews shows the question count, time limit
 * and negative-marking text and wires the start button. Pressing start applies the attempt rule,
 * then loads the questions in a second background request and hands the settings and questions to
 * the activity's test screen. Failed requests show short alerts, and a failed settings load also
 * disables the button.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.OnlineTestSetting;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class Online_Test_Info extends AppBaseFragment {

	private static final String TAG = Online_Test_Info.class.getName();

	private TextView mNoOfQuestionTV;

	private TextView mTimeAllotedTV;
	
	private TextView mInfoTV;
	
	private String mLoggedInuserID="";

	private Button mStartTestBtn;

	private View mRootView;

	/**
	 * Filled by loadTestQuestionFromApi and passed together with mOnlineTestSetting to the test
	 * screen.
	 */
	private ArrayList<Question> mTestQuestions;
	
	/**
	 * Null until the settings response is parsed; populateViews fills the views and wires the
	 * button only when this is set.
	 */
	private OnlineTestSetting mOnlineTestSetting=null;
	
	private String mTestInfoID="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.peltavio_online_exam_info_screen,
				null, false);
		mLoggedInuserID=MainActivity.getLoggedInUserId();
		// The fragment must be created with an arguments bundle whose "id" entry is a String; the
		// value is cast directly.
		mTestInfoID = (String) getArguments().getSerializable("id");
		initViews();
		return mRootView;
	}

	@Override
	protected void initViews() {

		if (mRootView != null) {

			mNoOfQuestionTV = (TextView) mRootView
					.findViewById(R.id.noQuestTV);

			mTimeAllotedTV = (TextView) mRootView
					.findViewById(R.id.timeAllotedTV);
			
			mInfoTV =  (TextView) mRootView
					.findViewById(R.id.infoTV);

			mStartTestBtn = (Button) mRootView
					.findViewById(R.id.startTestBtn);

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		// Both ids must be non-empty; otherwise no request is made and the button keeps the state
		// it has in the layout.
		if (AppUtils.stringNotEmpty(mTestInfoID) && AppUtils.stringNotEmpty(mLoggedInuserID)){
			loadTestInstructionFromApi(mLoggedInuserID,mTestInfoID);
		}
			
		
	}

	@Override
	protected void populateViews() {
		super.populateViews();

		if (mRootView != null) {

			if (mOnlineTestSetting != null) {

				mNoOfQuestionTV.setText(mOnlineTestSetting.getQuestionCount());
				
				// Only the exact lowercase "yes" counts as time-bound; any other value, null
				// included, shows no time limit.
				if ("yes".equals(mOnlineTestSetting.getTestIsTimeBound())){
					
					// The time text is parsed only to pick the unit: "1" gives "1 min", "45" gives
					// "45 mins"; text that is not an integer makes parseInt throw
					// NumberFormatException.
					if (Integer.parseInt(mOnlineTestSetting.getTestTime()) == 1)
						mTimeAllotedTV.setText(mOnlineTestSetting.getTestTime()
							+ " min");
					else
						mTimeAllotedTV.setText(mOnlineTestSetting.getTestTime()
							+ " mins");
					
				}else{
					mTimeAllotedTV.setText(" No time limit ");
				}
				
				//check whether questions have negative marking for all, per question, or none
				
				if ("yes".equals(mOnlineTestSetting.getIsQuesHaveNegMarking()) && 
						      "yes".equals(mOnlineTestSetting.getIsQuesHaveNegMarkingForAll())){
					
					mInfoTV.setText("Each Question has Negative Marks (Percentage): "
							+ mOnlineTestSetting.getNegativeMark() +" % ");
					
				}else if ("yes".equals(mOnlineTestSetting.getIsQuesHaveNegMarking()) && 
					      "no".equals(mOnlineTestSetting.getIsQuesHaveNegMarkingForAll())){
				
				   mInfoTV.setText("Each Question will have different negative marks.");
				
			    }else{
				
				mInfoTV.setText("No negative marks");
			    }
				
				// The listener is attached only after settings arrive, so pressing the button
				// before then does nothing.
				mStartTestBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					//load questions only if the test allows multiple attempts or has not been attempted yet
						
						  if (mOnlineTestSetting.getIsMutilAttempt().equals("yes")){
								
								loadTestQuestionFromApi(mLoggedInuserID,mTestInfoID);
								
							}else if(mOnlineTestSetting.getIsMutilAttempt().equals("no") && mOnlineTestSetting.getTestAttemptCount() == 0){
								
								loadTestQuestionFromApi(mLoggedInuserID,mTestInfoID);
								
							}else{
								
								mMainActivity.alertDialog(" TEST ATTEMPT ","You have already attempted this test before.");
								
							}
					}
				});

			}
			 // Shown on every populateViews call while the root view exists, whether or not
			 // settings have been loaded.
			 mMainActivity.alertDialog(" NOTE ","Check battery and internet/network status before prcoeeding");
		}
	}
	
	private void enbleStartTestBtn(final boolean isEnabled){
		// Posted to the main looper so the worker thread can call it; the null check covers calls
		// made before initViews has bound the button.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mStartTestBtn!=null){
				   mStartTestBtn.setEnabled(isEnabled);
				}
			}
		});
	}
	
	private void generateDummyData() {

		mTestQuestions = new ArrayList<Question>();

		for (int i = 0; i < 3; i++) {

			Question question = new Question();

			if (i == 0) {
				question.setQuestionID("" + i);
				question.setQuestionName("Who is the greatest PM of India ?");
				ArrayList<QuestionAnswerOption> options = new ArrayList<QuestionAnswerOption>();
				for (int j = 0; j < 5; j++) {
					QuestionAnswerOption option = new QuestionAnswerOption();
					if (j == 0){
						option.setOptionID("" + j);
						option.setOption("Narendra Damodardas Modi");
					}
					if (j == 1){
						option.setOptionID("" + j);
						option.setOption("Narshima Rao");
					}
					if (j == 2){
						option.setOptionID("" + j);
						option.setOption("Manmohan Singh");
					}
					if (j == 3){
						option.setOptionID("" + j);
						option.setOption("Atal Bihari Bajpayee");
					}
					if (j == 4){
						option.setOptionID("" + j);
						option.setOption("Jawaharlal Nehru");
					}
						
					options.add(option);
				}
				question.setAnswerOptions(options);
			}

			if (i == 1) {
				question.setQuestionID("" + i);
				question.setQuestionName("Who is the most influential leader of the world ?");
				ArrayList<QuestionAnswerOption> options = new ArrayList<QuestionAnswerOption>();
				for (int j = 0; j < 5; j++) {
					QuestionAnswerOption option = new QuestionAnswerOption();
					if (j == 0){
						option.setOptionID("" + j);
						option.setOption("Barack Hussein Obama");
					}
					if (j == 1){
						option.setOptionID("" + j);
						option.setOption("Vladimir Vladimirovich Putin");
					}
					if (j == 2){
						option.setOptionID("" + j);
						option.setOption("David William Donald Cameron");
					}
					if (j == 3){
						option.setOptionID("" + j);
						option.setOption("Narendra Damodardas Modi");
					}
					if (j == 4){
						option.setOptionID("" + j);
						option.setOption("Anthony John Tony Abbott");
					}
						
					options.add(option);
				}
				question.setAnswerOptions(options);
			}

			if (i == 2) {

				question.setQuestionID("" + i);
				question.setQuestionName("Which country do you want to migrate to ?");
				ArrayList<QuestionAnswerOption> options = new ArrayList<QuestionAnswerOption>();
				for (int j = 0; j < 5; j++) {
					QuestionAnswerOption option = new QuestionAnswerOption();
					if (j == 0){
						option.setOptionID("" + j);
						option.setOption("USA");
					}
					if (j == 1){
						option.setOptionID("" + j);
						option.setOption("UK");
					}
					if (j == 2){
						option.setOptionID("" + j);
						option.setOption("Australia");
					}
					if (j == 3){
						option.setOptionID("" + j);
						option.setOption("Canada");
					}
					if (j == 4){
						option.setOptionID("" + j);
						option.setOption("UAE");
					}
						
					options.add(option);
				}
				question.setAnswerOptions(options);
			}

			mTestQuestions.add(question);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void removeCurrentFragment() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});

	}
	
	/**
	 * The mTestInfoID parameter shadows the field of the same name; the caller passes the field,
	 * so both hold the same value.
	 */
	private void loadTestInstructionFromApi(final String userID,final String mTestInfoID) {
		if (mMainActivity.isNetWorkAvailble()) {

			mMainActivity.showLoader();

			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						String serverReponse=ApiCallLegacy.getTestQuestionInstuction(userID,mTestInfoID);

						if (AppUtils.stringNotEmpty(serverReponse)) {

							mMainActivity.cancelLoader();
							
							if (serverReponse.equals("404")) {
								
								mMainActivity
								.alertShort("unable to load test instruction");
								
								enbleStartTestBtn(false);
								
							} else if (serverReponse.equals("500")) {
								
								mMainActivity
								.alertShort("unable to load test instruction");
								
								enbleStartTestBtn(false);
								
							} else {
							
								// Stored on the worker thread before the post, so the posted
								// runnable sees the parsed settings.
								mOnlineTestSetting=JSONParser.parseExamInfo(serverReponse);

								new Handler(Looper.getMainLooper())
										.post(new Runnable() {

											@Override
											public void run() {
												// This posts another runnable, so the button is
												// enabled on a later main-thread pass than the
												// populateViews call below it.
												enbleStartTestBtn(true);
												populateViews();
											}
										});

							}

						}else{
							
							mMainActivity
							.alertShort("unable to load test instruction");

							enbleStartTestBtn(false);
						
						}

					} catch (Exception e) {
						e.printStackTrace();
						mMainActivity.cancelLoader();
						mMainActivity
								.alertShort("unable to load test instruction");
						enbleStartTestBtn(false);
					}

				}
			}).start();

		} else {
			mMainActivity.alertShort(mMainActivity
					.getString(R.string.no_internet));
		}

	}
	
	private void loadTestQuestionFromApi(final String userID,final String mTestInfoID) {
		if (mMainActivity.isNetWorkAvailble()) {

			// Uses the text loader, which is paired with cancelLoaderWithText in every exit path
			// below rather than cancelLoader.
			mMainActivity.showLoaderWithText("Wait...Loading Question");

			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						// The overload that takes the test id, unlike the one used by the test
						// list screen.
						String serverReponse=ApiCallLegacy.getTestQuestionList(userID,mTestInfoID);

						if (AppUtils.stringNotEmpty(serverReponse)) {

							mMainActivity.cancelLoaderWithText();
							
							if (serverReponse.equals("404")) {
								
								mMainActivity
								.alertShort("unable to load test questions");
								
							} else if (serverReponse.equals("500")) {
								
								mMainActivity
								.alertShort("unable to load test questions");
								
							} else {
							
								mTestQuestions=JSONParser.parseTestQuestions(serverReponse);

								new Handler(Looper.getMainLooper())
										.post(new Runnable() {

											@Override
											public void run() {
												
												// The test screen opens only with settings, at least
												// one question and a test id; the id is copied into
												// the settings so the test screen receives it with
												// them.
												if (mOnlineTestSetting!=null && mTestQuestions!=null && 
													mTestQuestions.size() > 0 && AppUtils.stringNotEmpty(mTestInfoID)){
													
													mOnlineTestSetting.setTestInfoID(mTestInfoID);
													
													   mMainActivity
									.showPeltavio_OnLine_Test_Screen(mOnlineTestSetting,
											mTestQuestions);
													
												 }else{
													 
													 mMainActivity
														.alertShort("unable to load test questions");
												 }
												
											}
										});

							}

						}else{
							
							mMainActivity.cancelLoaderWithText();
							
							mMainActivity
							.alertShort("unable to load test questions");
						
						}

					} catch (Exception e) {
						// Any exception from the call or the parse ends in the same alert as a
						// failed response.
						e.printStackTrace();
						mMainActivity.cancelLoaderWithText();
						mMainActivity
								.alertShort("unable to load test questions");
					}

				}
			}).start();

		} else {
			mMainActivity.alertShort(mMainActivity
					.getString(R.string.no_internet));
		}

	}

}
