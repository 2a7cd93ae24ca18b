/*
 * Lists the members of a group, filtered by a user-type code chosen in a spinner. Each spinner
 * selection starts a new background load that fetches and parses members. A numbered request
 * counter makes sure only the latest load changes the list. Once on the UI thread, the parsed list
 * is reduced to members whose status is "active" before an adapter is built, or an empty-state
 * text is shown instead.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;
import com.peltavio.adapter.ShowUserFromGroupAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Group;
import com.peltavio.bean.User;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class View_Members_From_Group extends AppBaseFragment {

	private Spinner userTypeSelection;
	private LoadMoreListView showMemberListView;
	private ArrayList<User> userList;
	private ShowUserFromGroupAdapter showUserFromGroupAdapter;
	private View view;
	/**
	 * Read from the "GROUP_ID" argument. When it is null, groupID stays empty and every load
	 * thread ends without a request.
	 */
	private Group group = null;
	private String groupID = "";
	/**
	 * A spinner position outside 0 to 3 leaves the previous code in place, so the load repeats
	 * with it.
	 */
	private String userType = "";
	private TextView noUserTV;
	// Number of the latest load; only that load may update the list.
	private int loadRequest = 0;
	private final static String TAG = View_Members_From_Group.class
			.getCanonicalName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fragment needs arguments; without them getArguments returns null and this line
		// throws.
		group = (Group) this.getArguments().getSerializable("GROUP_ID");
		if (group != null) {
			groupID = group.getGroupID();
		}

		view = inflater.inflate(R.layout.peltavio_show_members_from_current_group, null,
				false);
		initViews();
		return view;
	}

	@Override
	protected void initViews() {
		if (view != null) {
			userTypeSelection = (Spinner) view
					.findViewById(R.id.userTypeSelection);
			showMemberListView = (LoadMoreListView) view
					.findViewById(R.id.showMemberListView);
			noUserTV = (TextView) view.findViewById(R.id.noUserTV);

			userTypeSelection
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// map the spinner position to the user type code sent to the server
							switch (position) {
							case 0:
								userType = "0";
								break;
							case 1:
								// Example: selecting the third item (position 2) sets userType to
								// "4" and then starts a load with that code.
								userType = "5";
								break;
							case 2:
								userType = "4";
								break;
							case 3:
								userType = "6";
								break;
							default:
								break;
							}
							// A spinner also reports its initial selection after layout, so the
							// first load starts without any user action.
							viewMemberInGroup();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
		}
	}

	@Override
	protected void populateListAdapter() {
		// The adapter needs the group as well, so a null group shows the empty text even when
		// users were parsed.
		if (userList != null && userList.size() > 0 && group != null) {
			noUserTV.setVisibility(View.GONE);
			showMemberListView.setVisibility(View.VISIBLE);
			showUserFromGroupAdapter = new ShowUserFromGroupAdapter(
					mMainActivity, userList, group);
			showMemberListView.setAdapter(showUserFromGroupAdapter);
		} else {
			showMemberListView.setVisibility(View.GONE);
			noUserTV.setVisibility(View.VISIBLE);
		}

	}

	private void viewMemberInGroup() {
		if (AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())) {
			mMainActivity.showLoader();
			// The counter is incremented on the UI thread and captured per load. Example:
			// selections start loads 1 and 2; if load 1 answers last, its 1 no longer equals
			// loadRequest 2, so it is dropped.
			final int request = ++loadRequest;
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (AppUtils.stringNotEmpty(groupID)) {
						try {
							String serverResponse = ApiCallLegacy
									.viewMembersInGroup(groupID, userType);
							if ("404".equals(serverResponse)) {
								mMainActivity.cancelLoader();
							} else if ("500".equals(serverResponse)) {
								mMainActivity.cancelLoader();
							} else if (AppUtils.stringNotEmpty(serverResponse)) {
								mMainActivity.cancelLoader();
								// Parsing stays on the worker thread; userList is only assigned
								// inside the UI-thread runnable after the staleness check.
								final ArrayList<User> parsedList = JSONParser
										.parseGroupMembers(serverResponse);
								// Inactive users are filtered out on the UI thread, before the
								// adapter is built, so the adapter never receives them.
								mMainActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (request != loadRequest) {
											return;
										}
										userList = parsedList;
										getActiveUsers();
										populateListAdapter();
									}
								});

							} else {
								mMainActivity.cancelLoader();
							}
						} catch (Exception e) {
							e.printStackTrace();
							mMainActivity.cancelLoader();
							mMainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (request != loadRequest) {
										return;
									}
									// On failure of the latest load, the adapter is cleared; the
									// visibility of the list and of the empty text is left as it
									// was.
									showMemberListView.setAdapter(null);
								}
							});
						}
					}
				}
			}).start();
		} else {
			mMainActivity.alertShort("Internet not availble");
		}
	}

	/**
	 * Builds a new list holding only the users whose status equals "active" exactly
	 * (case-sensitive; a null status is dropped). Example: statuses active, inactive, active give
	 * two users. A null or empty list is left untouched.
	 */
	private void getActiveUsers() {
		ArrayList<User> newList = new ArrayList<User>();
		if (userList != null && userList.size() != 0) {
			for (int i = 0; i < userList.size(); i++) {
				String status = userList.get(i).getUserStatus();
				if ("active".equals(status)) {
					newList.add(userList.get(i));
				}
			}
			userList.clear();
			userList = newList;
		}
	}

	@Override
	protected void removeCurrentFragment() {
		// The back press is run on the UI thread, whatever thread calls this.
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});
	}

}
