/*
 * Hosts the attendance section as two tabs in a FragmentTabHost backed by the child fragment
 * manager. The first tab is Advance_Attendance_User_Filter when MainActivity.hasAdvancedAttendance
 * or MainActivity.hasPeriods is set, and Attendence_User_Filter otherwise; both use the same tag.
 * The second tab is Attendence_Report_Filter. onActivityCreated repeats the tab host setup once
 * per fragment instance.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;

public class AttendanceSection extends AppBaseFragment {

	private View rootView;
	private android.support.v4.app.FragmentTabHost mTabHost;
	/**
	 * Makes the repeated setup in onActivityCreated happen at most once for this instance; it is
	 * never reset.
	 */
	private boolean createdTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.attendance_section, null, false);
		initViews();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMainActivity.setActionBarTitle(getString(R.string.attn), true, true);
	}

	@Override
	protected void initViews() {
		if (rootView != null) {
			mTabHost = (FragmentTabHost) rootView
					.findViewById(android.R.id.tabhost);
			mTabHost.setup(getActivity(), getChildFragmentManager(),
					R.id.realtabcontent);

			// The flags are read each time the view is built, so a change takes effect only when
			// the view is recreated.
			if (MainActivity.hasAdvancedAttendance
					|| MainActivity.hasPeriods) {
				mTabHost.addTab(mTabHost.newTabSpec(
						"PELTAVIO_ATTENDENCE_USER_FILTER_FRAGMENT")
						.setIndicator(mMainActivity.getString(R.string.attn)),
						Advance_Attendance_User_Filter.class, null);
			} else {
				mTabHost.addTab(mTabHost.newTabSpec(
						"PELTAVIO_ATTENDENCE_USER_FILTER_FRAGMENT")
						.setIndicator(mMainActivity.getString(R.string.attn)),
						Attendence_User_Filter.class, null);
			}

			mTabHost.addTab(mTabHost.newTabSpec(
					"PELTAVIO_ATTENDENCE_REPORT_FILTER_FRAGMENT")
					.setIndicator(
							mMainActivity
									.getString(R.string.attedance_report)),
					Attendence_Report_Filter.class, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!createdTab) {
			createdTab = true;

			mTabHost.setup(getActivity(), getChildFragmentManager(),
					R.id.realtabcontent);
		}
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Drops the tab host reference when the view is torn down; initViews sets it again for the
		// next view.
		mTabHost = null;
	}

	/**
	 * Overridden with an empty body, so the base class's removal behavior does not run for this
	 * section.
	 */
	@Override
	protected void removeCurrentFragment() {

	}
}
