package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Group;
import com.peltavio.bean.User;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * Last diary creation step: lets the user add the school's other staff to the diary. The list is
 * loaded from the server; "next" adds the selected people (or, with nobody selected, just ends)
 * and closes the wizard.
 */
public class DiaryCreate_Others_Add extends AppBaseFragment {

	/**
	 * Tag for Logcat
	 */
	private static final String TAG = DiaryCreate_Others_Add.class.getCanonicalName();

	private View rootView;

	private ListView othersLV;
	private TextView errorTV;
	private TextView othersSelectorTV;

	/**
	 * Top header Action_bar Layout
	 */
	private ActionBar customActionBar;
	private ImageView nextIV;
	private ImageView prevIV;
	private TextView titleTV;
	private LayoutInflater mInflater;

	/**
	 * Nobody starts selected, so the first tap on the selector selects everyone.
	 */
	private boolean isAllOthersSelected = false;

	private Peltavio_DC_Others_Selection_Adapter dc_Others_Selection_Adapter;

	private ArrayList<User> mOthers;

	private Group group = null;
	private String loggedInUserID = "";
	private String group_ID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_dc_add_others_screen, null, false);

		// The "GROUP_ID" argument holds a whole Group, not an ID string.
		group = (Group) getArguments().getSerializable("GROUP_ID");
		if (group != null) {
			group_ID = group.getGroupID();
		}

		loggedInUserID = MainActivity.getLoggedInUserId();

		initViews();
		return rootView;
	}

	@Override
	protected void initViews() {
		if (rootView != null) {
			othersLV = (ListView) rootView.findViewById(R.id.othersLV);
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			othersSelectorTV = (TextView) rootView.findViewById(R.id.othersSelectorTV);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMainActivity.setNavigationDrawerMode(false);
		mMainActivity.isBackPressedStatus = false;
		// Back opens the same confirmation as the prev icon; finishing removes this listener.
		mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {

			@Override
			public void onBackPressed(String fragmentName) {
				AppUtils.debug(TAG + "::" + fragmentName);
				onCancelDiaryCreation();
			}
		});
		getOthersListFromServer();
	}

	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();
		if (rootView != null) {
			if (mOthers != null && mOthers.size() > 0) {
				errorTV.setVisibility(View.GONE);
				othersSelectorTV.setVisibility(View.VISIBLE);
				dc_Others_Selection_Adapter = new Peltavio_DC_Others_Selection_Adapter();
				othersLV.setAdapter(dc_Others_Selection_Adapter);
				updateSelection();
			} else {
				othersSelectorTV.setVisibility(View.GONE);
				errorTV.setVisibility(View.VISIBLE);
				errorTV.setText(mMainActivity.getString(R.string.dc_no_others));
			}

			othersSelectorTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Select-all/deselect-all toggle over every person.
					isAllOthersSelected = !isAllOthersSelected;
					if (mOthers != null) {
						for (User user : mOthers) {
							user.setSelected(isAllOthersSelected);
						}
					}
					updateSelection();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (menu != null) {
			// Cleared so only the custom next/prev bar is shown for this step.
			menu.clear();
		}

		setCustomActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * @see Declare and Define Action_bar
	 */
	private void setCustomActionBar() {

		customActionBar = mMainActivity.getSupportActionBar();
		customActionBar.setDisplayHomeAsUpEnabled(false);
		customActionBar.setDisplayShowHomeEnabled(false);
		customActionBar.setDisplayShowTitleEnabled(false);
		customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		mInflater = LayoutInflater.from(mMainActivity);

		View customViewActioBar = mInflater.inflate(R.layout.peltavio_dc_next_prev_action_bar, null, false);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		customViewActioBar.setLayoutParams(layoutParams);
		customActionBar.setCustomView(customViewActioBar);

		nextIV = (ImageView) customViewActioBar.findViewById(R.id.nextIV);
		prevIV = (ImageView) customViewActioBar.findViewById(R.id.prevIV);
		titleTV = (TextView) customViewActioBar.findViewById(R.id.titleTV);

		titleTV.setText(mMainActivity.getString(R.string.dc_others_title));

		nextIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addOthersToGroup();
			}
		});

		prevIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelDiaryCreation();
			}
		});
	}

	private void discardCustomActionBar() {
		// Restores the standard title/home action bar that setCustomActionBar replaced.
		if (customActionBar == null) {
			mMainActivity.setNavigationDrawerMode(true);
			return;
		}
		customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		customActionBar.setDisplayShowCustomEnabled(false);
		customActionBar.setDisplayShowTitleEnabled(true);
		customActionBar.setDisplayShowHomeEnabled(true);
		customActionBar.setDisplayHomeAsUpEnabled(false);
		customActionBar.setHomeButtonEnabled(false);
		if (customActionBar.getCustomView() != null) {
			customActionBar.getCustomView().setVisibility(View.GONE);
		}

		mMainActivity.setNavigationDrawerMode(true);
	}

	/**
	 * @see On Diary Creation cancel Event
	 */
	private void onCancelDiaryCreation() {
		final Dialog dialog = new Dialog(mMainActivity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_layout);
		dialog.setCancelable(true);

		TextView messageTV = (TextView) dialog.findViewById(R.id.messageTV);
		messageTV.setText(mMainActivity.getString(R.string.add_members_alert));

		TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setText(mMainActivity.getString(R.string.later));
		// "Later" abandons creation as in the earlier steps: the server-side group is cancelled
		// and the home screen is shown.
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				discardCustomActionBar();
				if (AppUtils.stringNotEmpty(group_ID)) {
					mMainActivity.cancelGroupCreation(group_ID);
				}
				mMainActivity.showHomeScreen();
			}
		});

		TextView confirmButton = (TextView) dialog.findViewById(R.id.confirmButton);
		confirmButton.setText(mMainActivity.getString(R.string.now));
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.show();
	}

	/**
	 * @see Refresh the select-all indicator and the list
	 */
	private void updateSelection() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (isAllOthersSelected) {
					othersSelectorTV.setBackgroundResource(R.color.deep_green);
				} else {
					othersSelectorTV.setBackgroundResource(R.color.orange);
				}
				if (dc_Others_Selection_Adapter != null) {
					dc_Others_Selection_Adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// / API MODULE

	/**
	 * Get the list of other staff from the server
	 */
	private void getOthersListFromServer() {
		if (mMainActivity.isNetWorkAvailble()) {
			if (AppUtils.stringNotEmpty(loggedInUserID)) {
				mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.dc_loading_others));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String serverReponse = ApiCallLegacy.serachOthers(loggedInUserID);
							mMainActivity.cancelLoaderWithText();
							// "404" and "500" are error markers returned in place of a JSON body.
							if (!AppUtils.stringNotEmpty(serverReponse) || "404".equals(serverReponse)
									|| "500".equals(serverReponse)) {
								mMainActivity.alertShort("Unable to connect to server");
							} else {
								mOthers = JSONParser.parseOthersListInDiaryCreation(serverReponse);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mMainActivity.cancelLoaderWithText();
							mMainActivity.alertShort("Unable to connect to server");
						}
						// The list (or the "nobody" message) is shown on the main thread either way.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								populateListAdapter();
							}
						});
					}
				}).start();
			}
		} else {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
		}
	}

	/**
	 * @return the IDs of the selected people, leaving out any with an empty ID; empty when nobody
	 *         is selected or the list is not loaded
	 */
	static ArrayList<String> getSelectedOthersIDList(ArrayList<User> others) {
		ArrayList<String> selectedOthers = new ArrayList<String>();
		if (others != null) {
			for (User vUser : others) {
				if (vUser.isSelected() && AppUtils.stringNotEmpty(vUser.getUserID())) {
					selectedOthers.add(vUser.getUserID());
				}
			}
		}
		return selectedOthers;
	}

	/**
	 * Adds the selected people to the group, then ends the wizard. With nobody selected nothing is
	 * sent and the wizard ends at once.
	 */
	private void addOthersToGroup() {
		if (mMainActivity.isNetWorkAvailble()) {
			final ArrayList<String> selectedOthers = getSelectedOthersIDList(mOthers);
			if (selectedOthers.size() > 0) {

				// If either ID is empty, no request is made.
				if (AppUtils.stringNotEmpty(loggedInUserID) && AppUtils.stringNotEmpty(group_ID)) {

					final Group group = new Group();
					// ApiCallLegacy.addOthersToGrroup sends these as user_id and other_list.
					group.setGroupCreatedByLoggedInUser(loggedInUserID);
					group.setGroupID(group_ID);
					group.setStudentIDs(selectedOthers);

					mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.dc_adding_others));

					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String serverResponse = ApiCallLegacy.addOthersToGrroup(group);
								mMainActivity.cancelLoaderWithText();
								if (!AppUtils.stringNotEmpty(serverResponse) || "500".equals(serverResponse)
										|| "404".equals(serverResponse)) {
									mMainActivity.alertShort("Unable to connect to server");
								} else if ("1".equals(JSONParser.parseSuccessStatus(serverResponse))) {
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											finishDiaryCreation();
										}
									});
								} else {
									mMainActivity.alertShort(mMainActivity.getString(R.string.dc_unable_to_add_others));
								}
							} catch (Exception e) {
								e.printStackTrace();
								mMainActivity.cancelLoaderWithText();
								mMainActivity.alertShort("Unable to connect to server");
							}
						}
					}).start();
				}
			} else {
				finishDiaryCreation();
			}
		} else {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
		}
	}

	/**
	 * The diary is complete: the back listener and the custom bar are removed and the home screen,
	 * which clears the wizard from the back stack, is shown.
	 */
	private void finishDiaryCreation() {
		mMainActivity.setFragmentBackClickListener(null);
		discardCustomActionBar();
		mMainActivity.alertShort(mMainActivity.getString(R.string.dc_diary_created));
		mMainActivity.showHomeScreen();
	}

	/**
	 * @see DC_Others Selection Adapter
	 */
	public class Peltavio_DC_Others_Selection_Adapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		public Peltavio_DC_Others_Selection_Adapter() {
			mInflater = LayoutInflater.from(mMainActivity);
		}

		@Override
		public int getCount() {
			return mOthers.size();
		}

		@Override
		public Object getItem(int position) {
			return mOthers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder viewHolder;
			if (view == null) {
				view = mInflater.inflate(R.layout.peltavio_dc_others_selection_row, null, false);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			final User mUser = (User) getItem(position);
			if (mUser != null) {
				viewHolder.othersTV.setText(mUser.getUserName());
				if (AppUtils.stringNotEmpty(mUser.getDesignation())) {
					viewHolder.designationTV.setVisibility(View.VISIBLE);
					viewHolder.designationTV.setText(mUser.getDesignation());
				} else {
					viewHolder.designationTV.setVisibility(View.GONE);
				}
				view.setBackgroundResource(mUser.isSelected() ? R.color.green1 : R.color.white);

				// Set again on each bind because recycled rows are reused for other positions.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mUser.setSelected(!mUser.isSelected());
						// The select-all indicator is on only while everybody is selected.
						boolean all = true;
						for (User vs : mOthers) {
							all &= vs.isSelected();
						}
						isAllOthersSelected = all;
						updateSelection();
					}
				});
			}
			return view;
		}
	}

	static class ViewHolder {
		TextView othersTV;
		TextView designationTV;

		public ViewHolder(View view) {
			othersTV = (TextView) view.findViewById(R.id.othersTV);
			designationTV = (TextView) view.findViewById(R.id.designationTV);
		}
	}

}
