/*
 * Lets the user pick which students, and each student's first listed parent, to add to a group
 * that was just created, then sends those ids to the server. Student objects passed in the
 * arguments hold the selection flags; the row adapter, the two bulk selector bars and the upload
 * all read and change those same objects. updateSelection recolours the bulk bars and refreshes
 * the list after each change. The action bar's next arrow uploads the selection on a worker thread
 * and goes on to subject search, while back or the previous arrow asks whether to add members
 * later, which drops the group and returns home.
 */
package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.peltavio.bean.Parent;
import com.peltavio.bean.Student;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class DiaryCreate_Student_Parent_Add extends AppBaseFragment{

	private static final String TAG = DiaryCreate_Student_Parent_Add.class.getCanonicalName();

	private ListView userList;
	private View rootView;
	private TextView errorTV;
	private TextView parentSelectorTV;
	private TextView studentSelectorTV;

	private LayoutInflater mInflater;
	private ActionBar customActionBar;
	private ImageView nextIV;
	private ImageView prevIV;
	private TextView titleTV;
	
	private Peltavio_DC_Class_Student_Parent_Selection_Adapter class_Section_Search_Adapter;

	private String loggedInUserID = "";
	/**
	 * Shared selection model: each Student's own flag and its first Parent's flag decide what is
	 * shown and what is uploaded.
	 */
	private ArrayList<Student> mPeltavioStudents;

	private Group group = null;
	/**
	 * Stays empty when no group was passed; the upload then does nothing, and cancelling skips
	 * cancelGroupCreation.
	 */
	private String group_Id = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_dc_student_parent_selection, null , true);
		mPeltavioStudents = (ArrayList<Student>) getArguments().getSerializable("serialize_object");
		group = (Group) getArguments().getSerializable("GROUP_ID");
		if(group != null){
			group_Id = group.getGroupID();
		}
		loggedInUserID = MainActivity.getLoggedInUserId();
		initViews();
		return  rootView;
	}


	@Override
	protected void initViews() {
		if(rootView !=  null ){
			userList = (ListView) rootView.findViewById(R.id.userList);
			errorTV = (TextView) rootView.findViewById(R.id.errorTV);
			parentSelectorTV = (TextView) rootView.findViewById(R.id.parentSelectorTV);
			studentSelectorTV = (TextView) rootView.findViewById(R.id.studentSelectorTV);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMainActivity.setNavigationDrawerMode(false);
		mMainActivity.isBackPressedStatus = false;
		mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {
			@Override
			public void onBackPressed(String fragmentName) {
				AppUtils.debug(TAG+"::"+fragmentName);
				onCancelDiaryCreation();
			}
		});
		populateListAdapter();
	}

	@SuppressWarnings("unused") 
	private void generateDummyData() {
		mPeltavioStudents = new ArrayList<Student>();

		for (int i = 0; i < 10; i++) {
			Student vs = new Student();
			vs.setStudentID(i+"");
			vs.setStudentName("Student "+i);
			vs.setClassName("C "+i);
			vs.setSectionName("S "+i);
			vs.setStudentSelected(true);
			ArrayList<Parent> parents = new ArrayList<Parent>();
			Parent vp = new Parent();
			vp.setParentID(i+"");
			vp.setParentName("Parent "+i);
			vp.setParentSelected(true);
			parents.add(vp );
			vs.setPeltavio_Parents(parents);
			System.out.println(" Size :"+vs.getPeltavio_Parents().size());
			mPeltavioStudents.add(vs);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(menu != null){
			menu.clear();
		}
		setCustomActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Replaces the action bar with a custom view whose next arrow starts the upload and whose
	 * previous arrow opens the cancel dialog; the fields set here are later needed by
	 * discardCustomActionBar.
	 */
	private void setCustomActionBar() {
		customActionBar = mMainActivity.getSupportActionBar();
		customActionBar.setDisplayHomeAsUpEnabled(false);
		customActionBar.setDisplayShowHomeEnabled(false);
		customActionBar.setDisplayShowTitleEnabled(false);
		customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mInflater = LayoutInflater.from(mMainActivity);
		View customViewActioBar = mInflater.inflate(R.layout.peltavio_dc_next_prev_action_bar, null,false);
		final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		customViewActioBar.setLayoutParams(layoutParams);
		customActionBar.setCustomView(customViewActioBar);
		nextIV = (ImageView) customViewActioBar.findViewById(R.id.nextIV);
		prevIV = (ImageView) customViewActioBar.findViewById(R.id.prevIV);
		titleTV = (TextView) customViewActioBar.findViewById(R.id.titleTV);
		titleTV.setText("Add/Edit");

		nextIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addStudentsParentsToGroup();
			}
		});
		prevIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelDiaryCreation();
			}
		});
	}

	/**
	 * Puts the standard home and title display back, hides the custom bar and its icons, and
	 * re-enables the drawer. The up arrow ends disabled, because its last setting here is false.
	 */
	private void discardCustomActionBar() {
		customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		customActionBar.setDisplayShowCustomEnabled(false);
		customActionBar.setDisplayShowTitleEnabled(true);
		customActionBar.setDisplayHomeAsUpEnabled(true);
		customActionBar.setDisplayShowHomeEnabled(true);
		customActionBar.setDisplayHomeAsUpEnabled(false);
		customActionBar.setHomeButtonEnabled(false);
		customActionBar.getCustomView().setVisibility(View.GONE);
		nextIV.setVisibility(View.GONE);
		prevIV.setVisibility(View.GONE);
		titleTV.setVisibility(View.GONE);
		mMainActivity.setNavigationDrawerMode(true);
	}

	/**
	 * Asks whether to add members now or later. "Later" restores the action bar, cancels the group
	 * when its id is known, and goes home; "now" only closes the dialog, leaving the user on this
	 * screen.
	 */
	private void onCancelDiaryCreation() {
		final Dialog dialog =new Dialog(mMainActivity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_layout);
		dialog.setCancelable(true);

		TextView messageTV = (TextView) dialog.findViewById(R.id.messageTV);
		messageTV.setText(mMainActivity.getString(R.string.add_members_alert));
		TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setText(mMainActivity.getString(R.string.later));

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				discardCustomActionBar();
				if(AppUtils.stringNotEmpty(group_Id)){
					mMainActivity.cancelGroupCreation(group_Id);
				}
				mMainActivity.showHomeScreen();
			}
		});
		TextView confirmButton = (TextView) dialog.findViewById(R.id.confirmButton);
		confirmButton.setText(mMainActivity.getString(R.string.now));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.show();
	}


	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();
		if(rootView!=null){
			if(mPeltavioStudents != null && mPeltavioStudents.size() > 0){
				updateSelection();
				errorTV.setVisibility(View.GONE);
				class_Section_Search_Adapter = new Peltavio_DC_Class_Student_Parent_Selection_Adapter();
				userList.setVisibility(View.VISIBLE);
				userList.setAdapter(class_Section_Search_Adapter);
				studentSelectorTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A bulk tap flips the flag and sets every student to match. The flag
						// starts true, so the first tap clears all students even if some were
						// unselected.
						if(isAllStudentSelected){
							isAllStudentSelected = false;
							for(int i = 0;i<mPeltavioStudents.size();i++){
								mPeltavioStudents.get(i).setStudentSelected(false);
							}
						}else{
							for(int i = 0;i<mPeltavioStudents.size();i++){
								mPeltavioStudents.get(i).setStudentSelected(true);
							}
							isAllStudentSelected = true;
						}
						updateSelection();
					}
				});
				parentSelectorTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isAllParentSelected){
							isAllParentSelected = false;
							for(int i = 0;i<mPeltavioStudents.size();i++){
								// Only the first parent of each student is changed, so each
								// student must have at least one parent.
								mPeltavioStudents.get(i).getPeltavio_Parents().get(0).setParentSelected(false);
							}
						}else{
							isAllParentSelected = true;
							for(int i = 0;i<mPeltavioStudents.size();i++){
								mPeltavioStudents.get(i).getPeltavio_Parents().get(0).setParentSelected(true);
							}
						}
						updateSelection();
					}
				});
			}else{
				errorTV.setVisibility(View.VISIBLE);
				errorTV.setText("No Users found");
			}
		}
	}

	/**
	 * True means every student, or every first parent, is selected; the bars turn deep green when
	 * true and orange when false.
	 */
	private boolean isAllStudentSelected = true;
	private boolean isAllParentSelected = true;

	private void updateSelection() {
		// A Handler made with no looper posts to the calling thread, here the UI thread, so the
		// recolour and list refresh run after the current click has finished.
		new Handler().post(new Runnable() {
			public void run() {
				if(isAllStudentSelected){
					studentSelectorTV.setBackgroundResource(R.color.deep_green);
				}else{
					studentSelectorTV.setBackgroundResource(R.color.orange);
				}
				if(isAllParentSelected){
					parentSelectorTV.setBackgroundResource(R.color.deep_green);
				}else{
					parentSelectorTV.setBackgroundResource(R.color.orange);
				}

				if(class_Section_Search_Adapter != null){
					class_Section_Search_Adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/*------------------Server Call-----------------------*/
	private void addStudentsParentsToGroup() {
		if(AppUtils.stringNotEmpty(group_Id)){
			if(mMainActivity.isNetWorkAvailble()){
				if(AppUtils.stringNotEmpty(loggedInUserID)){
					// The server call blocks, so it runs on a new thread; navigation is posted
					// back to the main looper.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Builds a fresh request Group that carries only the group id, the
							// creator and the chosen ids. The group handed to subject search on
							// success is this object, not the field.
							Group group = new Group();
							group.setGroupCreatedByLoggedInUser(loggedInUserID);
							group.setGroupID(group_Id);
							if(mPeltavioStudents != null && mPeltavioStudents.size() > 0){
								ArrayList<String> studentIDs = new ArrayList<String>();
								ArrayList<String> parentIDs = new ArrayList<String>();
								// A parent id is collected only when its student is selected and
								// has a non-empty id. For example, if a student is unselected, its
								// selected parent is left out.
								for (Student vs : mPeltavioStudents) {
									if(vs.isStudentSelected()){
										String studentID = vs.getStudentID();
										if(AppUtils.stringNotEmpty(studentID)){
											studentIDs.add(studentID);
											if(vs.getPeltavio_Parents().get(0).isParentSelected()){
												String parentID = vs.getPeltavio_Parents().get(0).getParentID();
												if(AppUtils.stringNotEmpty(parentID)){
													parentIDs.add(parentID);
												}
											}
										}
									}
								}
								group.setStudentIDs(studentIDs);
								group.setParentIDs(parentIDs);
								try {
									// With nothing chosen, the server is skipped and the screen
									// moves on as if members were added.
									if( (group.getStudentIDs() != null && group.getStudentIDs().size() > 0) || 
											(group.getParentIDs() != null && group.getParentIDs().size() > 0)){
										mMainActivity.showLoaderWithText("Adding Members...");
										String serverReponse = ApiCallLegacy.addStundentsParentToGroup(group);
										if(AppUtils.stringNotEmpty(serverReponse)){
											// The call returns "404" or "500" as plain strings for
											// connection failures; any other non-empty text is
											// parsed as JSON, and only a status of "1" counts as
											// success.
											if("404".equals(serverReponse)){
												mMainActivity.cancelLoaderWithText();
												mMainActivity.alertShort("Unable to connect to server");
											}else if("500".equals(serverReponse)){
												mMainActivity.cancelLoaderWithText();
												mMainActivity.alertShort("Unable to connect to server");
											}else{
												mMainActivity.cancelLoaderWithText();
												String status = JSONParser.parseSuccessStatus(serverReponse);
												if("1".equals(status)){
													mMainActivity.alertShort("Student/Parent added successfully");
													new Handler(Looper.getMainLooper()).post(new Runnable() {
														@Override
														public void run() {
															if(group != null){
																mMainActivity.showDC_Subject_Search_Fragment(group);
															}
														}
													});
												}else{
													mMainActivity.cancelLoaderWithText();
													mMainActivity.alertShort("Unable to add student/parent now");
												}
											}
										}else{
											mMainActivity.cancelLoaderWithText();
											mMainActivity.alertShort("Unable to connect to server");
										}
									}else{
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												if(group != null){
													moveToNextStep();
												}
											}
										});
									}
								}catch (Exception e) {
									e.printStackTrace();
									mMainActivity.cancelLoaderWithText();
									mMainActivity.alertShort("Server Timeout");
								}
							}else{
								mMainActivity.alertShort("Select atleast one class or section");
							}
						}
					}).start();
				}
			}else{
				mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
			}
		}
	}

	@Override
	protected void removeCurrentFragment() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});
	}

	/**
	 * Removes the back listener first, so back presses no longer open the cancel dialog.
	 */
	private void moveToNextStep() {
		mMainActivity.setFragmentBackClickListener(null);
		new Handler().post(new Runnable() {
			public void run() {
				// Pops every back-stack entry but the bottom one, then opens subject search with
				// the field group. For example, with a count of 3 it pops twice; with a count of 0
				// or 1 it does not navigate.
				int count = mMainActivity.getMainFragmentManager().getBackStackEntryCount();
				if(count > 1){
					for(int i  = 0;i<count-1;i++){
						mMainActivity.getMainFragmentManager().popBackStackImmediate();
					}
					if(group != null){
						mMainActivity.showDC_Subject_Search_Fragment(group);
					}
				}
			}
		});
	}

	/**
	 * Holds a row's two text views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView studentTV;
		TextView parentTV;
		public ViewHolder(View view) {
			studentTV =  (TextView) view.findViewById(R.id.studentTV);
			parentTV =  (TextView) view.findViewById(R.id.parentTV);
		}
	}


	/**
	 * Adapts the shared student list to rows showing a student and that student's first parent,
	 * each tappable to toggle its selection.
	 */
	public class Peltavio_DC_Class_Student_Parent_Selection_Adapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		public Peltavio_DC_Class_Student_Parent_Selection_Adapter() {
			mInflater = LayoutInflater.from(mMainActivity);
		}
		@Override
		public int getCount() {
			return mPeltavioStudents.size() == 0 ?  1:mPeltavioStudents.size();
		}
		@Override
		public Object getItem(int position) {
			return mPeltavioStudents.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Recycled rows reuse the holder, and every branch below sets text, background and
			// listeners again, so an old row never keeps another student's state.
			ViewHolder viewHolder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.peltavio_dc_student_parent_selection_row, null,false);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			final Student mPeltavio_Student = (Student) getItem(position);

			if(mPeltavio_Student != null){

				// The class and section text is drawn black, at 80% size and in italics, on a
				// second line under the student name.
				SpannableString classSection = new SpannableString("("+mPeltavio_Student.getClassName()+" "+mPeltavio_Student.getSectionName()+")");
				classSection.setSpan(new ForegroundColorSpan(mMainActivity.getResources().getColor(R.color.black1)), 0,classSection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				classSection.setSpan(new RelativeSizeSpan(0.8f), 0, classSection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				classSection.setSpan(new StyleSpan(Typeface.ITALIC ), 0, classSection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				viewHolder.studentTV.setText(TextUtils.concat(mPeltavio_Student.getStudentName(),"\n",classSection));
	
				if(mPeltavioStudents.get(position).isStudentSelected()){
					viewHolder.studentTV.setBackgroundResource(R.color.green1);
				}else{
					viewHolder.studentTV.setBackgroundResource(R.color.white);
				}
				viewHolder.studentTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles this row's student, then scans the whole list to work out the
						// all-selected flag again.
						if(mPeltavioStudents.get(position).isStudentSelected()){
							mPeltavioStudents.get(position).setStudentSelected(false);
						}else{
							mPeltavioStudents.get(position).setStudentSelected(true);
						}
						// The count goes up only for selected students and is checked before it
						// goes up, so it equals the list size only at the last of all-selected
						// students. With three students all selected, the checks see 1, 2 and 3,
						// and the third sets the flag true. Any unselected student sets it false,
						// and later selected students cannot bring the count up to the size.
						int count = 1;
						for (Student vs : mPeltavioStudents) {
							if(vs.isStudentSelected()){
								if(count == mPeltavioStudents.size()){
									isAllStudentSelected = true;
									updateSelection();
								}
								count++;
							}else{
								isAllStudentSelected = false;
								updateSelection();
							}
						}
					}
				});

				// Only the first parent is shown, and it is green when selected, white otherwise.
				if(mPeltavio_Student.getPeltavio_Parents() != null){
					if(mPeltavio_Student.getPeltavio_Parents().get(0).isParentSelected() ){
						viewHolder.parentTV.setText(mPeltavio_Student.getPeltavio_Parents().get(0).getParentName());
						viewHolder.parentTV.setBackgroundResource(R.color.green1);
					}else{
						viewHolder.parentTV.setText(mPeltavio_Student.getPeltavio_Parents().get(0).getParentName());
						viewHolder.parentTV.setBackgroundResource(R.color.white);
					}
				}

				viewHolder.parentTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mPeltavio_Student.getPeltavio_Parents() != null){
							if(mPeltavio_Student.getPeltavio_Parents().get(0).isParentSelected()){
								mPeltavio_Student.getPeltavio_Parents().get(0).setParentSelected(false);
							}else{
								mPeltavio_Student.getPeltavio_Parents().get(0).setParentSelected(true);
							}
						}
						// Works out isAllParentSelected the same way as the student scan, using
						// each student's first parent.
						int count = 1;
						for (Student vs : mPeltavioStudents) {
							if(vs.getPeltavio_Parents().get(0).isParentSelected()){
								if(count == mPeltavioStudents.size()){
									isAllParentSelected = true;
									updateSelection();
								}
								count++;
							}else{
								isAllParentSelected = false;
								updateSelection();
							}
						}
					}
				});
			}
			return view;
		}
	}

	
}
