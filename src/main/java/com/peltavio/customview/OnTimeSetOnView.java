package com.peltavio.customview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.peltavio.activities.AppBaseActivity;
import com.peltavio.util.AppUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Time counterpart of OnDateSetOnView. With a view, a click on it opens the time picker; with a
 * null view the picker opens at once. The chosen time is given as "HH:mm:00" (24-hour), the
 * check-in time format, e.g. 9:05 PM gives "21:05:00".
 */
public class OnTimeSetOnView implements TimePickerDialog.OnTimeSetListener {

	public interface onTimeSetListener {
		void onTimeSet(String time);
	}

	final AppBaseActivity mActivity;
	private final View mView;
	private onTimeSetListener mTimeSetListener;

	public OnTimeSetOnView(View mView, Activity activity){

		// The host must be an AppBaseActivity for the fragment manager calls.
		this.mActivity = (AppBaseActivity) activity;
		this.mView = mView;

		showDialog();
	}

	public void setTimeSetListener(onTimeSetListener listener) {
		mTimeSetListener = listener;
	}

	private void showDialog(){

		Calendar c = Calendar.getInstance();
		// The first selection is the current time.
		final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false, false);
		timePickerDialog.setVibrate(false);
		timePickerDialog.setCloseOnSingleTapMinute(false);

		if(mView == null){
			timePickerDialog.show(mActivity.getSupportFragmentManager(), OnDateSetOnView.TIMEPICKER_TAG);
			return;
		}

		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isAdded check stops a second show while the picker is already up.
				if(!timePickerDialog.isAdded())
					timePickerDialog.show(mActivity.getSupportFragmentManager(), OnDateSetOnView.TIMEPICKER_TAG);
			}
		});
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

		String time = AppUtils.appenZero(hourOfDay) + ":" + AppUtils.appenZero(minute) + ":00";

		// Buttons and EditTexts are TextViews too.
		if(mView instanceof TextView){
			((TextView) mView).setText(time);
		}
		if(mTimeSetListener != null){
			mTimeSetListener.onTimeSet(time);
		}
	}
}
