/*
 * Lists per-student attendance for the class, section and subject in the AttendanceInfo passed as
 * "serialize_object", over that object's date range. onCreateView reads the argument, and
 * initViews starts loadStudentListView, which fetches on a worker thread. The response is parsed
 * with the advanced or plain parser, chosen by MainActivity.hasAdvancedAttendance. The result is
 * posted to the main looper for populateListAdapter. Tapping a student builds an AttendanceReport
 * and opens the individual report through MainActivity.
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
import com.peltavio.adapter.Peltavio_Attndance_Student_ReportAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.AttendanceReport;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class Attendance_Report_Student_List extends AppBaseFragment {

	private static final String TAG =  Attendance_Report_Student_List.class.getCanonicalName();

	private View rootView;
	private ListView studentList;
	private ArrayList<AttendanceInfo> students;
	private AttendanceInfo studentAttendance = null;
	private String loggedInUserID = "";
	private Peltavio_Attndance_Student_ReportAdapter adapter;
	private TextView errorTV;
	private String selectedFromDate = "";
	private String selectedToDate = "";
	
	public Attendance_Report_Student_List() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_attendance_report_student_list_screen, null, false);

		loggedInUserID = mMainActivity.getLoggedInUserId();
		// The fragment needs an arguments bundle; if the key is absent, studentAttendance stays
		// null, no fetch is made and both dates stay empty.
		studentAttendance = (AttendanceInfo) getArguments()
				.getSerializable("serialize_object");
		
		if(studentAttendance != null){
			selectedFromDate = studentAttendance.getFromDate();
			selectedToDate = studentAttendance.getToDate();
		}

		initViews();
		return rootView;
	}

	@Override
	protected void initViews() {
		if (rootView != null) {
			studentList = (ListView) rootView.findViewById(R.id.studentList);
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);

			if (studentAttendance != null)
			loadStudentListView();
		}
	}

	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();
		if (rootView != null ) {
			// A null or empty student list shows "No students" and leaves the list without an
			// adapter.
			if(students != null && students.size()>0){
				errorTV.setVisibility(View.GONE);
			    adapter = new Peltavio_Attndance_Student_ReportAdapter(mMainActivity,students);
			    studentList.setAdapter(adapter);
				mMainActivity.alertShort("Tap student to view individual report");
			   
			    // The position indexes students, the same list given to the adapter.
			    studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int position,
							long id) {
						
						AttendanceReport attendanceReport = new AttendanceReport();
						
						attendanceReport.setStudentID(students.get(position).getUserID());
						attendanceReport.setStartDate(selectedFromDate);
						attendanceReport.setEndDate(selectedToDate);
						// Class, section and subject ids come from the argument record, not from
						// the tapped student.
						attendanceReport.setClass_id(studentAttendance.getClassID());
						attendanceReport.setClass_section_id(studentAttendance.getClassSectionID());
						attendanceReport.setClass_section_subject_id(studentAttendance.getClassSectionSubjectId());
						
						mMainActivity.showAttedenceIndividualReportFragment(attendanceReport);
					}
				});
				
			}else{
				errorTV.setVisibility(View.VISIBLE);
				errorTV.setText("No students");
			}
			
		}
	}

	private void loadStudentListView() {
		if (AppUtils
				.isNetworkAvailable(mMainActivity.getApplicationContext())) {

			mMainActivity.showLoader();

			Thread t = new Thread(new Runnable() {
				public void run() {
					try {

						// Without a logged-in user id no request is sent and the load error is
						// shown.
						if (AppUtils.stringNotEmpty(loggedInUserID)) {
							String serverReponse = ApiCallLegacy
									.getClassAttedanceReport(studentAttendance);
							if ("404".equals(serverReponse)) {
								System.out.println("SERVER_ERROR_404 while retreieving students");
								showLoadError();
							} else if ("500".equals(serverReponse)) {
								System.out.println("SERVER_ERROR_500 while retreieving students");
								showLoadError();
							} else if (AppUtils.stringNotEmpty(serverReponse)) {
								if(MainActivity.hasAdvancedAttendance){
									students = JSONParser
											.parseAdvanceClassSectionStudentsReport(serverReponse);
								}else{
									students = JSONParser
											.parseClassSectionStudentsReport(serverReponse);
								}
								// Views are touched only after this post to the main looper; the
								// parsed list is already assigned to students.
								Handler handler = new Handler(
										Looper.getMainLooper());
								Runnable r = new Runnable() {

									@Override
									public void run() {

										mMainActivity.cancelLoader();

										populateListAdapter();
									}
								};
								handler.post(r);
							} else {
								// An empty response only cancels the loader and leaves the list as
								// it was.
								mMainActivity.cancelLoader();
							}
						} else {
							showLoadError();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mMainActivity.cancelLoader();
						mMainActivity.alertShort("Failed to retieve data");
					}

				}
			});
			t.start();
		} else {
			mMainActivity.alertShort("Internet not availble");
		}
	}

	

	/**
	 * Cancels the loader and shows the failure text from the main looper, so the worker thread can
	 * call it.
	 */
	private void showLoadError() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mMainActivity.cancelLoader();
				mMainActivity.alertShort("Failed to retieve data");
			}
		});
	}

	@Override
	protected void removeCurrentFragment() {
			// Posted to the main looper, so the back press runs on the UI thread whichever thread
			// calls this.
			android.os.Handler handler = new android.os.Handler(
					Looper.getMainLooper());
			Runnable r = new Runnable() {
				@Override
				public void run() {
					mMainActivity.onBackPressed();
				}
			};
			handler.post(r);
	}
}
