/*
 * Runs a screen for taking one class's attendance for a day, in either a plain per-student list or
 * an expandable per-period list, depending on the static MainActivity.hasAdvancedAttendance flag.
 * The screen info passed in the arguments drives a student fetch, whose result lands in
 * mAttendanceList and is bound to an adapter on the main thread. Row callbacks, the present-all
 * toggle, the late-time picker and the absent-reason dialog all edit the same AttendanceInfo
 * objects in that list, refresh whichever adapter exists, and then recompute the present-all
 * checkbox. Saving checks that every student has a status, uploads the list, and on success fires
 * one more request whose reply is ignored.
 */
package com.peltavio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Absent_DialogListAdapter;
import com.peltavio.adapter.AttendenceExpandableListAdapter;
import com.peltavio.adapter.TakeAttendanceAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.api.JSONParserV1;
import com.peltavio.bean.AbsentReason;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.customview.OnTimeSetOnView;
import com.peltavio.customview.RobotoTextViewRegular;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.myinterface.OnAbsentReasonListener;
import com.peltavio.myinterface.OnStudentAttendanceInfoLoadListener;
import com.peltavio.util.AppUtils;
import com.peltavio.vModel.Period;
import com.peltavio.vServer.PeltavioRestClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Status codes written by this class are 0 present, 1 late, 2 absent and -1 unset, alongside the
 * matching attendance string and per-period status letters "P", "A" and "L".
 */
public class TakeAttendance extends AppBaseFragment {

	public static final String PRESENT = "present";

	public static final String ABSENT = "absent";

	public static final String LATE = "late";
	private static final String TAG = "TakeAttendance";
	/**
	 * Bundle key under which the screen-level AttendanceInfo is saved and restored across state
	 * loss.
	 */
	private final String ATTENDANCE_INFO = "ATTENDANCE_INFO";
	private View mRootView;
	private LoadMoreListView mStudentLV;
	private ExpandableListView attendenceELV;
	private RobotoTextViewRegular mPresentAll;
	private Button mSaveBtn;
	private TakeAttendanceAdapter mAttndanceAdapter;
	private List<AttendanceInfo> mAttendanceList;
	/**
	 * Absent reasons cached after the first fetch, so later reason dialogs open without another
	 * request.
	 */
	private List<AbsentReason> mData;
	private TextView mErrorTV;
	private ImageView mSortIV;
	AttendenceExpandableListAdapter attendenceExpandableListAdapter;
	/**
	 * Maps a student's user ID to one cloned AttendanceInfo per period, filled by setUpPeriodList.
	 */
	private HashMap<String, List<AttendanceInfo>> periodAttendencelist;
	private AttendanceInfo mAttendanceInfo = null;
	private LayoutAnimationController controller;
	/**
	 * Mirrors the present-all checkbox and decides which branch presentAllHandle takes on the next
	 * tap.
	 */
	private boolean isAllPresent = false;
	/**
	 * Check-in time written by present-all; loadStudentDataFromServer replaces it with the first
	 * student's server default.
	 */
	private String defaultCheckInTime = "10:00:00";
	/**
	 * Static, so the next sort order is shared by every instance of this screen and outlives
	 * recreation.
	 */
	private static int sortBy = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.debug("TakeAttendance " + "onCreate");
		// Keeps this instance, and so the loaded list and cached reasons, across configuration
		// changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppUtils.debug("TakeAttendance " + "onCreateView");
		// The "attendence" argument must be present; it names the class, section and date to load.
		mAttendanceInfo = (AttendanceInfo) getArguments().getSerializable(
				"attendence");

		mRootView = inflater.inflate(R.layout.peltavio_attendence_screen,
				container, false);
		// Rows fade in and slide up 500 px over 300 ms; a delay fraction of 0.5 starts each row
		// 150 ms after the one before it.
		AnimationSet set = new AnimationSet(true);

