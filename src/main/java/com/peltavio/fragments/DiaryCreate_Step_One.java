/*
 * Shows a form for a diary's title and description that either creates a new diary group or
 * updates the group passed in under the "GROUP_ID" argument. onCreateView reads that argument and
 * the logged-in user id, then initViews wires the buttons and switches the form into edit mode
 * when a group was given. The Next button runs createGroup or editGroup. Each checks input on the
 * main thread, calls the server on a new background thread, and turns the reply into a message,
 * with navigation posted back to the main looper. Both paths close the screen when no network is
 * available.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Group;
import com.peltavio.util.AppUtils;

public class DiaryCreate_Step_One extends AppBaseFragment {

	private View rootView;
	private EditText diaryTitleET ,diaryDescET;
	private Button nextButton , cancelButton;
	private static final String TAG = DiaryCreate_Step_One.class.getCanonicalName();
	private Group group = null;
	private boolean editGroup = false;
	private String loggedInUserID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The argument is read as a whole Group despite its key name; a null value leaves the form
		// in create mode.
		group = ((Group) getArguments().getSerializable("GROUP_ID"));
		loggedInUserID = MainActivity.getLoggedInUserId();
		rootView = inflater.inflate(R.layout.peltavio_group_creation, null, false);
		initViews();
		return rootView;
	}

	@Override
	protected void initViews() {
		if(rootView != null){
			diaryTitleET = (EditText) rootView.findViewById(R.id.diaryTitleET);
			diaryDescET = (EditText) rootView.findViewById(R.id.diaryDescET);
			
			nextButton = (Button) rootView.findViewById(R.id.nextButton);
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.hideKeyBoard(getActivity(), diaryDescET);
					// editGroup is set only in initViews, before any click can happen, so exactly
					// one of the two branches runs per click.
					if(!editGroup){
						createGroup();
					}
					if(editGroup){
						editGroup();
					}
				}
			});
			
			cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.hideKeyBoard(getActivity(), diaryDescET);
					removeCurrentFragment();
				}
			});
			
			// An existing group was passed in, so the screen edits it instead of creating one
			if(group != null){
				editGroup = true;
				diaryTitleET.setEnabled(true);
				diaryTitleET.setText(group.getGroupName());
				if(AppUtils.stringNotEmpty(group.getGroupDescripction())){
					diaryDescET.setText(group.getGroupDescripction());
					Editable etext = diaryDescET.getText();
					// Setting the selection at the description's length puts the cursor after the
					// loaded text, ready for appending.
					Selection.setSelection(etext, group.getGroupDescripction().length());
				}
				// The same button serves both modes; only its label changes here, while the click
				// handler decides by the editGroup flag.
				nextButton.setText("Update");
			}
		}
	}
	
	/**
	 * Title then description are checked after trimming, so whitespace-only input counts as empty
	 * and stops with a prompt before any network work or loader.
	 */
	private void createGroup(){
		final String groupTitle = diaryTitleET.getText().toString().trim();
		final String groupDesc = diaryDescET.getText().toString().trim();
		
		if(!AppUtils.stringNotEmpty(groupTitle)){
			mMainActivity.alertShort("Enter Diary Title");
			return;
		}
		if(!AppUtils.stringNotEmpty(groupDesc)){
			mMainActivity.alertShort("Enter Diary Descripction");
			return;
		}
		if(AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())) {
			mMainActivity.showLoader();
			Thread groupCreationThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The user id is read again on the worker thread; an empty id ends with a
						// failure message without calling the server.
						String loginUserID = MainActivity.getLoggedInUserId();
						if(AppUtils.stringNotEmpty(loginUserID)){
							final Group group = new Group();
							group.setLoggedInUserID(loginUserID);
							group.setGroupName(groupTitle);
							group.setGroupDescripction(groupDesc);
							String serverResponse = ApiCallLegacy.createGroup(group);

							// Replies of exactly "404" or "500" are treated as server failures and
							// never reach the JSON parser.
							if("404".equals(serverResponse)){
								mMainActivity.cancelLoader();
								mMainActivity.alertShort("Unable to connect to server");
							}else if("500".equals(serverResponse)){
								mMainActivity.cancelLoader();
								mMainActivity.alertShort("Unable to connect to server");
							}else if(AppUtils.stringNotEmpty(serverResponse)){
								mMainActivity.cancelLoader();
								// A parsed id of "-1" means the name is already taken; any other
								// non-empty id belongs to the new group. An empty id only cancels
								// the loader and shows no message.
								final String group_id = JSONParser.parseCreateGroupResponse(serverResponse);
								if(AppUtils.stringNotEmpty(group_id)){
								if(group_id.equals("-1")){
									mMainActivity.alertShort("Diary name already exists");
								}else{
									// This code runs on the worker thread, so the next screen is
									// opened through a post to the main looper. The new id is
									// stored on the local group before it is handed on.
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											mMainActivity.alertShort("Diary created successfully , please add members");
											group.setGroupID(group_id);
											if (group != null) {
												mMainActivity.showDC_Class_Seaction_Search_Fragment(group);
											}
										}
									});
								}
								}
							}else{
								mMainActivity.cancelLoader();
								mMainActivity.alertShort("Unable to connect to server");
							}
						}else{
							mMainActivity.cancelLoader();
							mMainActivity.alertShort("Failed to Create Group");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mMainActivity.cancelLoader();
						mMainActivity.alertShort("Failed to Create Group");
					}
				}
			});
			groupCreationThread.start();
		}else{
			mMainActivity.alertShort("Internet not availble");
			// Without a network the screen is closed right after the alert instead of leaving the
			// form open.
			removeCurrentFragment(); 
		}
	}

	/**
	 * Only the description is required when editing; the trimmed title is sent without a check,
	 * even if it is empty.
	 */
	private void editGroup(){
		final String groupDesc = diaryDescET.getText().toString().trim();
		if(!AppUtils.stringNotEmpty(groupDesc)){
			mMainActivity.alertShort("Enter Diary Descripction");
			return;
		}

		if(AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())) {
			mMainActivity.showLoader();
			Thread groupCreationThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// This reads the field group that came in as the argument. The local group
						// declared next shadows it and carries the edited values under the
						// original id.
						String groupID = group.getGroupID();
						if(AppUtils.stringNotEmpty(groupID)){
							final Group group = new Group();
							group.setLoggedInUserID(loggedInUserID);
							group.setGroupID(groupID);
							group.setGroupName(diaryTitleET.getText().toString().trim());
							group.setGroupDescripction(groupDesc);
							if(AppUtils.stringNotEmpty(loggedInUserID)){
								String serverResponse = ApiCallLegacy.editGroup(group);
								if("404".equals(serverResponse)){
									mMainActivity.cancelLoader();
									mMainActivity.alertShort("Failed to Edit Group");
								}else if("500".equals(serverResponse)){
									mMainActivity.cancelLoader();
									mMainActivity.alertShort("Failed to Edit Group");
								}else if(AppUtils.stringNotEmpty(serverResponse)){
									mMainActivity.cancelLoader();
									// Status "1" means success: the listing screen gets the new
									// values and this screen closes. "-1" means the name is taken,
									// and any other status shows nothing beyond the cancelled
									// loader.
									final String status = JSONParser.parseSuccessStatus(serverResponse);
									if("1".equals(status)){
										mMainActivity.alertShort("Diary  updated successfully");
										updateEditedGroup(group);
										removeCurrentFragment();
									}else{
										if(status.equals("-1")){
											mMainActivity.alertShort("Diary name already exists");
										}
									}
								}else{
									mMainActivity.cancelLoader();
									mMainActivity.alertShort("Failed to Edit diary");
								}
							}else{
								mMainActivity.cancelLoader();
								mMainActivity.alertShort("Failed to Edit Group");
							}
						}else{
							mMainActivity.cancelLoader();
							mMainActivity.alertShort("Failed to Edit Group");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mMainActivity.cancelLoader();
						mMainActivity.alertShort("Failed to Edit Group");
					}
				}
			});
			groupCreationThread.start();
		}else{
			mMainActivity.alertShort("Internet not availble");
			removeCurrentFragment(); 
		}
	}
	
	/**
	 * Finds the listing screen by its fragment tag and passes it the edited group; if no such
	 * fragment is present, nothing is updated.
	 */
	private void updateEditedGroup(final Group group){
		Diary_Listing diaryListing =  ((Diary_Listing)mMainActivity.getSupportFragmentManager().findFragmentByTag("GROUP_LISTING_FRAGMENT"));
		if(diaryListing != null && group != null){
			diaryListing.updateGroup(group);
		}
	}

	@Override
	protected void removeCurrentFragment(){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onStop(){
		// Hides the keyboard whenever the fragment stops, however the screen was left.
		super.onStop();
		System.out.println("===OnStop====");
		hideKeyBoard(rootView);
	}
}
