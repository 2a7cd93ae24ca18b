/*
 * Edits a deep copy of one entry. onCreate makes the copy through ObjectSerializer, and initViews
 * shows its category, its single question's options and the day and time pickers. saveEntry
 * validates the input, then sends a positional field list and the chosen option IDs from a worker
 * thread. On success it updates the copy, hands it to MainActivity and removes this screen. The
 * option views write into the copy's question, so a failed save sends nothing back.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.DailyRoutine;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.customview.OnTimeSetOnView;
import com.peltavio.util.AppUtils;
import com.peltavio.util.ObjectSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the answers, day or time of one daily sheet entry (screen 68, the DailyRoutine under
 * "serialize_object", as DailySheet_Entries lists it). A saved entry goes back to the entries
 * screen through MainActivity.onEditDailySheet.
 */
public class DailySheet_Edit extends AppBaseFragment {

	private View rootView;
	private TextView dateTV;
	private TextView timeTV;
	/** A copy of the listed entry, so answers changed but not saved leave the list as it was. */
	private DailyRoutine mRoutine;

	public DailySheet_Edit() {
		super();
	}

	/** The bundle may be null; the screen then only says that there is nothing to edit. */
	public static DailySheet_Edit newInstance(Bundle mBundle) {
		DailySheet_Edit fragment = new DailySheet_Edit();
		fragment.setArguments(mBundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			try {
				// Serializing and then deserializing yields a separate object graph; if either
				// step throws, mRoutine stays null and the screen shows nothing to edit.
				mRoutine = (DailyRoutine) ObjectSerializer.deserialize(ObjectSerializer.serialize(
						getArguments().getSerializable("serialize_object")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_ds_edit, container, false);
		initViews();
		return rootView;
	}

	@Override
	protected void initViews() {
		if (rootView == null) {
			return;
		}
		TextView categoryTV = (TextView) rootView.findViewById(R.id.categoryTV);
		Button saveBtn = (Button) rootView.findViewById(R.id.saveBtn);
		// The entry's question supplies the category name, the options and the IDs sent on save,
		// so without it there is nothing to show.
		if (mRoutine == null || mRoutine.getQuestion() == null) {
			categoryTV.setText("Nothing to edit");
			saveBtn.setVisibility(View.GONE);
			return;
		}
		categoryTV.setText(mRoutine.getQuestion().getCategoryName());
		// Reuses the add screen's builder, so the question type decides between radio buttons and
		// check boxes, and each toggle lands in mRoutine's options.
		DailySheet_Add.addQuestionView(mMainActivity,
				(LinearLayout) rootView.findViewById(R.id.questionsLL), mRoutine.getQuestion());

		dateTV = (TextView) rootView.findViewById(R.id.dateTV);
		dateTV.setText(mRoutine.getSelectedDate());
		new OnDateSetOnView(mMainActivity, dateTV);
		timeTV = (TextView) rootView.findViewById(R.id.timeTV);
		timeTV.setText(mRoutine.getTime());
		new OnTimeSetOnView(timeTV, mMainActivity);

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveEntry();
			}
		});
	}

	/** The IDs of the question's checked options, the "options" app_edit_routine reads. */
	static List<String> chosenOptionIDs(Question question) {
		List<String> ids = new ArrayList<>();
		if (question.getAnswerOptions() != null) {
			for (QuestionAnswerOption option : question.getAnswerOptions()) {
				if (option.isChecked()) {
					// Example: options "3" and "8" checked give ["3", "8"] in option order; with
					// none checked the list is empty, which saveEntry rejects.
					ids.add(option.getOptionID());
				}
			}
		}
		return ids;
	}

	private void saveEntry() {
		final String date = dateTV.getText().toString().trim();
		final String time = timeTV.getText().toString().trim();
		final List<String> options = chosenOptionIDs(mRoutine.getQuestion());
		// The checks run in order (an answer, a date, not a future date, network), and only the
		// first failure is shown.
		if (options.isEmpty()) {
			mMainActivity.alertShort("Select an answer");
		} else if (!AppUtils.stringNotEmpty(date)) {
			mMainActivity.alertShort("Select Date");
		} else if (AppUtils.isGreaterThanCurrentDate(date)) {
			mMainActivity.alertShort("Future date not allowed");
		} else if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
		} else {
			// Positional, as ApiCallLegacy.editDailySheety reads them.
			final List<String> mData = new ArrayList<>();
			mData.add(mMainActivity.getUserType());
			// The entry's ID, the same one the entries screen uses to match and delete this entry.
			mData.add(mRoutine.getDailyRoutineStudentID());
			mData.add(date);
			mData.add(time);
			mData.add(mRoutine.getDailyRoutineCategoryID());
			mData.add(mRoutine.getQuestion().getQuestionID());
			mData.add(mRoutine.getQuestion().getQuestionType());
			mMainActivity.showLoaderWithText("Saving ...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean saved = false;
					try {
						// A network call, so it runs off the main thread; only "1" as the parsed
						// success status counts as saved.
						String serverResponse = ApiCallLegacy.editDailySheety(mData, options);
						saved = AppUtils.stringNotEmpty(serverResponse)
								&& "1".equals(JSONParser.parseSuccessStatus(serverResponse));
					} catch (Exception e) {
						e.printStackTrace();
					}
					mMainActivity.cancelLoaderWithText();
					if (saved) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// The copy changes only after the server accepts the save. Both
								// the entry and its question carry a date and time, so both are
								// set.
								mRoutine.setSelectedDate(date);
								mRoutine.setTime(time);
								mRoutine.getQuestion().setAnswerDate(date);
								mRoutine.getQuestion().setAnswerTime(time);
								mMainActivity.alertShort("Daily sheet updated");
								// The entries screen gets the changed copy through MainActivity
								// before this screen is removed.
								mMainActivity.onEditDailySheet(mRoutine);
								removeCurrentFragment();
							}
						});
					} else {
						mMainActivity.alertShort("Unable to update the daily sheet");
					}
				}
			}).start();
		}
	}
}
