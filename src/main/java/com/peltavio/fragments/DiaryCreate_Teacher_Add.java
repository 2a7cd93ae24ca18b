/*
 * Lets the user choose which teachers to add to a diary group during diary creation, then moves on
 * to the next creation step. The teacher list and the group arrive as fragment arguments, and each
 * Teacher's own selected flag holds the per-row choice that the list adapter, the select-all
 * toggle and the submit step all read and write. The custom action bar's next arrow sends the
 * selected IDs to the server on a worker thread and, on success, clears the back stack down to its
 * bottom entry and opens the next step. The back arrow and the hardware back key both open a
 * dialog that can abandon creation, cancel the group on the server and return home.
 */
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
import com.peltavio.bean.Teacher;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * Diary creation step that lets the user select teachers to add.
 */
public class DiaryCreate_Teacher_Add extends AppBaseFragment {

	/**
	 * Tag for Logcat
	 */
	private static final String TAG = DiaryCreate_Teacher_Add.class.getCanonicalName();

	/**
	 * Inflated layout; initViews and populateListAdapter do nothing while it is null.
	 */
	private View rootView;

	private ListView teacherLV;
	private TextView errorTV;
	private TextView teacherSelectorTV;

	/**
	 * Top header Action_bar Layout
	 */
	private ActionBar customActionBar;
	private ImageView nextIV;
	private ImageView prevIV;
	private TextView titleTV;
	private LayoutInflater mInflater;

	/**
	 * Starts true, so the select-all control is first tinted as "all selected" whatever the
	 * teachers' own flags are; the toggle and row clicks keep it in step afterwards.
	 */
	private boolean isAllTeacherSelected = true;

	private Peltavio_DC_Teacher_Selection_Adapter dc_Teacher_Selection_Adapter;

	/**
	 * Shared list whose elements' selected flags are the single source of selection state for the
	 * adapter and getSelectedTeacherIDList.
	 */
	private ArrayList<Teacher> mTeachers;

