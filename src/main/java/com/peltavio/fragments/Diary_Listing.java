/*
 * Shows the logged-in user's diaries (groups), first from a cache and then refreshed from the
 * server. loadGroupListFromApi fills groupList from the cache and shows it at once, then fetches
 * on a worker thread, stores the parsed result back in the cache and rebinds on the UI thread.
 * populateListAdapter picks one of two adapter types from the user type code. A failed fetch, or
 * having no network, shows a message and pops this fragment even when cached data was already
 * shown.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.AdapterSchoolTeacherGroup;
import com.peltavio.adapter.AdapterStudentParentGroup;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Group;
import com.peltavio.util.AppUtils;
import com.peltavio.util.cache.PeltavioCache;

import java.util.ArrayList;

/**
 * Lists the diaries (groups) of the logged-in user. The view for the fragment is defined in
 * group_listing_screen.xml
 */
public class Diary_Listing extends AppBaseFragment {

	private static final String TAG = "Diary_Listing";

	private LoadMoreListView groupListView;

	private View view;

	private ArrayList<Group> groupList;

	/**
	 * Only one of the two adapters is created, depending on the user type code; the other stays
	 * null.
	 */
	private AdapterStudentParentGroup adapter_Student__ParentGroup = null;

	private AdapterSchoolTeacherGroup adapter_School__TeacherGroup = null;

	private String loggedInUserType = "";
	private TextView errorTV;

	private String loggedInUserID = "";

	private PeltavioCache mPeltavioCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.group_listing_screen, null, false);
		initViews();
		loggedInUserType = mMainActivity.getUserType();
		loggedInUserID = MainActivity.getLoggedInUserId();
		// Must be ready before onActivityCreated, which reads the cache straight away.
		mPeltavioCache = PeltavioCache.getInstance(getContext());
		return view;
	}

	@Override
	protected void initViews() {
		if (view != null) {
			groupListView = (LoadMoreListView) view.findViewById(R.id.groupListView);
			errorTV = (TextView) view.findViewById(R.id.errorTV);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadGroupListFromApi();
	}

	@Override
	protected void populateListAdapter() {

		// With an empty user type nothing is bound and no error text is shown; with an unlisted
		// type code the error stays hidden and no adapter is set.
		if (AppUtils.stringNotEmpty(loggedInUserType)) {
			if (groupList != null && groupList.size() > 0) {
				errorTV.setVisibility(View.GONE);
				// Codes "5" and "6" get the student/parent adapter; "3", "4" and "7" get the
				// school/teacher adapter.
				if ("5".equals(loggedInUserType)) {
					adapter_Student__ParentGroup = new AdapterStudentParentGroup(mMainActivity, groupList);
					groupListView.setAdapter(adapter_Student__ParentGroup);

				} else if ("6".equals(loggedInUserType)) {
					adapter_Student__ParentGroup = new AdapterStudentParentGroup(mMainActivity, groupList);
					groupListView.setAdapter(adapter_Student__ParentGroup);

				} else if ("3".equals(loggedInUserType)) {
					adapter_School__TeacherGroup = new AdapterSchoolTeacherGroup(mMainActivity, groupList);
					groupListView.setAdapter(adapter_School__TeacherGroup);
				} else if ("4".equals(loggedInUserType)) {
					adapter_School__TeacherGroup = new AdapterSchoolTeacherGroup(mMainActivity, groupList);
					groupListView.setAdapter(adapter_School__TeacherGroup);
				} else if ("7".equals(loggedInUserType)) {
					adapter_School__TeacherGroup = new AdapterSchoolTeacherGroup(mMainActivity, groupList);
					groupListView.setAdapter(adapter_School__TeacherGroup);
				}
			} else {
				errorTV.setVisibility(View.VISIBLE);
				errorTV.setText("No diaries");
			}
		}

	}

	// / API ZONE

	private void loadGroupListFromApi() {
		// Tracks whether a loading indicator is needed: it is shown only when the cache gave
		// nothing to display.
		boolean cacheNull = false;
		groupList = (ArrayList<Group>) mPeltavioCache.getDataFromCache(DialogDiaryList.KEY_GROUP_LIST);
		if (groupList != null && groupList.size() > 0) {
			populateListAdapter();
		} else {
			cacheNull = true;
		}

		if (mMainActivity.isNetWorkAvailble()) {
			if (cacheNull) {
				mMainActivity.showLoader();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String loginUserID = loggedInUserID;

						// With an empty user ID no request is sent and nothing else happens on
						// this thread.
						if (AppUtils.stringNotEmpty(loginUserID)) {
							String serverResponse = ApiCallLegacy.getgroupList(loginUserID);
							if (AppUtils.stringNotEmpty(serverResponse)) {
								groupList = JSONParser.parseGroupListing(serverResponse);
								// The fresh list replaces the cached one under the same key, so
								// the next visit shows it without waiting.
								mPeltavioCache.putDataToCache(DialogDiaryList.KEY_GROUP_LIST, groupList);
								// Binding has to happen on the UI thread; the loader is cancelled
								// only when its dialog is showing.
								mMainActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (mMainActivity.mDialog != null && mMainActivity.mDialog.isVisible()) {
											mMainActivity.cancelLoader();
										}
										populateListAdapter();
									}
								});

							} else {
								if (mMainActivity.mDialog != null && mMainActivity.mDialog.isVisible()) {
									mMainActivity.cancelLoader();
								}
								mMainActivity.alertShort("Unable to retrieve data");

								// Uses the base removeCurrentFragment, which can be called from
								// this worker thread.
								removeCurrentFragment();

							}
						}
					} catch (Exception e) {
						e.printStackTrace();

						if (mMainActivity.mDialog != null && mMainActivity.mDialog.isVisible()) {
							mMainActivity.cancelLoader();
						}
						mMainActivity.alertShort("Unable to retrieve data");
						removeCurrentFragment();
					}
				}
			}).start();
		} else {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			removeCurrentFragment();
		}
	}

	/**
	 * Updates the name and description of every group with a matching ID in place, then refreshes
	 * the school/teacher adapter. It relies on groupList being loaded and on that adapter having
	 * been created, which happens only for the "3", "4" or "7" user types.
	 */
	public void updateGroup(Group group) {
		if (group != null) {
			for (Group g : groupList) {
				if (g.getGroupID().equals(group.getGroupID())) {
					g.setGroupName(group.getGroupName());
					g.setGroupDescripction(group.getGroupDescripction());
				}
			}
			adapter_School__TeacherGroup.refreshGroups(groupList);
		}
	}

}
