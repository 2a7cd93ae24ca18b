/*
 * Binds a date picker to a view. The constructor calls showDialog straight away: it builds one
 * picker opening on today and makes a click on the view show it. The picked date is written back
 * as year-month-day, with month and day passed through AppUtils.appenZero. Year bounds are read
 * inside the click handler, so setStartYear and setEndYear also take effect when called after
 * construction.
 */
package com.peltavio.customview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.util.AppUtils;

import java.util.Calendar;

public class OnDateSetOnView implements DatePickerDialog.OnDateSetListener {

	private String dateFormat;
	private String startYear;
	private String endYear;
	final AppBaseActivity mActivity;
	private String mLable;
	private final View mView;

	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";

	public OnDateSetOnView(Activity activity, View mView){

		this.mActivity = (AppBaseActivity) activity;
		this.mView = mView;

		showDialog();
	}

	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public void setEndYear(String endYear) {
		this.endYear = endYear;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setLable(String lable) {
		mLable = lable;
	}

	public void showDialog(){

		Calendar c = Calendar.getInstance();
		// One picker is built per showDialog call and reused on every click.
		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), false);

		//set listener to existing datepicker
		DatePickerDialog dpd = (DatePickerDialog) mActivity.getSupportFragmentManager().findFragmentByTag(DATEPICKER_TAG);
		// Re-attaches this listener to a picker already held by the fragment manager under the
		// same tag, so its result still reaches this view.
		if (dpd != null) dpd.setOnDateSetListener(this);

		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				datePickerDialog.setVibrate(false);
				// Years outside the set start and end years (1903 to 2036 when unset) cannot be picked.
				int start = startYear != null ? Integer.parseInt(startYear) : 1903;
				int end = endYear != null ? Integer.parseInt(endYear) : 2036;
				// Both years go through Integer.parseInt, so a non-numeric string throws
				// NumberFormatException when the view is clicked.
				datePickerDialog.setYearRange(start, end);
				datePickerDialog.setCloseOnSingleTapDay(true);
				// The isAdded check keeps a quick second tap from adding the same fragment twice.
				if(!datePickerDialog.isAdded())
					datePickerDialog.show(mActivity.getSupportFragmentManager(), DATEPICKER_TAG);
			}
		});
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
		// The picker's month counts from 0, so month 0 becomes 1 before padding.
		month = month+1;

		// Any TextView subclass takes the first branch; views of other types get no text.
		if(mView instanceof TextView){
			((TextView) mView).setText(year+"-"+ AppUtils.appenZero(month)+"-"+AppUtils.appenZero(day));
		}else if(mView instanceof Button){
			((Button) mView).setText(year+"-"+AppUtils.appenZero(month)+"-"+AppUtils.appenZero(day));
		}else if(mView instanceof EditText){
			((EditText) mView).setText(year+"-"+AppUtils.appenZero(month)+"-"+AppUtils.appenZero(day));
		}
	}
}
