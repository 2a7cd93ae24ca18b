/*
 * Shows the logged-in student's or parent's attendance records for a chosen date range, and lets a
 * record be given an absence reason. The filter button checks the inputs and the dates, then
 * loadStudentList fetches and parses the records on a worker thread. populateListAdapter then
 * posts the list building to the main looper. The adapter's change-reason callback calls
 * loadAbsentReason, which reuses the cached reason list or fetches it, then opens
 * showReasonDialog. Picking a reason changes the record in place, refreshes the list and sends the
 * change through updateReason.
 */
package com.peltavio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Absent_DialogListAdapter;
import com.peltavio.adapter.AttendanceAdapterForStudentParent;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.ApiHandler;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AbsentReason;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.myinterface.OnAbsentReasonListener;
import com.peltavio.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendence marked status
 * 
 */
public class AttendanceForStudentParent extends AppBaseFragment {
	/**
	 * Root of the inflated layout; initViews does nothing while this is null.
	 */
	private View view;
	LoadMoreListView attendenceUserList;
	private TextView selectFromDate;
	private TextView selectToDate;
	private Button filterBtn;
	/**
	 * Records from the latest successful fetch: assigned on the worker thread and read later
	 * inside the runnable posted to the main looper.
	 */
	private List<AttendanceInfo> mAttenData;
	private TextView errorTV;
	/**
	 * Cached absence reasons; once this holds at least one entry, later dialogs reuse it and make
	 * no request.
	 */
	private List<AbsentReason> mData;
	private static final String TAG = AttendanceForStudentParent.class
			.getSimpleName();
	private AttendanceAdapterForStudentParent mAdapter;
	/**
	 * Attendance text stored on a record when an absence reason is picked in the dialog.
	 */
	public static final String ABSENT = "absent";
	

