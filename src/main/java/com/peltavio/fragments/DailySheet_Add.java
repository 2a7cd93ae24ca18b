/*
 * Builds an add form from the DailyRoutine in the arguments. onCreateView reads the routine and
 * wires the views, onActivityCreated starts the category load, and each spinner selection starts a
 * question load whose option views write their checked state straight into the Question objects.
 * Saving reads those flags back through formatAnswers, copies category, answers and time into the
 * routine, and sends it from a worker thread. Every network call runs on a new thread, and results
 * reach the views by posting to the main looper. mCategoryID ties a selection to the questions
 * that may be shown and saved.
 */
package com.peltavio.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Peltavio_CategorySpinnerAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.Category;
import com.peltavio.bean.DailyRoutine;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.customview.OnTimeSetOnView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one daily sheet entry for the students and day in the DailyRoutine under
 * "serialize_object" (screen 48): a category, the answers to its questions and the time. For a
 * single student the screen then gives way to that student's entries of the day.
 */
public class DailySheet_Add extends AppBaseFragment {

	/** Question type whose options exclude each other; any other type takes several answers. */
	static final String SINGLE_CHOICE = "radio";

	private View rootView;
	private TextView timeTV;
	private Spinner categorySpinner;
	private LinearLayout questionsLL;
	private TextView errorTV;
	/**
	 * Null when the arguments do not carry it; initViews and onActivityCreated then do nothing, so
	 * the screen stays empty.
	 */
	private DailyRoutine mRoutine;
	/**
	 * The parsed categories with the placeholder inserted at index 0, so spinner positions index
	 * straight into this list.
	 */
	private ArrayList<Category> mCategories;
	/**
	 * Questions of the current category, or null while none are loaded or right after the category
	 * changes; the checked flags of their options are the answers.
	 */
	private ArrayList<Question> mQuestions;
	/**
	 * Empty until the spinner first reports a selection, and "-1" while the placeholder is
	 * selected; saveRoutine rejects both values, and loadQuestions compares against it to drop
	 * late results.
	 */
	private String mCategoryID = "";
	private String loggedInUserID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_ds_add, container, false);
		loggedInUserID = MainActivity.getLoggedInUserId();
		if (getArguments() != null) {
			mRoutine = (DailyRoutine) getArguments().getSerializable("serialize_object");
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
		if (rootView != null && mRoutine != null) {
			TextView headerTV = (TextView) rootView.findViewById(R.id.headerTV);
			// A null ID list counts as zero students, so the plural resource still gets a number.
			int count = mRoutine.getSelectedUserIDList() == null ? 0 : mRoutine.getSelectedUserIDList().size();
			headerTV.setText(getResources().getQuantityString(R.plurals.ds_students_on_day, count,
					count, mRoutine.getSelectedDate()));

			timeTV = (TextView) rootView.findViewById(R.id.timeTV);
			timeTV.setText(mRoutine.getTime());
			new OnTimeSetOnView(timeTV, mMainActivity);

			categorySpinner = (Spinner) rootView.findViewById(R.id.categorySpinner);
			// Stays disabled until populateCategorySpinner has an adapter to offer.
			categorySpinner.setEnabled(false);
			questionsLL = (LinearLayout) rootView.findViewById(R.id.questionsLL);
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			errorTV.setVisibility(View.GONE);

			((Button) rootView.findViewById(R.id.saveBtn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveRoutine();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a routine there is nothing to add to, so no categories are fetched.
		if (mRoutine != null) {
			loadCategories();
		}
	}

	/**
	 * The checked options of the questions as "questionID-optionID", one per checked option in
	 * question order; the form app_add_routine reads from its question_ids list.
	 */
	static ArrayList<String> formatAnswers(List<Question> questions) {
		ArrayList<String> answers = new ArrayList<>();
		if (questions != null) {
			for (Question question : questions) {
				// A question without options adds nothing and does not stop the loop.
				if (question.getAnswerOptions() == null) {
					continue;
				}
				for (QuestionAnswerOption option : question.getAnswerOptions()) {
					if (option.isChecked()) {
						// Example: question "7" with options "2" and "5" checked adds "7-2" and
						// then "7-5"; a question with nothing checked adds no entry.
						answers.add(question.getQuestionID() + "-" + option.getOptionID());
					}
				}
			}
		}
		return answers;
	}

	/**
	 * Adds a question with its options to the container: radio buttons for a single-choice
	 * question, check boxes otherwise. The views start from, and write back to, each option's
	 * checked flag.
	 */
	static void addQuestionView(Context context, LinearLayout container, Question question) {
		TextView questionTV = new TextView(context);
		questionTV.setText(question.getQuestionName());
		questionTV.setTypeface(Typeface.DEFAULT_BOLD);
		questionTV.setTextColor(context.getResources().getColor(R.color.black1));
		questionTV.setPadding(0, 24, 0, 4);
		container.addView(questionTV);
		if (question.getAnswerOptions() == null) {
			return;
		}
		// The type is compared ignoring case, so "Radio" also counts as single choice; a null type
		// gives check boxes.
		boolean single = SINGLE_CHOICE.equalsIgnoreCase(question.getQuestionType());
		// Radio buttons must share a RadioGroup parent to exclude each other; check boxes go
		// straight into the container below the question title.
		ViewGroup group = single ? new RadioGroup(context) : container;
		for (final QuestionAnswerOption option : question.getAnswerOptions()) {
			CompoundButton button = single ? new RadioButton(context) : new CheckBox(context);
			// A RadioGroup tracks its checked child by view ID, so each button gets a freshly
			// generated one.
			button.setId(View.generateViewId());
			button.setText(option.getOption());
			// Set before the listener is attached, so the initial state does not trigger a
			// callback that would write it back into the option.
			button.setChecked(option.isChecked());
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// When a radio button is checked, the group unchecks the previous one, whose
					// listener then clears that option's flag.
					option.setChecked(isChecked);
				}
			});
			group.addView(button);
		}
		if (single) {
			// The group is added only after it is filled, so it sits below the question title.
			container.addView(group);
		}
	}

	private void saveRoutine() {
		ArrayList<String> answers = formatAnswers(mQuestions);
		// The checks run in order (category, then at least one answer, then network), and only the
		// first failure is shown. Example: with the placeholder still selected, mCategoryID is
		// "-1", so "Select Category" appears even if answers exist.
		if (!AppUtils.stringNotEmpty(mCategoryID) || "-1".equals(mCategoryID)) {
			mMainActivity.alertShort("Select Category");
		} else if (answers.isEmpty()) {
			mMainActivity.alertShort("Answer at least one question");
		} else if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
		} else {
			// The routine object itself carries the new values to ApiCallLegacy.addRoutine.
			mRoutine.setDailyRoutineCategoryID(mCategoryID);
			mRoutine.setFormattedQuestionID(answers);
			mRoutine.setTime(timeTV.getText().toString().trim());
			mMainActivity.showLoaderWithText("Saving ...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean saved = false;
					try {
						String serverResponse = ApiCallLegacy.addRoutine(mRoutine);
						// Only a non-empty response whose success status parses to "1" counts; a
						// caught exception leaves saved false.
						saved = AppUtils.stringNotEmpty(serverResponse)
								&& "1".equals(JSONParser.parseSuccessStatus(serverResponse));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The loader is cancelled whether or not the save succeeded.
					mMainActivity.cancelLoaderWithText();
					if (saved) {
						// onSaved pops the back stack and opens screens, so it is posted to the
						// main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								onSaved();
							}
						});
					} else {
						mMainActivity.alertShort("Unable to save the daily sheet");
					}
				}
			}).start();
		}
	}

	/** Back to the student list; a single student's entries of the day open in place of this. */
	private void onSaved() {
		mMainActivity.alertShort("Daily sheet saved");
		// onBackPressed queues the pop, so the entries screen queued after it lands on the list.
		mMainActivity.onBackPressed();
		// Only a single student gets the entries screen; with several students the user stays on
		// the list.
		if (mRoutine.getSelectedUserIDList().size() == 1) {
			// The entries screen takes its student and day as an AttendanceInfo, which is built
			// here from the routine.
			final AttendanceInfo student = new AttendanceInfo();
			student.setUserID(mRoutine.getSelectedUserIDList().get(0));
			student.setSelectedDate(mRoutine.getSelectedDate());
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mMainActivity.show_Peltavio_DS_Show_After_Adding_Fragment_For_Teacher(student);
				}
			});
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
					String serverResponse = ApiCallLegacy.getCategory(loggedInUserID);
					// A response equal to "404" or "500" is treated as a failure, the same as an
					// empty one.
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						mMainActivity.alertShort("Unable to load categories");
					} else {
						// Parsing happens on this worker thread; only the spinner update is posted
						// to the main thread.
						final ArrayList<Category> categories = JSONParser.parseCategory(serverResponse);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								populateCategorySpinner(categories);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to load categories");
				}
				// Reached after either branch and after a caught exception, so the loader closes
				// in each of those cases.
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	private void populateCategorySpinner(ArrayList<Category> categories) {
		// The fragment may have left its activity while the request ran; the views are not touched
		// then.
		if (!isAdded()) {
			return;
		}
		// An empty result leaves the spinner disabled and shows a message in its place.
		if (categories == null || categories.isEmpty()) {
			errorTV.setVisibility(View.VISIBLE);
			errorTV.setText("No daily sheet categories");
			return;
		}
		mCategories = categories;
		Category placeholder = new Category();
		placeholder.setCategoryID("-1");
		placeholder.setCategory("Select Category");
		// With the placeholder at index 0, the spinner's first selection reports ID "-1".
		mCategories.add(0, placeholder);
		categorySpinner.setAdapter(new Peltavio_CategorySpinnerAdapter(mMainActivity,
				R.layout.screen_search_user_spinner_item, mCategories));
		categorySpinner.setEnabled(true);
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String categoryID = mCategories.get(position).getCategoryID();
				// The spinner also reports its initial selection. Example: position 0 gives "-1",
				// which differs from "", so mCategoryID becomes "-1", the questions are cleared
				// and nothing loads. Picking the current category again returns here, so the
				// answers already given are kept.
				if (categoryID == null || categoryID.equals(mCategoryID)) {
					return;
				}
				mCategoryID = categoryID;
				// Old answers are dropped at once, so a save made before the new questions arrive
				// finds no answers.
				mQuestions = null;
				questionsLL.removeAllViews();
				// The placeholder has no questions to fetch.
				if (!"-1".equals(categoryID)) {
					loadQuestions(categoryID);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * categoryID is final so the posted result can be checked against the selection at the time it
	 * arrives.
	 */
	private void loadQuestions(final String categoryID) {
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		mMainActivity.showLoaderWithText("Loading Questions ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serverResponse = ApiCallLegacy.getQuestion(categoryID);
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						mMainActivity.alertShort("Unable to load questions");
					} else {
						final ArrayList<Question> questions = JSONParser.parseDailySheetQuestions(serverResponse);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// Another category picked meanwhile keeps its own questions.
								if (isAdded() && categoryID.equals(mCategoryID)) {
									populateQuestions(questions);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to load questions");
				}
				// Reached after either branch and after a caught exception.
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	private void populateQuestions(ArrayList<Question> questions) {
		// Stored even when empty, so formatAnswers reads the same list the screen shows.
		mQuestions = questions;
		questionsLL.removeAllViews();
		if (questions == null || questions.isEmpty()) {
			errorTV.setVisibility(View.VISIBLE);
			errorTV.setText("No questions in this category");
			return;
		}
		// Hides a message left by an earlier category that had no questions.
		errorTV.setVisibility(View.GONE);
		for (Question question : questions) {
			addQuestionView(mMainActivity, questionsLL, question);
		}
	}
}
