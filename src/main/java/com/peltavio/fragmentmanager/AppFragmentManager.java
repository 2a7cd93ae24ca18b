package com.peltavio.fragmentmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.peltavio.R;

public final class AppFragmentManager {
	private static AppFragmentManager mAppFragmentmanager = new AppFragmentManager();
	private int mEnterAnim = 0;
	private int mExitAnim = 0;

	/**
	 * return instance of the AppFragment manager object.
	 */
	public static AppFragmentManager getInstance() {
		return mAppFragmentmanager;
	}

	/**
	 * set animations for the fragments.
	 * 
	 * @param enterAnim
	 *            animation when new fragmnet enters.
	 * @param exitAnim
	 *            animation when new fragmnet exits.
	 */
	public void setAnimation(int enterAnim, int exitAnim) {
		mEnterAnim = enterAnim;
		mExitAnim = exitAnim;
	}

	/**
	 * add new fragments to the activity.
	 * 
	 * @param mActivity
	 *            Activity to which fragments should be added.
	 * @param mFragment
	 *            Fragment to be added.
	 * @param mFragmentTag
	 *            String corresponding to the fragments.
	 */
	public void addFragmnet(AppCompatActivity mActivity, Fragment mFragment,
			String mFragmentTag) {
		final FragmentManager mFragmentManager = mActivity
				.getSupportFragmentManager();
		final FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(mEnterAnim, mExitAnim);
		ft.addToBackStack(mFragmentTag);
		if ((mFragmentManager.findFragmentByTag(mFragmentTag) == null)) {
			ft.add(R.id.content_frame, mFragment, mFragmentTag).commit();

		}
	}

	/**
	 * replace new fragment to the activity.
	 * 
	 * @param mActivity
	 *            Activity to which fragments should be replaced.
	 * @param mFragment
	 *            Fragment to be replaced.
	 * @param mFragmentTag
	 *            String corresponding to the fragments.
	 */
	public void replaceFragment(AppCompatActivity mActivity, Fragment mFragment,
			String mFragmentTag) {
		final FragmentManager mFragmentManager = mActivity
				.getSupportFragmentManager();
		final FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(mEnterAnim, mExitAnim);
		ft.addToBackStack(mFragmentTag);
		if ((mFragmentManager.findFragmentByTag(mFragmentTag) == null)) {
			ft.replace(R.id.content_frame, mFragment, mFragmentTag).commit();

		}
	}
}
