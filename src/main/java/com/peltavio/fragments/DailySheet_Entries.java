/*
 * Lists one student's entries for one day. loadEntries fetches them on a worker thread into
 * mEntries, and populateListAdapter turns each one into a question row through answered. For the
 * life of its view the fragment is registered with MainActivity as the routine change listener, so
 * an edit saved elsewhere arrives through update. A delete removes the entry from mEntries only
 * after the server confirms. Every change to mEntries ends in populateListAdapter, which rebuilds
 * the adapter.
 */
package com.peltavio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.peltavio.adapter.Peltavio_DS_QA_Adapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.DailyRoutine;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.myinterface.OnDailyRoutineChangeListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * One student's daily sheet entries of one day (screen 58, the AttendanceInfo under
 * "serialize_object" gives the student and day), shown after adding and from the daily sheet's
 * student list. Tapping an entry offers to edit it (DailySheet_Edit, which reports back through
 * MainActivity.onEditDailySheet) or to delete it.
 */
public class DailySheet_Entries extends AppBaseFragment implements OnDailyRoutineChangeListener {

	private View rootView;
	private ListView entryList;
	private TextView errorTV;
	private AttendanceInfo mStudent;
	/**
	 * Rows are built from this list in order, so a tapped position is an index into it.
	 */
	private ArrayList<DailyRoutine> mEntries;
	private String loggedInUserID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_ds_entries, container, false);
		loggedInUserID = MainActivity.getLoggedInUserId();
		if (getArguments() != null) {
			mStudent = (AttendanceInfo) getArguments().getSerializable("serialize_object");
		}
		initViews();
		return rootView;
	}

	@Override
	protected void initViews() {
		if (rootView != null) {
			TextView headerTV = (TextView) rootView.findViewById(R.id.headerTV);
			if (mStudent != null) {
				String name = AppUtils.stringNotEmpty(mStudent.getUserName()) ? mStudent.getUserName() + ", " : "";
				headerTV.setText(name + mStudent.getSelectedDate());
			}
			entryList = (ListView) rootView.findViewById(R.id.entryList);
			entryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Ignores taps made before loading finishes or on a position outside the
					// current list.
					if (mEntries != null && position < mEntries.size()) {
						showEntryOptions(mEntries.get(position));
					}
				}
			});
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			errorTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and cleared again in onDestroyView.
		mMainActivity.setOnDailyRoutineChangeListener(this);
		if (mStudent != null) {
			loadEntries();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMainActivity.setOnDailyRoutineChangeListener(null);
	}

	/** An entry saved by DailySheet_Edit takes the place of the one listed with its id. */
	@Override
	public void update(DailyRoutine mDailyRoutine) {
		if (mEntries == null || mDailyRoutine == null) {
			return;
		}
		for (int i = 0; i < mEntries.size(); i++) {
			// Entries are matched by ID, and only the first match is handled.
			if (mEntries.get(i).getDailyRoutineStudentID().equals(mDailyRoutine.getDailyRoutineStudentID())) {
				// An entry moved to another day leaves this day's list.
				if (mStudent.getSelectedDate().equals(mDailyRoutine.getSelectedDate())) {
					mEntries.set(i, mDailyRoutine);
				} else {
					mEntries.remove(i);
				}
				// Returning right after the list changes keeps a removal from shifting the loop's
				// indices.
				populateListAdapter();
				return;
			}
		}
	}

	private void showEntryOptions(final DailyRoutine entry) {
		new AlertDialog.Builder(mMainActivity)
				.setTitle(entry.getQuestion().getQuestionName())
				.setItems(new String[]{getString(R.string.ds_edit), getString(R.string.ds_delete)},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Index 0 is the first item (edit) and anything else is delete, in
								// the order of the items array.
								if (which == 0) {
									mMainActivity.show_EditDailySheet(entry);
								} else {
									confirmDelete(entry);
								}
							}
						})
				.show();
	}

	private void confirmDelete(final DailyRoutine entry) {
		new AlertDialog.Builder(mMainActivity)
				.setMessage(R.string.ds_delete_confirm)
				.setPositiveButton(R.string.ds_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteEntry(entry);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void deleteEntry(final DailyRoutine entry) {
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		mMainActivity.showLoaderWithText("Deleting ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean deleted = false;
				try {
					// Sends the entry ID together with the logged-in user's ID.
					String serverResponse = ApiCallLegacy.deleteRoutine(
							entry.getDailyRoutineStudentID(), loggedInUserID);
					deleted = AppUtils.stringNotEmpty(serverResponse)
							&& "1".equals(JSONParser.parseSuccessStatus(serverResponse));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMainActivity.cancelLoaderWithText();
				// A failed delete shows a message and leaves the list as it was.
				if (deleted) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// Removes the entry the dialog was opened for, then redraws.
							mEntries.remove(entry);
							populateListAdapter();
						}
					});
				} else {
					mMainActivity.alertShort("Unable to delete the entry");
				}
			}
		}).start();
	}

	private void loadEntries() {
		if (!mMainActivity.isNetWorkAvailble()) {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			return;
		}
		mMainActivity.showLoaderWithText("Loading Daily Sheet ...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serverResponse = ApiCallLegacy.getDailyRoutineListByDate(
							mStudent.getUserID(), mStudent.getSelectedDate());
					if (!AppUtils.stringNotEmpty(serverResponse)
							|| "404".equals(serverResponse)
							|| "500".equals(serverResponse)) {
						// A response equal to "404" or "500" counts as a failure, the same as an
						// empty one.
						mMainActivity.alertShort("Unable to retrieve the daily sheet");
					} else {
						mEntries = JSONParser.parseDailyRoutineList(serverResponse);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								populateListAdapter();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMainActivity.alertShort("Unable to retrieve the daily sheet");
				}
				mMainActivity.cancelLoaderWithText();
			}
		}).start();
	}

	/** An entry as the report rows show it: the question with only its chosen answers. */
	static Question answered(DailyRoutine entry) {
		Question shown = new Question();
		Question question = entry.getQuestion();
		shown.setQuestionName(question.getQuestionName());
		// Date and time come from the entry, not the question, so an edited entry shows its new
		// day and time.
		shown.setAnswerDate(entry.getSelectedDate());
		shown.setAnswerTime(entry.getTime());
		ArrayList<QuestionAnswerOption> chosen = new ArrayList<>();
		if (question.getAnswerOptions() != null) {
			for (QuestionAnswerOption option : question.getAnswerOptions()) {
				// Example: options A, B and C with only B checked give a row listing B alone; with
				// none checked the row has an empty option list.
				if (option.isChecked()) {
					chosen.add(option);
				}
			}
		}
		shown.setAnswerOptions(chosen);
		return shown;
	}

	@Override
	protected void populateListAdapter() {
		// Results may arrive after the view is gone, and nothing is drawn then.
		if (rootView == null || !isAdded()) {
			return;
		}
		// A null or empty list hides the list and shows the message, for example after the last
		// entry is deleted.
		if (mEntries != null && mEntries.size() > 0) {
			errorTV.setVisibility(View.GONE);
			entryList.setVisibility(View.VISIBLE);
			ArrayList<Question> rows = new ArrayList<>();
			for (DailyRoutine entry : mEntries) {
				rows.add(answered(entry));
			}
			entryList.setAdapter(new Peltavio_DS_QA_Adapter(mMainActivity, rows));
		} else {
			entryList.setVisibility(View.GONE);
			errorTV.setVisibility(View.VISIBLE);
			errorTV.setText("No daily sheet entries on this day");
		}
	}
}
