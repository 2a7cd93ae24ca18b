package com.peltavio.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltavio.R;

/**
 * The staff's daily sheet (screen 31): a tab to pick a class section and day whose students get
 * daily sheet entries, and a tab to pick a class section and date range for the daily report.
 * Both tabs are the attendance filters, told by their DAILY_SHEET argument where to go.
 */
public class DailySheet_Tab_Section extends AppBaseFragment {

	private View rootView;
	private FragmentTabHost mTabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.attendance_section, container, false);
		initViews();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMainActivity.setActionBarTitle(getString(R.string.daily_sheet), true, true);
	}

	@Override
	protected void initViews() {
		if (rootView != null) {
			mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
			mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

			Bundle args = new Bundle();
			args.putBoolean(Attendence_User_Filter.DAILY_SHEET, true);

			mTabHost.addTab(mTabHost.newTabSpec("PELTAVIO_DAILY_ROUTINE_USER_FILTER_FRAGMENT")
							.setIndicator(getString(R.string.daily_sheet)),
					Attendence_User_Filter.class, args);
			mTabHost.addTab(mTabHost.newTabSpec("PELTAVIO_DAILY_ROUTINE_REPORT_FILTER_FRAGMENT")
							.setIndicator(getString(R.string.ds_report)),
					Attendence_Report_Filter.class, args);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mTabHost = null;
	}
}