	private Group group = null;
	private String loggedInUserID = "";
	/**
	 * Stays empty when no group argument is passed, which blocks the server call in
	 * addTeachersToGroup and the server-side cancel in the dialog.
	 */
	private String group_ID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_dc_add_teacher_screen, null, false);

		// Requires arguments to be set; the list is taken as passed, so selection changes are made
		// on those Teacher objects.
		mTeachers = (ArrayList<Teacher>) getArguments().getSerializable("serialize_object");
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
			teacherLV = (ListView) rootView.findViewById(R.id.teacherLV);
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			teacherSelectorTV = (TextView) rootView.findViewById(R.id.teacherSelectorTV);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMainActivity.setNavigationDrawerMode(false);
		// Together with the listener below, routes the back key to the cancel dialog instead of a
		// plain pop; moveToNextStep clears this listener before leaving.
		mMainActivity.isBackPressedStatus = false;
		mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {

			@Override
			public void onBackPressed(String fragmentName) {
				AppUtils.debug(TAG + "::" + fragmentName);
				onCancelDiaryCreation();
			}
		});
		populateListAdapter();

	}

	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();
		if (rootView != null) {
			// An empty or missing list shows the error text and creates no adapter, so the rows
			// and updateSelection's refresh have nothing to draw.
			if (mTeachers != null && mTeachers.size() > 0) {
				// Called before the adapter is created, but the work is posted, so it runs after
				// the adapter below is assigned and the refresh reaches it.
				updateSelection();
				errorTV.setVisibility(View.GONE);
				dc_Teacher_Selection_Adapter = new Peltavio_DC_Teacher_Selection_Adapter();
				teacherLV.setAdapter(dc_Teacher_Selection_Adapter);
			} else {
				errorTV.setVisibility(View.VISIBLE);
				errorTV.setText("Teacher not present");
			}

			// Flips every teacher to the opposite of the current select-all state, e.g. all
			// selected turns into none selected, and any other state turns into all selected.
			teacherSelectorTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTeachers == null) {
						return;
					}
					if (isAllTeacherSelected) {
						isAllTeacherSelected = false;
						for (int i = 0; i < mTeachers.size(); i++) {
							mTeachers.get(i).setSelected(false);
						}
					} else {
						for (int i = 0; i < mTeachers.size(); i++) {
							mTeachers.get(i).setSelected(true);
						}
						isAllTeacherSelected = true;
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
			// Drops any items placed by the activity or other fragments so only the custom
			// next/prev bar is shown.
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

		// The bar is rebuilt each time the options menu is created; discardCustomActionBar later
		// restores the standard bar.
		customActionBar = mMainActivity.getSupportActionBar();
		/*
		 * Disabling Home button.
		 */
		customActionBar.setDisplayHomeAsUpEnabled(false);
		customActionBar.setDisplayShowHomeEnabled(false);
		/*
		 * Disable Title
		 */
		customActionBar.setDisplayShowTitleEnabled(false);
		/*
		 * Set the actionBar view to be custom, at this point the next/prev layout is placed in the actionBar.
		 */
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

		titleTV.setText("Add/Edit");

		// Next submits the current selection; back asks before abandoning creation.
		nextIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addTeachersToGroup();
			}
		});

		prevIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelDiaryCreation();
			}
		});
	}

	/**
	 * Returns the activity's action bar and navigation drawer to normal before leaving the
	 * creation flow; it relies on setCustomActionBar having run so the bar and the image views are
	 * set.
	 */
	private void discardCustomActionBar() {
		customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		customActionBar.setDisplayShowCustomEnabled(false);
		customActionBar.setDisplayShowTitleEnabled(true);
		customActionBar.setDisplayHomeAsUpEnabled(true);
		customActionBar.setDisplayShowHomeEnabled(true);
		customActionBar.setDisplayHomeAsUpEnabled(false);
		customActionBar.setHomeButtonEnabled(false);
		customActionBar.getCustomView().setVisibility(View.GONE);

		// Hiding of Items.
		nextIV.setVisibility(View.GONE);
		prevIV.setVisibility(View.GONE);
		titleTV.setVisibility(View.GONE);

		mMainActivity.setNavigationDrawerMode(true);

	}

	/**
	 * @see On Diary Creation cancel Event
	 */
	private void onCancelDiaryCreation() {
		// Untitled dialog: "later" abandons diary creation, and "now" only closes the dialog so
		// the user stays on this step.
		final Dialog dialog = new Dialog(mMainActivity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_layout);
		dialog.setCancelable(true);

		TextView messageTV = (TextView) dialog.findViewById(R.id.messageTV);
		messageTV.setText(mMainActivity.getString(R.string.add_members_alert));

		TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setText(mMainActivity.getString(R.string.later));
		// Order matters: the bar is restored and the group is cancelled on the server, when there
		// is an ID, before the home screen is shown.
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				discardCustomActionBar();
				/* Api Call to remove added group */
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

	@Override
	protected void removeCurrentFragment() {
		// Posting to the main looper lets this be called from any thread while the back press
		// itself always runs on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});
	}

	/**
	 * @see Refresh the select-all indicator and the teacher list
	 */
	private void updateSelection() {
		// Handler() binds to the calling thread's looper; every caller here runs on the UI thread,
		// so the tint and the refresh run there after the current work finishes.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (isAllTeacherSelected) {
					teacherSelectorTV.setBackgroundResource(R.color.deep_green);
				} else {
					teacherSelectorTV.setBackgroundResource(R.color.orange);
				}
				if (dc_Teacher_Selection_Adapter != null) {
					dc_Teacher_Selection_Adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// / API MODULE

	/**
	 * @return Selected Teacher ID List
	 */
	private ArrayList<String> getSelectedTeacherIDList() {
		// Returns null only when there is no teacher list; otherwise a new list of the selected
		// IDs, skipping teachers whose ID is empty, possibly of size zero.
		ArrayList<String> selectedTeachers = null;
		if (mTeachers != null) {
			selectedTeachers = new ArrayList<String>();
			for (Teacher vTeacher : mTeachers) {
				if (vTeacher.isSelected() && AppUtils.stringNotEmpty(vTeacher.getTeacherID())) {
					selectedTeachers.add(vTeacher.getTeacherID());
				}
			}
		}
		return selectedTeachers;
	}

	/**
	 * @see Add the selected teachers to the group, or skip to the next step if none are selected
	 */
	private void addTeachersToGroup() {
		if (mMainActivity.isNetWorkAvailble()) {

			// Each call builds a fresh ID list from the current flags. When nothing is selected,
			// no server call is made and the flow skips straight to the next step.
			if (getSelectedTeacherIDList() != null && getSelectedTeacherIDList().size() > 0) {

				// Without both a user ID and a group ID nothing is sent and no message is shown.
				if (AppUtils.stringNotEmpty(loggedInUserID) && AppUtils.stringNotEmpty(group_ID)) {

					// This local group shadows the field; it carries only the creator, the group
					// ID and the selected teacher IDs, and it is what moveToNextStep passes on.
					final Group group = new Group();
					group.setGroupCreatedByLoggedInUser(loggedInUserID);
					group.setGroupID(group_ID);
					group.setStudentIDs(getSelectedTeacherIDList());// Need to rename here

					mMainActivity.showLoaderWithText("Adding Teachers...");

					// The network call runs off the UI thread; only the step change is posted back
					// to the main looper.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String serverResponse = ApiCallLegacy.addTeacherToGroup(group);
								if (AppUtils.stringNotEmpty(serverResponse)) {

									// The literal responses "500" and "404" are treated as
									// connection failures rather than JSON; any other non-empty
									// body is parsed for a status.
									if ("500".equals(serverResponse)) {
										mMainActivity.cancelLoaderWithText();
										mMainActivity.alertShort("Unable to connect to server");
									} else if ("404".equals(serverResponse)) {
										mMainActivity.cancelLoaderWithText();
										mMainActivity.alertShort("Unable to connect to server");
									} else {
										mMainActivity.cancelLoaderWithText();
										String status = JSONParser.parseSuccessStatus(serverResponse);
										// Only a status of "1" advances to the next step; any
										// other value leaves the user on this screen.
										if ("1".equals(status)) {
											mMainActivity.alertShort("Teacher " + "added  sucessfully");
											new Handler(Looper.getMainLooper()).post(new Runnable() {
												@Override
												public void run() {
													moveToNextStep(group);
												}
											});
										} else {
											mMainActivity.alertShort("Unable to add to teacher to diary");
										}
									}
								} else {
									mMainActivity.cancelLoaderWithText();
									mMainActivity.alertShort("Unable to connect to server");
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
				// Here group refers to the field taken from the arguments, so nothing happens when
				// no group was passed.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (group != null) {
							mMainActivity.showDC_Others_Add_Fragment(group);
						}

					}
				});
			}
		} else {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
		}
	}

	private void moveToNextStep(final Group group) {
		// Cleared first so the back key no longer opens the cancel dialog once the flow moves
		// forward.
		mMainActivity.setFragmentBackClickListener(null);
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// Pops all entries except the bottom one, e.g. with 4 entries it pops 3. When the
				// stack holds one entry or none, nothing is popped and the next step is not shown.
				int count = mMainActivity.getMainFragmentManager().getBackStackEntryCount();
				if (count > 1) {
					for (int i = 0; i < (count - 1); i++) {
						mMainActivity.getMainFragmentManager().popBackStackImmediate();
					}
					if (group != null) {
						mMainActivity.showDC_Others_Add_Fragment(group);
					}
				}
			}
		});
	}

	/**
	 * @see DC_Teacher Selection Adapter
	 */
	public class Peltavio_DC_Teacher_Selection_Adapter extends BaseAdapter {

		/**
		 * Reads and mutates the outer mTeachers directly, so row clicks change the same objects
		 * that the submit step reads.
		 */
		private final LayoutInflater mInflater;

		public Peltavio_DC_Teacher_Selection_Adapter() {
			mInflater = LayoutInflater.from(mMainActivity);
		}

		@Override
		public int getCount() {
			return (mTeachers.size() == 0) ? 1 : mTeachers.size();
		}

		@Override
		public Object getItem(int position) {
			return mTeachers.get(position);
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
				view = mInflater.inflate(R.layout.peltavio_dc_teacher_selection_row, null, false);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			final Teacher mPeltavio_Teacher = (Teacher) getItem(position);
			if (mPeltavio_Teacher != null) {
				viewHolder.teacherTV.setText(mPeltavio_Teacher.getTeacherName());
				// The row colour mirrors the teacher's flag, and the tint is set on every bind so
				// reused rows do not keep a previous teacher's colour.
				if (mTeachers.get(position).isSelected()) {
					viewHolder.teacherTV.setBackgroundResource(R.color.green1);
				} else {
					viewHolder.teacherTV.setBackgroundResource(R.color.white);
				}

				viewHolder.teacherTV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mTeachers.get(position).isSelected()) {
							mTeachers.get(position).setSelected(false);
						} else {
							mTeachers.get(position).setSelected(true);
						}
						// count goes up only for selected teachers, so it reaches the list size,
						// and sets the flag true, only when every teacher is selected. For
						// example, with 3 teachers and the second unselected, count reaches only 3
						// after the third teacher, not the 3 == size check on a selected one, and
						// the flag stays false.
						int count = 1;
						for (Teacher vs : mTeachers) {
							if (vs.isSelected()) {
								if (count == mTeachers.size()) {
									isAllTeacherSelected = true;
									updateSelection();
								}
								count++;
							} else {
								// Any unselected teacher clears the select-all state, so the next
								// toggle click selects everyone.
								isAllTeacherSelected = false;
								updateSelection();
							}
						}
					}
				});
			}
			return view;
		}
	}

	/**
	 * Caches the row's text view in the row's tag so recycled rows skip the lookup.
	 */
	static class ViewHolder {
		TextView teacherTV;

		public ViewHolder(View view) {
			teacherTV = (TextView) view.findViewById(R.id.teacherTV);
		}
	}

}
