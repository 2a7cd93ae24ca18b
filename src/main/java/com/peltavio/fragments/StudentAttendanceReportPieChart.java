/*
 * Shows a student attendance summary for a date range: day counts as text, plus a pie chart of the
 * present, late and absent percentages. The fragment receives an AttendanceReport, chooses which
 * ID to send from the user type, and fills the date fields from the report. It then requests the
 * report at once. loadHandler validates the dates and copies the IDs and dates into the shared
 * attenDanceReport. loadReport fetches and parses the report on a background thread and swaps the
 * result into that field. populateViews then renders it on the main looper. The filter button
 * repeats this cycle after checking the chosen range.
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
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.AttendanceReport;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.ArcValue;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.view.PieChartView;

public class StudentAttendanceReportPieChart extends AppBaseFragment {
	private static final String TAG = "StudentAttendanceReportPieChart";
	private PieChartView chart;
	private PieChartData data;
	/**
	 * Fixed chart options; only hasLabels is true, so arcs show labels but there is no center
	 * circle, center text or label-only-when-selected mode.
	 */
	private boolean hasLabels = true;
	private boolean hasLabelsOutside = false;
	private boolean hasCenterCircle = false;
	private boolean hasCenterText1 = false;
	private boolean hasCenterText2 = false;
	private boolean isExploaded = false;
	private boolean hasArcSeparated = false;
	private boolean hasLabelForSelected = false;
	private View rootView;
	private TextView selectFromDate,selectToDate;
	private TextView totalDaysTV,absentDaysTV,presentDaysTV,lateDaysTV,unassignedDaysTV;
	private String studentID="";
	private String loggedInUserID="";
	private String loggedInUserTypeID="";
	private Button filterBtn;
	/**
	 * Holds the incoming request object first, then whatever loadReport parsed. The next
	 * loadHandler call writes the IDs and dates into that parsed object and sends it as the new
	 * request.
	 */
	private AttendanceReport attenDanceReport=null; 
	private LinearLayout percentageInfo;
	private TextView percentInfoTV;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppUtils.debug(TAG+" onCreateView()");
        rootView = inflater.inflate(R.layout.peltavio_attendance_report,container, false);
        // The user type decides which ID goes into the request, both here and in loadHandler.
        loggedInUserTypeID=mMainActivity.getUserType();
        attenDanceReport = (AttendanceReport) getArguments().getSerializable("serialize_object");
        if(attenDanceReport!=null){
        	// For type "4" the report's ID is kept as studentID. For "3" and "7" it becomes
        	// loggedInUserID, while "5" and "6" take MainActivity.getLoggedInUserId() instead. Any other
        	// type sets neither.
        	if("4".equals(loggedInUserTypeID)){
        		studentID=attenDanceReport.getStudentID();
        	}else if("3".equals(loggedInUserTypeID)){
        		loggedInUserID=attenDanceReport.getStudentID();
        	}else if("7".equals(loggedInUserTypeID)){
        		loggedInUserID=attenDanceReport.getStudentID();
        	}else if("6".equals(loggedInUserTypeID)){
        		loggedInUserID=MainActivity.getLoggedInUserId();
        	}else if("5".equals(loggedInUserTypeID)){
        		loggedInUserID=MainActivity.getLoggedInUserId();
        	}
        	
        }
        initViews();
        return rootView;
	}

	@Override
	protected void initViews() {
		if(rootView!=null){
			selectFromDate=(TextView) rootView.findViewById(R.id.selectFromDate);
			// The passed report's dates fill the fields, so the first automatic load uses its
			// range.
			selectFromDate.setText(attenDanceReport.getStartDate());
			selectToDate=(TextView) rootView.findViewById(R.id.selectToDate);
			selectToDate.setText(attenDanceReport.getEndDate());
			totalDaysTV=(TextView) rootView.findViewById(R.id.totalDaysTV);
			absentDaysTV=(TextView) rootView.findViewById(R.id.absentDaysTV);
			presentDaysTV=(TextView) rootView.findViewById(R.id.presentDaysTV);
			lateDaysTV=(TextView) rootView.findViewById(R.id.lateDaysTV);
			unassignedDaysTV=(TextView) rootView.findViewById(R.id.unassignedDaysTV);
			percentageInfo=(LinearLayout) rootView.findViewById(R.id.percentageInfo);
			percentInfoTV=(TextView) rootView.findViewById(R.id.percentInfoTV);
			chart = (PieChartView) rootView.findViewById(R.id.chart);
			new OnDateSetOnView(mMainActivity, selectFromDate);
			new OnDateSetOnView(mMainActivity, selectToDate);
			filterBtn=(Button) rootView.findViewById(R.id.filterBtn);
			filterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					///Check Condition to Select From Date , To Date Validation Process
					if(AppUtils.isGreaterThanCurrentDate(selectFromDate.getText().toString())){
						mMainActivity.alertShort("From date can't be greater than current date");
					}else if(AppUtils.isGreaterThanCurrentDate(selectToDate.getText().toString())){
						mMainActivity.alertShort("To date can't be greater than current date");
					}else if(selectFromDate.getText().toString().equals(selectToDate.getText().toString())){
						mMainActivity.alertShort("From date , to date can't be same");
					}else if(AppUtils.compareDate(selectFromDate.getText().toString().trim(), selectToDate.getText().toString().trim())){
						// The chart and percentage box are hidden while the new request runs;
						// populatePieChart makes them visible again.
						percentageInfo.setVisibility(View.GONE);
						chart.setVisibility(View.GONE);
						loadHandler();
					}else{
						mMainActivity.alertShort("From date should be smaller than to date");
					}
					
				}
			});
			// The first load runs as soon as the views are bound, without waiting for the button.
			loadHandler();
		}
	}

	/**
	 * Stops with an alert if either date field is blank after trimming. Otherwise it fills in the
	 * ID for the user type: type "4" always sets studentID, even when it is empty. Types "3", "5",
	 * "6" and "7" set loggedInUserID only when it is non-empty, so a blank value leaves whatever
	 * ID the report already held. If the report is null, a new one is created first.
	 */
	private void loadHandler() {
		if(attenDanceReport==null)
			attenDanceReport = new AttendanceReport();
		if(!AppUtils.stringNotEmpty(selectFromDate.getText().toString().trim())){
			mMainActivity.alertShort("select from date");
			return;
		}else if(!AppUtils.stringNotEmpty(selectToDate.getText().toString().trim())){
			mMainActivity.alertShort("select to date");
			return;
		}else{
			if(AppUtils.stringNotEmpty(loggedInUserTypeID)){
				if("4".equals(loggedInUserTypeID))
					attenDanceReport.setStudentID(studentID);
				else if("6".equals(loggedInUserTypeID)){
						if(AppUtils.stringNotEmpty(loggedInUserID))
							attenDanceReport.setLoggedInUserID(loggedInUserID);
				}else if("5".equals(loggedInUserTypeID)){
					if(AppUtils.stringNotEmpty(loggedInUserID))
						attenDanceReport.setLoggedInUserID(loggedInUserID);
			}else if("7".equals(loggedInUserTypeID)){
					if(AppUtils.stringNotEmpty(loggedInUserID))
						attenDanceReport.setLoggedInUserID(loggedInUserID);
			}else if("3".equals(loggedInUserTypeID)){
				if(AppUtils.stringNotEmpty(loggedInUserID))
					attenDanceReport.setLoggedInUserID(loggedInUserID);
			}
				
			}
			// The type and the trimmed dates are written on every call, whatever the type is.
			attenDanceReport.setLoggedInUserTypeID(loggedInUserTypeID);
			attenDanceReport.setStartDate(selectFromDate.getText().toString().trim());
			attenDanceReport.setEndDate(selectToDate.getText().toString().trim());
			loadReport(attenDanceReport);
		}
	}

	@Override
	protected void populateViews() {
		super.populateViews();
		if(rootView!=null && attenDanceReport!=null){
				totalDaysTV.setText("Total Days:"+attenDanceReport.getTotalDays());
				presentDaysTV.setText("Present Days:"+attenDanceReport.getPresentDays());
				lateDaysTV.setText("Late Days:"+attenDanceReport.getLateDays());
				absentDaysTV.setText("Absent Days:"+attenDanceReport.getAbsentDays());
				unassignedDaysTV.setText("Unassigned:"+attenDanceReport.getUnasignedDays());
				populatePieChart(attenDanceReport);
		}
	}

	/**
	 * Only strictly positive percentages get an arc, in the order present (green), late (orange),
	 * absent (red). For example, present 80, late 0 and absent 20 give two arcs, green 80 and red
	 * 20. If all three are zero, the chart gets an empty list. Unassigned days appear only as
	 * text.
	 */
	private void populatePieChart(AttendanceReport attenDanceReport) {
		List<ArcValue> values = new ArrayList<ArcValue>();
		ArcValue value = null; 
		if(attenDanceReport.getPresentPercentage()>0){
			value = new ArcValue(attenDanceReport.getPresentPercentage(), mMainActivity.getResources().getColor(R.color.materialGreen));
			values.add(value);
		}
		if(attenDanceReport.getLatePercentage()>0){
			value = new ArcValue(attenDanceReport.getLatePercentage(), mMainActivity.getResources().getColor(R.color.orange));
			values.add(value);
		}
		if(attenDanceReport.getAbsentPercentage()>0){
			value = new ArcValue(attenDanceReport.getAbsentPercentage(), mMainActivity.getResources().getColor(R.color.red));
			values.add(value);
		}
		data = new PieChartData(values);
		data.setHasLabels(hasLabels);
		data.setHasLabelsOnlyForSelected(hasLabelForSelected);
		data.setHasLabelsOutside(hasLabelsOutside);
		data.setHasCenterCircle(hasCenterCircle);

		// hasCenterText1 and hasCenterText2 are both fixed false, so neither center text is set.
		if (hasCenterText1) {
			data.setCenterText1("");
		}
		if (hasCenterText2) {
			data.setCenterText2("");
		}
		chart.setVisibility(View.VISIBLE);
		percentageInfo.setVisibility(View.VISIBLE);
		// The hint names the range that the current chart covers.
		percentInfoTV.setHint("Attendance Percentage for "+selectFromDate.getText().toString().trim()+" to "+selectToDate.getText().toString().trim());
		chart.setPieChartData(data);
	}
	///Load Attendance RESPORT according to paramaters
	private void loadReport(final AttendanceReport attendanceReport) {
		// Without a network, only the no_internet alert is shown and no thread starts.
		if(mMainActivity.isNetWorkAvailble()){
			// The request and the parsing run on a new thread, and the UI update is posted back
			// afterwards.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						mMainActivity.showLoader();   
						String serverReponse=ApiCallLegacy.getAttendanceReport(attendanceReport);
						if(AppUtils.stringNotEmpty(serverReponse)){
							// The literal strings "404" and "500" are treated as failures, the
							// same as an empty response.
							if("404".equals(serverReponse)){
								mMainActivity.cancelLoader();
								mMainActivity.alertShort("Unable to generate report");
							}else if("500".equals(serverReponse)){
								mMainActivity.cancelLoader();
								mMainActivity.alertShort("Unable to generate report");
							}else{
								mMainActivity.cancelLoader();
								// The static flag hasAdvancedAttendance chooses the parser. This
								// branch posts the render without checking the parsed result.
								if(MainActivity.hasAdvancedAttendance){
									attenDanceReport=JSONParser.parseAdvanceAttenDanceReport(serverReponse);
									// populateViews touches views, so it is posted to the main
									// looper instead of being run on this worker thread.
									new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
										public void run() {
											populateViews();
										}
									});
								}else{
									attenDanceReport=JSONParser.parseAttenDanceReport(serverReponse);
									if(attendanceReport!=null){
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
												public void run() {
													populateViews();
												}
											});
									}
							}
							}
						}else{
							mMainActivity.cancelLoader();
							mMainActivity.alertShort("Unable to generate report");
						}
					}catch(Exception e){
						// Any exception from the request or the parsing hides the loader, shows
						// an alert and is logged.
						mMainActivity.cancelLoader();
						mMainActivity.alertShort("Unable to generate report");
						e.printStackTrace();
					}
				}
			}).start();
		}else
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
	}
}
