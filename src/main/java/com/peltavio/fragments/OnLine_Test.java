package com.peltavio.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.OnlineTestSetting;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.bean.UploadTestAnswer;
import com.peltavio.myinterface.CustomDilaogListener;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The test itself: one question at a time with its options, one option per question. The test
 * settings ("serialize_object") and the questions ("OBJ_QUESTION") come from Online_Test_Info. A
 * time-bound test counts down and submits itself when the time is up. Back asks to submit, since
 * a test is left only by submitting it; after a successful upload the student's results are
 * shown.
 */
public class OnLine_Test extends AppBaseFragment {

	private static final String TAG = OnLine_Test.class.getSimpleName();

	private View mRootView;

	private TextView mQuestionCountTV;
	private TextView mTimerTV;
	private TextView mQuestionTV;
	private RadioGroup mOptionsRG;
	private Button mPrevBtn;
	private Button mNextBtn;
	private Button mSubmitBtn;

	private OnlineTestSetting mOnlineTestSetting;
	private ArrayList<Question> mTestQuestions;

	private int mCurrentIndex = 0;

	private CountDownTimer mCountDownTimer;

	/**
	 * Set once the answers are on the server; nothing is sent twice.
	 */
	private boolean isSubmitted = false;

	/**
	 * Set while an upload runs.
	 */
	private boolean isUploading = false;