		Animation animationAlpha = new AlphaAnimation(0.0f, 1.0f);
		Animation animationTranslate = new TranslateAnimation(0.0f, 0.0f,
				500.0f, 0.0f);

		animationAlpha.setDuration(300);
		animationTranslate.setDuration(300);
		set.addAnimation(animationAlpha);
		set.addAnimation(animationTranslate);
		controller = new LayoutAnimationController(set, 0.5f);
		periodAttendencelist = new HashMap<String, List<AttendanceInfo>>();
		initViews();
		return mRootView;

	}

	/**
	 * For each student, builds one clone per period and tags it with that period; with 2 students
	 * and 3 periods the map gets 2 keys holding 3 copies each. A repeated user ID replaces the
	 * earlier entry, and a failed clone leaves a blank AttendanceInfo in that slot.
	 */
	private void setUpPeriodList() {

		List<Period> periodList = mAttendanceInfo.getPeriodList();
		for (int i = 0; i < mAttendanceList.size(); i++) {
			List<AttendanceInfo> attendanceInfoList = new ArrayList<AttendanceInfo>();
			for (int j = 0; j < periodList.size(); j++) {
				AttendanceInfo attendanceCopy = new AttendanceInfo();
				try {
					attendanceCopy = (AttendanceInfo) mAttendanceList.get(i)
							.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}

				attendanceInfoList.add(attendanceCopy);

				// The period is set on the copy just added, so each slot in a student's list holds
				// a distinct period.
				attendanceInfoList.get(j).setPeriod(periodList.get(j));
			}
			periodAttendencelist.put(mAttendanceList.get(i).getUserID(),
					attendanceInfoList);
		}

	}

	@Override
	protected void initViews() {
		// Views exist only once onCreateView has inflated the root, so listeners are bound only
		// then.
		if (mRootView != null) {
			mStudentLV = (LoadMoreListView) mRootView
					.findViewById(R.id.attendenceUserList);
			mStudentLV.setLayoutAnimation(controller);
			
			attendenceELV = (ExpandableListView) mRootView
					.findViewById(R.id.advanceAttendanceUserList);
			attendenceELV.setLayoutAnimation(controller);
			// show the list that matches the attendance mode
			if (MainActivity.hasAdvancedAttendance) {
				attendenceELV.setVisibility(View.VISIBLE);
				mStudentLV.setVisibility(View.GONE);
				
			} else {
				attendenceELV.setVisibility(View.GONE);
				mStudentLV.setVisibility(View.VISIBLE);
			}
			
			

			mPresentAll = (RobotoTextViewRegular) mRootView
					.findViewById(R.id.presentAll);
			mPresentAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					presentAllHandle(mAttendanceList);
				}
			});
			mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);

			mSaveBtn = (Button) mRootView.findViewById(R.id.uploadButton);
			mSaveBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A save proceeds only when every student has a status, as areAllSelected
					// defines it.
					if (areAllSelected()) {
						uploadAttendanceInfo();
					} else {
						mMainActivity
								.alertShort("Please select attendance for all students.");
					}
				}
			});

			mSortIV = (ImageView) mRootView.findViewById(R.id.sortIV);
			mSortIV.setOnClickListener(new OnSortClickListener());
		}
	}

	/**
	 * Returns false as soon as any student's per-period status list holds "NULL" (any case) or an
	 * empty string, which is what present-all writes on un-check. A student with an empty status
	 * list counts as selected, and an empty student list gives true.
	 */
	private boolean areAllSelected() {
		boolean isAbsent = false;

		for (AttendanceInfo info : mAttendanceList) {
			for (int i = 0; i < info.getAttedenceStatus().size(); i++) {
				if (info.getAttedenceStatus().get(i).equalsIgnoreCase("NULL")
						|| info.getAttedenceStatus().get(i)
								.equalsIgnoreCase("")) {
					isAbsent = true;
					break;
				}
			}
			if (isAbsent == true) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Toggles the whole class: un-checking blanks every period status and resets each student to
	 * status -1 with no attendance, while checking marks every period "P", status 0 and PRESENT
	 * with the default check-in time. Checking does nothing to the list or the flag when it is
	 * null or empty.
	 */
	private void presentAllHandle(List<AttendanceInfo> mInfo) {

		if (isAllPresent) {
			for (AttendanceInfo info : mInfo) {
				List<String> status = new ArrayList<String>();
				for (int i = 0; i < info.getAttedenceStatus().size(); i++) {
					status.add("");
				}
				info.setAttedenceStatus(status);
				info.setStatus(-1);
				info.setAttendance("");
			}
			mPresentAll.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_cb_squre_off, 0);
			isAllPresent = false;
		} else {
			if (mInfo != null && mInfo.size() > 0) {
				for (AttendanceInfo info : mInfo) {
					List<String> status = new ArrayList<String>();
					for (int i = 0; i < info.getAttedenceStatus().size(); i++) {
						status.add("P");
					}
					info.setAttedenceStatus(status);
					info.setCheckinTime(defaultCheckInTime);
					info.setStatus(0);
					info.setAttendance(PRESENT);

				}
				isAllPresent = true;
				mPresentAll.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_cb_squre_on, 0);
			}

		}

		// Both adapters are refreshed because only the one for the current mode has been built.
		if (attendenceExpandableListAdapter != null) {
			attendenceExpandableListAdapter.notifyDataSetChanged();
		}

		if (mAttndanceAdapter != null) {
			mAttndanceAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Overwrites every period slot of one student with the same status, in place in the list the
	 * student already holds.
	 */
	void setIndividualStatus(AttendanceInfo mInfo, int position,
			String attendanceStatus) {

		List<String> status = mInfo.getAttedenceStatus();
		for (int i = 0; i < status.size(); i++) {
			status.set(i, attendanceStatus);
		}

	}

	/**
	 * Sets the checkbox on only if every student is present, with status 0 in plain mode or
	 * isAllPresent() in advanced mode. The counter i rises only on present students, so the check
	 * i == size can only pass at the last student when all were present; for statuses 0, 2, 0 it
	 * ends at 2 against 3 and the box stays off. An empty list leaves the earlier flag as it was.
	 * Posting defers the check until the current callback and adapter refresh have finished.
	 */
	void updateAllPresentOption(List<AttendanceInfo> mInfo) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				int i = 1;
				for (AttendanceInfo info : mInfo) {

					if (MainActivity.hasAdvancedAttendance) {

						if (info.isAllPresent()) {
							if (mInfo.size() == i) {

								isAllPresent = true;
								mPresentAll
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												0,
												R.drawable.ic_cb_squre_on, 0);
							}
							i++;
						} else {
							isAllPresent = false;
						}

					} else {
						if (info.getStatus() == 0) {
							if (mInfo.size() == i) {

								isAllPresent = true;
								mPresentAll
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												0,
												R.drawable.ic_cb_squre_on, 0);
							}
							i++;
						} else {
							isAllPresent = false;
						}
					}
				}

				if (!isAllPresent) {
					mPresentAll.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_cb_squre_off, 0);
				}

			}
		};
		// This Handler binds to the calling thread's looper, so callers must be on a thread that
		// has one, such as the main thread.
		new Handler().post(r);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the screen info so onActivityCreated can reload the same class and date after
		// recreation.
		outState.putSerializable(ATTENDANCE_INFO, mAttendanceInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			mAttendanceInfo = (AttendanceInfo) savedInstanceState
					.getSerializable(ATTENDANCE_INFO);
		}
		// With no screen info, nothing is fetched and the existing list is bound directly, showing
		// "No Students" when it is empty.
		if (mAttendanceInfo != null) {
			if (MainActivity.hasAdvancedAttendance) {
				loadAttendanceDataFromServer(mAttendanceInfo);
			} else {
				loadStudentDataFromServer(mAttendanceInfo);
			}
		} else {
			populateListAdapter();
		}

	}

	@Override
	protected void populateListAdapter() {

		// Posted to the main looper because the loaders call this from their callbacks; the method
		// returns without binding when the fragment has no activity.
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (mAttendanceList != null && mAttendanceList.size() > 0) {
					mErrorTV.setVisibility(View.GONE);
					// Fills in context from the screen info: class ID is overwritten whenever the
					// screen has one, while section, class-section and date are copied only where
					// the student's own value is empty.
					for (AttendanceInfo sa : mAttendanceList) {
						if (AppUtils.stringNotEmpty(mAttendanceInfo
								.getClassID())) {
							sa.setClassID(mAttendanceInfo.getClassID());
						}
						if (!AppUtils.stringNotEmpty(sa.getSectionID())) {
							sa.setSectionID(mAttendanceInfo.getSectionID());
						}
						if (!AppUtils.stringNotEmpty(sa.getClassSectionID())) {
							sa.setClassSectionID(mAttendanceInfo
									.getClassSectionID());
						}
						if (!AppUtils
								.stringNotEmpty(sa.getSelectedDate())) {
							sa.setSelectedDate(
									mAttendanceInfo.getSelectedDate());
						}
					}

					if (MainActivity.hasAdvancedAttendance) {
						// The expandable adapter receives a freshly created empty list and map;
						// this local map is distinct from the periodAttendencelist field.
						List<AdvanceAttendanceInfo> advanceAttendanceInfo = new ArrayList<AdvanceAttendanceInfo>();
						HashMap<String, List<AdvanceAttendanceInfo>> periodAttendencelist =new HashMap<String, List<AdvanceAttendanceInfo>>();
						
						attendenceExpandableListAdapter = new AttendenceExpandableListAdapter(
								mMainActivity, advanceAttendanceInfo, periodAttendencelist);
						attendenceELV.setAdapter(attendenceExpandableListAdapter);
						// for setting the present/absent option
						updateAllPresentOption(mAttendanceList);

						attendenceExpandableListAdapter
								.setOnAttendanceInfoListener(new AttendenceExpandableListAdapter.AttendanceInfoListener() {

									@Override
									public void onPresent(
											AdvanceAttendanceInfo mInfo) {

										// Row-level taps set every period of the student to one
										// letter, then refresh and recompute the checkbox.
										mInfo.setAllAttedenceStatus("P");
										if (attendenceExpandableListAdapter != null) {
											attendenceExpandableListAdapter
													.notifyDataSetChanged();
										}
										updateAllPresentOption(mAttendanceList);

									}

									@Override
									public void onAbsent(
											AdvanceAttendanceInfo mInfo) {

										mInfo.setAllAttedenceStatus("A");
										if (attendenceExpandableListAdapter != null) {
											attendenceExpandableListAdapter
													.notifyDataSetChanged();
										}
										updateAllPresentOption(mAttendanceList);

									}

									@Override
									public void onLate(
											AdvanceAttendanceInfo mInfo) {

										mInfo.setAllAttedenceStatus("L");
										if (attendenceExpandableListAdapter != null) {
											attendenceExpandableListAdapter
													.notifyDataSetChanged();
										}
										updateAllPresentOption(mAttendanceList);

									}

									@Override
									public void onReasonChange(
											AdvanceAttendanceInfo mInfo) {

									}

									@Override
									public void onEntryTimeChange(
											AdvanceAttendanceInfo mInfo) {

									}

									@Override
									public void onProfileView(
											AdvanceAttendanceInfo mInfo) {

									}

								});

						attendenceExpandableListAdapter
								.setOnPeriodAttendanceInfoListener(new AttendenceExpandableListAdapter.PeriodAttendanceInfoListener() {

									// Period-level changes are applied by the adapter itself; this
									// screen only recomputes the checkbox.
									@Override
									public void onPresent(
											AdvanceAttendanceInfo mInfo) {
										updateAllPresentOption(mAttendanceList);
									}

									@Override
									public void onAbsent(
											AdvanceAttendanceInfo mInfo) {
										updateAllPresentOption(mAttendanceList);
									}

									@Override
									public void onLate(
											AdvanceAttendanceInfo mInfo) {
										updateAllPresentOption(mAttendanceList);

									}

									@Override
									public void onReasonChange(
											AdvanceAttendanceInfo mInfo) {
										updateAllPresentOption(mAttendanceList);

									}

									@Override
									public void onEntryTimeChange(
											AdvanceAttendanceInfo mInfo) {

										updateAllPresentOption(mAttendanceList);
									}

									@Override
									public void onProfileView(
											AdvanceAttendanceInfo mInfo) {

									}

								});

					} else {
						mAttndanceAdapter = new TakeAttendanceAdapter(
								mMainActivity, mAttendanceList);
						mStudentLV.setAdapter(mAttndanceAdapter);

						updateAllPresentOption(mAttendanceList);

						mAttndanceAdapter
								.setOnAttendanceInfoListener(new TakeAttendanceAdapter.AttendanceInfoListener() {

									@Override
									public void onPresent(
											AttendanceInfo mInfo) {
										mInfo.setStatus(0);
										mInfo.setAttendance(PRESENT);
										if (mAttndanceAdapter != null) {
											mAttndanceAdapter
													.notifyDataSetChanged();
										}
										updateAllPresentOption(mAttendanceList);
									}

									@Override
									public void onAbsent(AttendanceInfo mInfo) {
										// Marking absent clears any earlier reason ID and shows
										// the reason prompt text until a reason is picked through
										// onReasonChange.
										mInfo.setAbsentReasonID("");
										mInfo.setStatus(2);
										mInfo.setAttdenceDescrpction(
												getString(R.string.reason_txt));
										mInfo.setAttendance(ABSENT);
										if (mAttndanceAdapter != null) {
											mAttndanceAdapter
													.notifyDataSetChanged();
										}
										updateAllPresentOption(mAttendanceList);
									}

									@Override
									public void onLate(AttendanceInfo mInfo) {
										mInfo.setStatus(1);
										// The check-in field holds the entry-time prompt text
										// until the time picker supplies a real time.
										mInfo.setCheckinTime(
												getString(R.string.entry_time_txt));
										mInfo.setAttendance(LATE);
										if (mAttndanceAdapter != null) {
											mAttndanceAdapter
													.notifyDataSetChanged();
										}
										updateAllPresentOption(mAttendanceList);
									}

									@Override
									public void onReasonChange(
											AttendanceInfo mInfo) {
										loadAbsentReason(mInfo);
									}

									@Override
									public void onEntryTimeChange(
											AttendanceInfo mInfo) {
										showLateTimeDialog(mInfo);
									}

									@Override
									public void onProfileView(
											AttendanceInfo mInfo) {
										mMainActivity.showUserProfile(
												mInfo.getUserID());
									}

								});
					}
				} else {
					mErrorTV.setVisibility(View.VISIBLE);
					mErrorTV.setText("No Students");
				}
			}
		};
		if (getActivity() == null) {
			return;
		}
		new Handler(getActivity().getMainLooper()).post(r);

	}

	/**
	 * Requests the class roster for one class, section and date, then binds it through
	 * populateListAdapter.
	 */
	void loadStudentDataFromServer(AttendanceInfo attendance) {
		ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
		if (mApiHandler != null) {
			Map<String, String> mPostItems = new HashMap<String, String>();
			mPostItems.put("class_id", attendance.getClassID());
			mPostItems.put("section_id", attendance.getSectionID());
			mPostItems.put("select_date", attendance.getSelectedDate());
			mApiHandler.onLoadStudentList(mPostItems,
					new OnStudentAttendanceInfoLoadListener() {

						@Override
						public void onStudentList(List<AttendanceInfo> mData) {
							if (mData != null && mData.size() > 0) {
								// The first student's record supplies the class-wide default
								// check-in time used by present-all.
								defaultCheckInTime = mData.get(0).getDefaultCheckInTime();
							}
							// The list is replaced even when null or empty, in which case
							// populateListAdapter shows "No Students".
							mAttendanceList = mData;
							populateListAdapter();
						}
					}, true);
		}
	}

	void loadAttendanceDataFromServer(AttendanceInfo attendanceInfo) {
	}

	/**
	 * Builds a JSON string of class, section, subject, date and school IDs plus a "periods" array
	 * of period IDs in list order. A JSONException is only printed, so the string holds whatever
	 * fields were added before it.
	 */
	String parseAttendencepostinfo(AttendanceInfo attendanceInfo) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("class_id", attendanceInfo.getClassID());
			jsonObject.put("class_section_id",
					attendanceInfo.getClassSectionID());
			jsonObject.put("class_section_subject_id",
					attendanceInfo.getClassSectionSubjectId());
			jsonObject.put("date", attendanceInfo.getSelectedDate());
			jsonObject.put("school_id", attendanceInfo.getSchoolID());
			JSONArray periodArray = new JSONArray();
			for (Period p : attendanceInfo.getPeriodList()) {
				periodArray.put(p.getPeriodId());
			}
			jsonObject.put("periods", periodArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	private void showLateTimeDialog(final AttendanceInfo mAttendanceInfo) {
		new OnTimeSetOnView(null, mMainActivity)
				.setTimeSetListener(new OnTimeSetOnView.onTimeSetListener() {

					@Override
					public void onTimeSet(String time) {
						// A chosen time marks the student late with that check-in time, in
						// whichever list mode is active.
						mAttendanceInfo.setStatus(1);
						mAttendanceInfo.setCheckinTime(time);
						mAttendanceInfo.setAttendance(LATE);
						if (attendenceExpandableListAdapter != null) {
							attendenceExpandableListAdapter
									.notifyDataSetChanged();
						}
						if (mAttndanceAdapter != null) {
							mAttndanceAdapter.notifyDataSetChanged();
						}
						updateAllPresentOption(mAttendanceList);
					}
				});
	}

	/**
	 * Uses the cached reasons when present; otherwise fetches them for the logged-in user, caches
	 * them, and opens the dialog on the main thread, skipping it when the fragment has been
	 * detached.
	 */
	void loadAbsentReason(final AttendanceInfo mInfo) {
		if (mData != null && mData.size() > 0) {
			showReasonDialog(mInfo, mData);
		} else {
			ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
			if (mApiHandler != null) {
				Map<String, String> mPostItems = new HashMap<String, String>();
				mPostItems.put("user_id", MainActivity.getLoggedInUserId());
				mApiHandler.onLoadAbsentList(mPostItems,
						new OnAbsentReasonListener() {

							@Override
							public void onLoadReasonsData(
									List<AbsentReason> data) {
								mData = data;
								Runnable r = new Runnable() {

									@Override
									public void run() {
										showReasonDialog(mInfo, mData);

									}
								};
								if (getActivity() == null) {
									return;
								}
								new Handler(getActivity().getMainLooper())
										.post(r);

							}
						}, true);
			}
		}
	}

	private void showReasonDialog(final AttendanceInfo mInfo,
			final List<AbsentReason> mData) {
		final Dialog dialog = new Dialog(mMainActivity);
		// The no-title feature is requested before setContentView, which Android requires for
		// window features.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.take_attdence_dialog);
		dialog.setCancelable(true);
		ListView listView = (ListView) dialog.findViewById(R.id.absentResonList);
		listView.setAdapter(
				new Absent_DialogListAdapter(mMainActivity, mData));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// The picked row supplies both the reason ID and its text, and the student is
				// marked absent with status 2.
				mInfo.setAbsentReasonID(
						mData.get(position).getID());
				mInfo.setStatus(2);
				mInfo.setAttdenceDescrpction(
						mData.get(position).getAbsentReason());
				mInfo.setAttendance(ABSENT);
				if (attendenceExpandableListAdapter != null) {
					attendenceExpandableListAdapter.notifyDataSetChanged();
				}
				if (mAttndanceAdapter != null) {
					mAttndanceAdapter.notifyDataSetChanged();
				}
				updateAllPresentOption(mAttendanceList);
			}
		});
		// Width and height are set after setContentView so the dialog spans the screen width and
		// wraps its content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		if (!dialog.isShowing())
			dialog.show();
	}

	private void uploadAttendanceInfo() {

		String mUserID = MainActivity.getLoggedInUserId();
		String mTypeID = mMainActivity.getUserType();

		// Nothing is sent unless a user ID, a user type and a non-empty student list are all
		// present.
		if (AppUtils.stringNotEmpty(mUserID) && AppUtils.stringNotEmpty(mTypeID)
				&& mAttendanceList != null && mAttendanceList.size() > 0) {
			ApiHandler mApiHandler = ApiHandler
					.getInstance((AppBaseActivity) getActivity());
			if (mApiHandler != null) {
				Map<String, String> mPostItems = new HashMap<String, String>();
				// The whole student list is serialized with the user ID and type into a single
				// "json_data" form field.
				mPostItems.put("json_data", JSONParserV1.uploadAttendanceData(
						mUserID, mTypeID, mAttendanceList));
				mApiHandler.onUploadAttendanceInfo(mPostItems,
						new CommonStatusListener() {

							@Override
							public void onSuccess(String status) {
								mMainActivity.alertShort(getString(
										R.string.attn_uploaded_suc_txt));

								// The follow-up request runs only after a successful upload.
								callIllusionAttendanceService();
							}

							@Override
							public void onFailure(String status) {
								mMainActivity.alertShort(
										getString(R.string.err_txt));
							}
						}, true);
			}
		}
	}

	/**
	 * Sends one asynchronous request with no parameters; the body is read and dropped, and
	 * failures or exceptions are ignored apart from printing an error when creating the call
	 * fails.
	 */
	private void callIllusionAttendanceService() {
		try {
			Call<ResponseBody> feedSaveResponse = PeltavioRestClient
					.getInstance()
					.getApiService().executeIllusionAttendance();
			feedSaveResponse.enqueue(new Callback<ResponseBody>() {

				@Override
				public void onResponse(Call<ResponseBody> call,
						Response<ResponseBody> response) {
					try {
						if (response.isSuccessful()) {
							// Reading the body with string() consumes and closes it, which
							// releases the connection.
							response.body().string();
							response.isSuccessful();
						}
					} catch (Exception e) {
					}

				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts mAttendanceList in place, first by name, then by roll number on the next tap, and so
	 * on, then replays the row animation on the visible list.
	 */
	private class OnSortClickListener implements View.OnClickListener {
		private static final int SORT_BY_NAME = 0;
		private static final int SORT_BY_ROLL_NUMBER = 1;

		@Override
		public void onClick(View view) {
			// Any value other than the two constants sorts nothing, though the flip below still
			// runs.
			switch (sortBy) {
			case SORT_BY_NAME:
				sortStudentsByName();
				break;
			case SORT_BY_ROLL_NUMBER:
				sortStudentsByRollNumber();
				break;
			}
			// alternate between name and roll number on each click
			sortBy = 1 - sortBy;
		}

		private void sortStudentsByRollNumber() {
			if (mAttendanceList != null && mAttendanceList.size() > 0) {
				Comparator<AttendanceInfo> rollNumberComparator = new Comparator<AttendanceInfo>() {

					@Override
					public int compare(AttendanceInfo attendanceInfo,
							AttendanceInfo t1) {
						// The strings are taken crosswise, rollStr1 from the second argument and
						// rollStr2 from the first, which the return line relies on for ascending
						// order.
						String rollStr1 = t1.getRollNumber();
						String rollStr2 = attendanceInfo.getRollNumber();

						if (!AppUtils.stringNotEmpty(rollStr1)) {
							rollStr1 = "0";
						}
						if (!AppUtils.stringNotEmpty(rollStr2)) {
							rollStr2 = "0";
						}

						String pattern = "[a-zA-Z]+";
						String regex = "[^0-9]";

						// Unless the value is letters only, every non-digit character is stripped
						// before parsing, so "12A" becomes 12 and "3-B" becomes 3. A letters-only
						// value, one with no digits left, or a blank one, counts as 0.
						if (rollStr1.matches(pattern)) {
							rollStr1 = "0";
						} else {
							rollStr1 = rollStr1.replaceAll(regex, "");
							if (rollStr1.isEmpty()) {
								rollStr1 = "0";
							}
						}

						if (rollStr2.matches(pattern)) {
							rollStr2 = "0";
						} else {
							rollStr2 = rollStr2.replaceAll(regex, "");
							if (rollStr2.isEmpty()) {
								rollStr2 = "0";
							}
						}

						// Parsing as double accepts digit strings too long for an int, which may
						// parse as Infinity.
						double dRoll1 = Double.parseDouble(rollStr1);
						double dRoll2 = Double.parseDouble(rollStr2);

						// Values above Integer.MAX_VALUE are pulled just below it, so the cast
						// gives a value near the int maximum.
						if (dRoll1 > Integer.MAX_VALUE) {
							dRoll1 = Integer.MAX_VALUE - Math.random();
						}

						int roll1 = (int) dRoll1;

						if (dRoll2 > Integer.MAX_VALUE) {
							dRoll2 = Integer.MAX_VALUE - Math.random();
						}

						int roll2 = (int) dRoll2;

						// Both values are non-negative, so the difference cannot overflow; for
						// "12A" against "3-B" it gives 12 - 3 = 9, placing the first student after
						// the second, which is ascending order.
						return roll2 - roll1;
					}
				};

				Collections.sort(mAttendanceList, rollNumberComparator);

				// Only the adapter for the current mode is refreshed after sorting.
				if (MainActivity.hasAdvancedAttendance) {
					attendenceELV.startLayoutAnimation();
					attendenceExpandableListAdapter.notifyDataSetChanged();
				} else {
					mStudentLV.startLayoutAnimation();
					mAttndanceAdapter.notifyDataSetChanged();
				}
			}
		}

		private void sortStudentsByName() {
			// Sorts when the plain adapter has rows and again when the expandable adapter has
			// groups; both blocks sort the same list case-insensitively by user name.
			if (mAttndanceAdapter != null && mAttndanceAdapter.getCount() > 0) {
				Comparator<AttendanceInfo> nameComparator = new Comparator<AttendanceInfo>() {

					@Override
					public int compare(AttendanceInfo attendanceInfo,
							AttendanceInfo t1) {
						String name1 = attendanceInfo.getUserName();
						String name2 = t1.getUserName();

						return name1.compareToIgnoreCase(name2);
					}
				};

				Collections.sort(mAttendanceList, nameComparator);

				mStudentLV.startLayoutAnimation();
				mAttndanceAdapter.notifyDataSetChanged();

			}

			if (attendenceExpandableListAdapter != null
					&& attendenceExpandableListAdapter.getGroupCount() > 0) {
				Comparator<AttendanceInfo> nameComparator = new Comparator<AttendanceInfo>() {

					@Override
					public int compare(AttendanceInfo attendanceInfo,
							AttendanceInfo t1) {
						String name1 = attendanceInfo.getUserName();
						String name2 = t1.getUserName();

						return name1.compareToIgnoreCase(name2);
					}
				};

				Collections.sort(mAttendanceList, nameComparator);

				attendenceELV.startLayoutAnimation();
				attendenceExpandableListAdapter.notifyDataSetChanged();
			}

		}

	}

}
