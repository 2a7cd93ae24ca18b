/*
 * Shows the logged-in user's privileges in a list. After the activity is created, it fetches a
 * permission list for the stored user ID on a background thread and parses the response. It then
 * posts back to the main looper to fill the ListView, or shows an error text when nothing was
 * parsed. The loader appears before the thread starts and is cancelled on each response path. The
 * attach, detach and destroy-view overrides only log.
 */
package com.peltavio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Peltavio_User_Privilege_Adapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Privilege;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class View_App_Permission extends AppBaseFragment {

	private ListView mAppPermissionLV;
	private TextView mErrorTV;
	private View mRootView;
	private String mLoggedInUserID = "";
	private Peltavio_User_Privilege_Adapter mPrivilege_Adapter;
	private ArrayList<Privilege> mPrivileges;
	private final static String TAG = View_App_Permission.class
			.getCanonicalName();


	@Override
	public void onAttach(Activity activity) {
		System.out
				.println("=============== Show_All_Group_Feeds Attached to Main Activity ================================");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		System.out
				.println("=============== Show_All_Group_Feeds Detached From Main Activity ================================");
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		System.out
				.println("=============== Show_All_Group_Feeds View Destroyed ================================");
		super.onDestroyView();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.peltavio_view_app_permission,
				container, false);
		// The user ID is read once, when the view is created. If it is empty, onActivityCreated
		// never starts a fetch and no loader is shown.
		mLoggedInUserID = MainActivity.getLoggedInUserId();
		initViews();
		return mRootView;
	}

	@Override
	protected void initViews() {
		if (mRootView != null) {
			mAppPermissionLV = (ListView) mRootView
					.findViewById(R.id.appPermissionList);
			mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (AppUtils.stringNotEmpty(mLoggedInUserID)) {
			loadPermissionFromApi(mLoggedInUserID);
		}
	}

	/**
	 * This touches views, so it must run on the main thread; loadPermissionFromApi posts it there.
	 * A null or empty list hides the list and shows the error text. Otherwise a new adapter is
	 * built on every call.
	 */
	@Override
	protected void populateListAdapter() {
		if (mRootView != null) {
			if (mPrivileges != null && mPrivileges.size() > 0) {
				mAppPermissionLV.setVisibility(View.VISIBLE);
				mPrivilege_Adapter = new Peltavio_User_Privilege_Adapter(
						mMainActivity, mPrivileges);
				mAppPermissionLV.setAdapter(mPrivilege_Adapter);
			}else{
				mAppPermissionLV.setVisibility(View.GONE);
				mErrorTV.setVisibility(View.VISIBLE);
				mErrorTV.setText("No permission found");
			}
		}

	}

	@Override
	protected void removeCurrentFragment() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});
	}

	/**
	 * The network check and loader start on the calling thread, while the request and parsing run
	 * on a new thread. A non-empty response other than "404" or "500" is handed to the parser.
	 * Empty responses and exceptions end in a short alert instead.
	 */
	private void loadPermissionFromApi(final String user_id) {
		if (AppUtils.isNetworkAvailable(mMainActivity)) {
			mMainActivity.showLoaderWithText("Obtaining Privilege...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String serverReponse = ApiCallLegacy
								.getUserPermissionList(user_id);
						if (AppUtils.stringNotEmpty(serverReponse)) {
							mMainActivity.cancelLoaderWithText();
							// The response body is compared against these literal strings, so a
							// failure is signalled by the text itself, not by an exception.
							if (serverReponse.equals("404")) {
								mMainActivity
										.alertShort("unable to retrieve privilege");
							} else if (serverReponse.equals("500")) {
								mMainActivity
										.alertShort("unable to retrieve privilege");
							} else {
								// Assigned on the worker thread and read by populateListAdapter
								// only after the post to the main looper.
								mPrivileges = JSONParser
										.parsePrivilege(serverReponse);
								Handler handler = new Handler(
										Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										populateListAdapter();
									}
								});
							}
						} else {
							mMainActivity.cancelLoaderWithText();
							mMainActivity.alertShort("unable to retrieve privilege");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mMainActivity.cancelLoaderWithText();
						mMainActivity.alertShort("unable to retrieve permission");
					}
				}
			}).start();
		} else {
			mMainActivity.alertShort(mMainActivity
					.getString(R.string.no_internet));
		}
	}

}