	public AttendanceForStudentParent() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.attendance_screen_by_parent, container, false);
		initViews();
		return view;
	}

	/**
	 * initializes views
	 */
	@Override
	protected void initViews() {
		if (view != null) {
			attendenceUserList = (LoadMoreListView) view
					.findViewById(R.id.attendenceUserList);
			errorTV = (TextView) view.findViewById(R.id.errorTV);
			selectFromDate = (TextView) view.findViewById(R.id.selectFromDate);
			selectToDate = (TextView) view.findViewById(R.id.selectToDate);
			// The filter parses both fields' text as yyyy-MM-dd, so whatever fills these fields
			// must use that format or the click only prints a stack trace.
			new OnDateSetOnView(mMainActivity, selectFromDate);
			new OnDateSetOnView(mMainActivity, selectToDate);
			filterBtn = (Button) view.findViewById(R.id.filterBtn);
			filterBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AttendanceInfo attendance = new AttendanceInfo();
					// The checks run in order (user id, from date, to date), so only the first
					// missing value is reported.
					if (!AppUtils.stringNotEmpty(mMainActivity
							.getLoggedInUserId())) {
						AppUtils.debug("No logged in parent id");
					}else if(!AppUtils.stringNotEmpty(selectFromDate.getText().toString().trim())){
						mMainActivity.alertShort("select From date");
					}else if(!AppUtils.stringNotEmpty(selectToDate.getText().toString().trim())){
						mMainActivity.alertShort("select To date");
					}else{
						try {
							// validDates shows its own toast when it returns false; text that is
							// not yyyy-MM-dd throws ParseException, which the catch below only
							// prints.
							if(validDates(selectFromDate.getText().toString(), selectToDate.getText().toString())){
								// The list stays hidden until populateListAdapter shows it again
								// with new data.
								attendenceUserList.setVisibility(View.GONE);
								attendance.setParentID(mMainActivity
										.getLoggedInUserId());
								// Only user types "6" and "5" set a type id; any other value
								// leaves it unset on the request.
								if("6".equals(mMainActivity.getUserType())){ //student
									attendance.setParentTypeID("6");
								}else if("5".equals(mMainActivity.getUserType())){//parent
									attendance.setParentTypeID("5");
								}
								attendance.setFromDate(selectFromDate.getText()
										.toString().trim());
								attendance.setToDate(selectToDate.getText()
										.toString().trim());
								loadStudentList(attendance);
							}
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Returns true only when neither date is after today and the from date is not after the to
	 * date; each failure shows its own toast and returns false.
	 */
	private boolean validDates(String fromDate, String toDate)
			throws ParseException {
		boolean valid = false;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		Calendar calendar = Calendar.getInstance();
		int crr_year = calendar.get(Calendar.YEAR);
		int crr_month = calendar.get(Calendar.MONTH) + 1;
		int crr_day = calendar.get(Calendar.DATE);

		// Rebuilds today without a time of day, so comparisons run against midnight. A from date
		// equal to today therefore does not count as later than today. The month is Calendar's
		// zero-based value plus one (March, 2, becomes 3), and the parts are not zero-padded;
		// SimpleDateFormat still reads single digits.
		String Date = crr_year + "-" + crr_month + "-" + crr_day;

		Date currDate = simpleDateFormat.parse(String.valueOf(Date));
		
		// A result of 1 is treated as the first date falling after the second, matching the toast
		// texts.
		if(AppUtils.compareDates(simpleDateFormat.parse(fromDate), currDate)==1){
			Toast.makeText(getContext(),
					"From date can not be greater than current date", Toast.LENGTH_SHORT)
					.show();
		}else if(AppUtils.compareDates(simpleDateFormat.parse(toDate), currDate)==1){
			Toast.makeText(getContext(),
					"To date can not be greater than current date", Toast.LENGTH_SHORT)
					.show();
		}else if(AppUtils.compareDates(simpleDateFormat.parse(fromDate), simpleDateFormat.parse(toDate))==1){
			Toast.makeText(getContext(),
					"From date can not be greater than To date", Toast.LENGTH_SHORT)
					.show();
		}else{
			valid = true;
		}
		return valid;
	}

	@Override
	protected void populateListAdapter() {
		// Called from the fetch thread, so all view work runs in this runnable posted to the main
		// looper.
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (mAttenData != null && mAttenData.size() > 0) {
					errorTV.setVisibility(View.GONE);
					attendenceUserList.setVisibility(View.VISIBLE);
					mAdapter = null;
					// Each record is stamped with the range currently in the two fields, read when
					// this runnable runs.
					for (AttendanceInfo sa : mAttenData) {
						sa.setFromDate(selectFromDate.getText().toString()
								.trim());
						sa.setToDate(selectToDate.getText().toString().trim());
					}
					// Tapping to change a reason on a row passes that row's record to
					// loadAbsentReason.
					mAdapter = new AttendanceAdapterForStudentParent(
							mMainActivity, mAttenData,
							new AttendanceAdapterForStudentParent.OnChangeReason() {

								@Override
								public void onChangeReason(
										AttendanceInfo aInfo) {
									loadAbsentReason(aInfo);
								}
							});
					attendenceUserList.setAdapter(mAdapter);
					mMainActivity.alertShort("Tap to see report");
				} else {
					// A null or empty result hides the list and shows the "No Data" text instead.
					attendenceUserList.setVisibility(View.GONE);
					errorTV.setVisibility(View.VISIBLE);
					errorTV.setText("No Data");
				}
			}
		};
		android.os.Handler handler = new android.os.Handler(mMainActivity.getMainLooper());
		handler.post(r);
	}

	/**
	 * Shows the loader, then fetches on a new thread when the network is available. The response
	 * is parsed into mAttenData and handed to populateListAdapter.
	 */
	private void loadStudentList(final AttendanceInfo attendance) {
		mMainActivity.showLoader();
		if (mMainActivity.isNetWorkAvailble()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String serverReponse = ApiCallLegacy
								.getAttendenceReportByParent(attendance);
						if (AppUtils.stringNotEmpty(serverReponse)) {
							// A response of exactly "404" or "500" shows the error text and leaves
							// mAttenData unchanged.
							if ("404".equals(serverReponse)) {
								mMainActivity.alertShort(getString(R.string.err_txt));
							} else if ("500".equals(serverReponse)) {
								mMainActivity.alertShort(getString(R.string.err_txt));
							} else {
								mAttenData = JSONParser
										.parseAttdenceStausOfStudentsForParent(serverReponse);
								populateListAdapter();
							}
						}
					} catch (Exception e) {
						mMainActivity.cancelLoader();
						mMainActivity.alertShort(getString(R.string.err_txt));
					}
					// Reached after the success, error-code and empty-response paths, so the
					// loader is cancelled in each of them.
					mMainActivity.cancelLoader();
				}
			}).start();
		} else
			mMainActivity.alertNoInternet();

	}

	/**
	 * Opens the reason dialog for the record at once when reasons are cached. Otherwise it
	 * requests the list for the logged-in user and opens the dialog from the callback.
	 */
	void loadAbsentReason(final AttendanceInfo mInfo) {
		if (mData != null && mData.size() > 0) {
			showReasonDialog(mInfo, mData);
		} else {

			ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
			if (mApiHandler != null) {
				Map<String, String> mPostItems = new HashMap<String, String>();
				mPostItems.put("user_id", mMainActivity.getLoggedInUserId());
				mApiHandler
						.onLoadAbsentList(
								mPostItems,
								new OnAbsentReasonListener() {

									@Override
									public void onLoadReasonsData(
											List<AbsentReason> data) {
										// The list is cached before the activity check, so a later
										// call can reuse it even if this dialog is skipped.
										mData = data;
										// Posted to the main looper so the dialog is built there,
										// whichever thread delivers the callback. Nothing is shown
										// once the fragment has left its activity.
										if (getActivity() == null) {
											return;
										}
										android.os.Handler handler = new android.os.Handler(
												getActivity().getMainLooper());
										Runnable r = new Runnable() {

											@Override
											public void run() {
												showReasonDialog(mInfo, mData);
											}
										};
										handler.post(r);
									}
								}, true);
			}
		}
	}

	/**
	 * shows dialog of absent reason list
	 * 
	 * @param mData
	 */
	private void showReasonDialog(final AttendanceInfo mInfo,
			final List<AbsentReason> mData) {

		// Builds a fresh untitled, cancelable dialog on each call, listing mData through
		// Absent_DialogListAdapter.
		final Dialog dialog = new Dialog(mMainActivity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.take_attdence_dialog);
		dialog.setCancelable(true);

		ListView listView = (ListView) dialog
				.findViewById(R.id.absentResonList);

		listView.setAdapter(new Absent_DialogListAdapter(mMainActivity, mData));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// The position indexes mData, the same list given to the dialog's adapter.
				mInfo.setAbsentReasonID(mData.get(position).getID());
				// The record is changed locally before the server call, so the list shows the new
				// reason whatever the update's outcome.
				mInfo.setStatus(2);
				mInfo.setAttdenceDescrpction(mData.get(position)
						.getAbsentReason());
				mInfo.setAttendance(ABSENT);

				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				// Sends the attendance id and the reason id that was just stored on the record.
				updateReason(mMainActivity
						.getLoggedInUserId(), mInfo.getAttnID(), mInfo
								.getAbsentReasonID());
			}
		});
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * update reason
	 * 
	 * @param mUserID
	 * @param attnID
	 * @param mReasonID
	 */
	private void updateReason(String mUserID, String attnID, String mReasonID) {
		// Posts user, attendance record and reason ids. Success is only logged and failure only
		// shows the error text; the local record keeps its new values either way.
		ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
		Map<String, String> mPostItems = new HashMap<String, String>();
		mPostItems.put("user_id", mUserID);
		mPostItems.put("user_attendance_id", attnID);
		mPostItems.put("reason", mReasonID);
		mApiHandler.onUpdateReason(mPostItems, new CommonStatusListener() {

			@Override
			public void onSuccess(String status) {
				AppUtils.error("Successfully Updated Data");
			}

			@Override
			public void onFailure(String status) {
				mMainActivity.alertShort(getString(R.string.err_txt));
			}
		});
	}
}