	private String mLoggedInUserID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.peltavio_online_test_screen, null, false);
		mOnlineTestSetting = (OnlineTestSetting) getArguments().getSerializable("serialize_object");
		mTestQuestions = (ArrayList<Question>) getArguments().getSerializable("OBJ_QUESTION");
		mLoggedInUserID = MainActivity.getLoggedInUserId();
		initViews();
		return mRootView;
	}

	@Override
	protected void initViews() {
		if (mRootView != null) {
			mQuestionCountTV = (TextView) mRootView.findViewById(R.id.questionCountTV);
			mTimerTV = (TextView) mRootView.findViewById(R.id.timerTV);
			mQuestionTV = (TextView) mRootView.findViewById(R.id.questionTV);
			mOptionsRG = (RadioGroup) mRootView.findViewById(R.id.optionsRG);
			mPrevBtn = (Button) mRootView.findViewById(R.id.prevBtn);
			mNextBtn = (Button) mRootView.findViewById(R.id.nextBtn);
			mSubmitBtn = (Button) mRootView.findViewById(R.id.submitBtn);

			mPrevBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCurrentIndex > 0) {
						mCurrentIndex--;
						populateViews();
					}
				}
			});
			mNextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTestQuestions != null && mCurrentIndex < mTestQuestions.size() - 1) {
						mCurrentIndex++;
						populateViews();
					}
				}
			});
			mSubmitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmSubmit();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mOnlineTestSetting == null || mTestQuestions == null || mTestQuestions.isEmpty()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.ot_unable_to_load_test));
			removeCurrentFragment();
			return;
		}
		mMainActivity.setNavigationDrawerMode(false);
		// Back no longer leaves the test: it offers to submit it.
		mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {
			@Override
			public void onBackPressed(String fragmentName) {
				AppUtils.debug(TAG + "::" + fragmentName);
				confirmSubmit();
			}
		});
		populateViews();
		startTimer();
	}

	@Override
	protected void populateViews() {
		super.populateViews();
		if (mRootView == null || mTestQuestions == null || mTestQuestions.isEmpty()) {
			return;
		}
		final Question question = mTestQuestions.get(mCurrentIndex);
		mQuestionCountTV.setText(mMainActivity.getString(R.string.ot_question_count, mCurrentIndex + 1,
				mTestQuestions.size()));
		mQuestionTV.setText(question.getQuestionName());

		mOptionsRG.setOnCheckedChangeListener(null);
		mOptionsRG.removeAllViews();
		ArrayList<QuestionAnswerOption> options = question.getAnswerOptions();
		if (options != null) {
			for (int i = 0; i < options.size(); i++) {
				final int optionIndex = i;
				RadioButton optionRB = (RadioButton) LayoutInflater.from(mMainActivity)
						.inflate(R.layout.peltavio_online_test_option_row, mOptionsRG, false);
				optionRB.setId(i + 1);
				optionRB.setText(options.get(i).getOption());
				mOptionsRG.addView(optionRB);
				if (options.get(i).isChecked()) {
					mOptionsRG.check(optionRB.getId());
				}
				optionRB.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isSubmitted) {
							selectOption(question, optionIndex);
						}
					}
				});
			}
		}

		mPrevBtn.setEnabled(mCurrentIndex > 0);
		mNextBtn.setEnabled(mCurrentIndex < mTestQuestions.size() - 1);
	}

	/**
	 * Marks one option of the question as the answer and clears the others, so a question has at
	 * most one answer.
	 */
	static void selectOption(Question question, int optionIndex) {
		ArrayList<QuestionAnswerOption> options = question.getAnswerOptions();
		for (int i = 0; i < options.size(); i++) {
			options.get(i).setChecked(i == optionIndex);
		}
	}

	/**
	 * How many questions have an answer.
	 */
	static int countAnswered(List<Question> questions) {
		int answered = 0;
		for (Question question : questions) {
			if (getCheckedOption(question) != null) {
				answered++;
			}
		}
		return answered;
	}

	private static QuestionAnswerOption getCheckedOption(Question question) {
		if (question.getAnswerOptions() != null) {
			for (QuestionAnswerOption option : question.getAnswerOptions()) {
				if (option.isChecked()) {
					return option;
				}
			}
		}
		return null;
	}

	/**
	 * What ApiCallLegacy.uploadAnswerToServer sends: the answers as a JSON array of
	 * {"question_id","question_option_id"} for the answered questions only (e.g.
	 * [{"question_id":"40","question_option_id":"2"}]), the number of questions and the IDs of all
	 * of them, so that the server can count the unanswered ones.
	 */
	static UploadTestAnswer buildUploadTestAnswer(String studentID, String testInformationID,
			List<Question> questions) throws Exception {
		JSONArray answers = new JSONArray();
		ArrayList<String> questionIDs = new ArrayList<String>();
		for (Question question : questions) {
			questionIDs.add(question.getQuestionID());
			QuestionAnswerOption checked = getCheckedOption(question);
			if (checked != null) {
				JSONObject answer = new JSONObject();
				answer.put("question_id", question.getQuestionID());
				answer.put("question_option_id", checked.getOptionID());
				answers.put(answer);
			}
		}
		UploadTestAnswer uploadTestAnswer = new UploadTestAnswer();
		uploadTestAnswer.setStudentID(studentID);
		uploadTestAnswer.setTestInformationID(testInformationID);
		uploadTestAnswer.setAnswersToBeUploaded(answers.toString());
		uploadTestAnswer.setNoOfQuestion(String.valueOf(questions.size()));
		uploadTestAnswer.setTestQuestionIDs(questionIDs);
		return uploadTestAnswer;
	}

	/**
	 * A time-bound test ("yes") counts down its test time in minutes; any other test has no timer.
	 */
	private void startTimer() {
		if (!"yes".equals(mOnlineTestSetting.getTestIsTimeBound())) {
			mTimerTV.setText(mMainActivity.getString(R.string.ot_no_time_limit));
			return;
		}
		int minutes;
		try {
			minutes = Integer.parseInt(mOnlineTestSetting.getTestTime().trim());
		} catch (Exception e) {
			minutes = 0;
		}
		if (minutes <= 0) {
			mTimerTV.setText(mMainActivity.getString(R.string.ot_no_time_limit));
			return;
		}
		mCountDownTimer = new CountDownTimer(minutes * 60L * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds = millisUntilFinished / 1000L;
				mTimerTV.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
			}

			@Override
			public void onFinish() {
				mTimerTV.setText("00:00");
				mMainActivity.alertShort(mMainActivity.getString(R.string.ot_time_up));
				uploadAnswers();
			}
		};
		mCountDownTimer.start();
	}

	private void stopTimer() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	/**
	 * Asks before submitting, telling how many questions are still unanswered.
	 */
	private void confirmSubmit() {
		if (isSubmitted || isUploading) {
			return;
		}
		int unanswered = mTestQuestions.size() - countAnswered(mTestQuestions);
		String message = unanswered > 0
				? mMainActivity.getResources().getQuantityString(R.plurals.ot_unanswered_questions, unanswered, unanswered)
				: mMainActivity.getString(R.string.ot_all_answered);
		mMainActivity.alertDialog(mMainActivity.getString(R.string.ot_submit_title), message,
				mMainActivity.getString(R.string.ot_submit), mMainActivity.getString(R.string.ot_continue),
				new CustomDilaogListener() {
					@Override
					public void onClickOk() {
						uploadAnswers();
					}

					@Override
					public void onClickCancel() {
					}
				});
	}

	private void uploadAnswers() {
		if (isSubmitted || isUploading) {
			return;
		}
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		final UploadTestAnswer uploadTestAnswer;
		try {
			uploadTestAnswer = buildUploadTestAnswer(mLoggedInUserID, mOnlineTestSetting.getTestInfoID(),
					mTestQuestions);
		} catch (Exception e) {
			e.printStackTrace();
			mMainActivity.alertShort(mMainActivity.getString(R.string.ot_unable_to_submit));
			return;
		}
		isUploading = true;
		mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.ot_submitting));
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					String serverResponse = ApiCallLegacy.uploadAnswerToServer(uploadTestAnswer);
					// "404" and "500" stand in for a body on HTTP errors; parseSuccessStatus gives
					// "0" for them.
					success = AppUtils.stringNotEmpty(serverResponse)
							&& "1".equals(JSONParser.parseSuccessStatus(serverResponse));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMainActivity.cancelLoaderWithText();
				final boolean uploaded = success;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						isUploading = false;
						if (uploaded) {
							onTestSubmitted();
						} else {
							// The answers stay on screen, so the student can submit again (also
							// after the time is up).
							mMainActivity.alertShort(mMainActivity.getString(R.string.ot_unable_to_submit));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Leaves the test for the student's results: the test screens are popped down to the bottom
	 * entry, as the diary wizard does between its steps.
	 */
	private void onTestSubmitted() {
		isSubmitted = true;
		stopTimer();
		mMainActivity.setFragmentBackClickListener(null);
		mMainActivity.setNavigationDrawerMode(true);
		mMainActivity.alertShort(mMainActivity.getString(R.string.ot_submitted));
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				int count = mMainActivity.getMainFragmentManager().getBackStackEntryCount();
				for (int i = 0; i < count - 1; i++) {
					mMainActivity.getMainFragmentManager().popBackStackImmediate();
				}
				mMainActivity.show_Peltavio_Online_Test_Result_Listing_ParentOrStudent();
			}
		});
	}

	@Override
	public void onDestroy() {
		stopTimer();
		super.onDestroy();
	}
}
