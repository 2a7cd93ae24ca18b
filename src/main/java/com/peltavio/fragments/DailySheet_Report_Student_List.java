/*
 * Lists the students returned for a date range and opens the per-day daily report for the student
 * who is tapped. An AttendanceInfo from the fragment arguments supplies the selected, from and to
 * dates and is itself the request sent to the server; loading starts in onActivityCreated only
 * when that object exists. A worker thread fetches and parses the student list, then posts
 * populateListAdapter to the main looper. That method binds the adapter and installs the click
 * handler. The handler writes into the same AttendanceInfo instance and hands it on, so one object
 * is shared by the request and the next screen.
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
import com.peltavio.adapter.Peltavio_Daily_Routine_Student_Report_Adapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class DailySheet_Report_Student_List extends AppBaseFragment{
	
	private View rootView;
	/**
	 * Doubles as the request payload and as the object handed to the per-day report; taps
	 * overwrite its user ID and dates.
	 */
	private AttendanceInfo studentAttendance = null;
	private ListView studentList;
	private ArrayList<AttendanceInfo>mStudents;
	private Peltavio_Daily_Routine_Student_Report_Adapter adapter;
	
	private String loggedInUserID = "";
	private TextView errorTV;
	
	/**
	 * Copies taken in onCreateView, which the tap handler writes back into studentAttendance.
	 */
	private String selectedDate = "";
	private String fromDate = "";
	private String toDate = "";
	private static final String TAG =DailySheet_Report_Student_List.class.getCanonicalName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_daily_report_student_list_screen, null, false);
		// Here this ID only gates the request: if it is empty, the loader is cancelled and an
		// alert is shown.
		loggedInUserID = MainActivity.getLoggedInUserId();
		studentAttendance = (AttendanceInfo)getArguments().getSerializable("serialize_object");
		if(studentAttendance != null){
			selectedDate = studentAttendance.getSelectedDate();
			fromDate = studentAttendance.getFromDate();
			toDate = studentAttendance.getToDate();
		}
		initViews();
		return rootView;
	}
	
	@Override
	protected void initViews() {
		if(rootView != null){
			studentList =(ListView)rootView.findViewById(R.id.studentList);
			errorTV = (TextView)rootView.findViewById(R.id.errorTV);
			errorTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without an argument object nothing is fetched, and errorTV stays hidden over an empty
		// list.
		if(studentAttendance != null){
			loadStudentListView();
		}
	}
	
	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();
		if(rootView != null){
			if(mStudents != null && mStudents.size() > 0){
				errorTV.setVisibility(View.GONE);
				adapter = new Peltavio_Daily_Routine_Student_Report_Adapter(mMainActivity, mStudents);
				studentList.setAdapter(adapter);
				// Shown every time data is bound, including after a reload.
				mMainActivity.alertShort("Tap student to view  report");
				studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
						// The adapter is built from mStudents, so the row position indexes it
						// directly. For example, tapping row 2 copies mStudents.get(2)'s user ID
						// into the shared object.
						studentAttendance.setUserID(mStudents.get(position).getUserID());
						// Restores the dates captured at creation, so the per-day report uses the
						// range this screen was opened with even if the shared object changed
						// since.
						studentAttendance.setSelectedDate(selectedDate);
						studentAttendance.setFromDate(fromDate);
						studentAttendance.setToDate(toDate);
						
						// Navigation happens only when the tapped student has a non-empty user ID;
						// otherwise the tap does nothing.
						if(AppUtils.stringNotEmpty(studentAttendance.getUserID())){
							mMainActivity.showPerDayDailyReport(studentAttendance);
						}
					}
				});
			}else {
				// The ListView is not hidden here; only the message is shown.
				errorTV.setVisibility(View.VISIBLE);
				errorTV.setText("No students");
			}
			
		}
	 }
	
	private void loadStudentListView(){
		// When offline only an alert is shown, and no loader starts.
		if(AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())){
			mMainActivity.showLoader();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						if(AppUtils.stringNotEmpty(loggedInUserID)){
							String serverReponse = ApiCallLegacy.getPresentStudentListWithRange(studentAttendance);
							if(AppUtils.stringNotEmpty(serverReponse)){
								// The loader is dismissed before the status check, so it is also
								// cleared for a "404" or "500" reply, which logs and shows an alert.
								mMainActivity.cancelLoader();
								if("404".equals(serverReponse)){
									System.out.println("SERVER_ERROR_404 while retreieving students");
									mMainActivity.alertShort("Unable to retieve data");
								}else if("500".equals(serverReponse)){
									System.out.println("SERVER_ERROR_500 while retreieving students");
									mMainActivity.alertShort("Unable to retieve data");
								}else {
									// Parsed on the worker thread; the view binding below has to
									// wait for the main-looper post.
									mStudents = JSONParser.parsePresentStudentWithRange(serverReponse);
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										
										@Override
										public void run() {
											populateListAdapter();
										}
									});
								}
							}else {
								mMainActivity.cancelLoader();
								mMainActivity.alertShort("Unable to retieve data");
							}
						}else {
							mMainActivity.cancelLoader();
							mMainActivity.alertShort("Unable to retieve data");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mMainActivity.cancelLoader();
						mMainActivity.alertShort("Unable to retieve data");
					}
				}
			}).start();
		}else {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
		}
	}
	
	@Override
	protected void removeCurrentFragment() {
		// Posted so a worker thread can trigger it while onBackPressed still runs on the main
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});
	}

}
