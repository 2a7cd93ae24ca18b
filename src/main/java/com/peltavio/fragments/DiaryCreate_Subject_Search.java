/*
 * Runs one step of diary creation. It loads the logged-in user's subjects on a worker thread and
 * shows them in a selectable list. The next arrow sends the chosen subject IDs to fetch teachers,
 * then unwinds the back stack and opens the teacher-add screen for the same group. Worker threads
 * write mSubjects and mTeachers, and posts to the main looper hand them to the code that touches
 * views. Either the back key or the previous arrow opens a confirmation dialog, whose "later"
 * choice abandons creation and returns home. onCreateView must run before onActivityCreated,
 * because it reads the arguments and binds views before the subject fetch starts.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Peltavio_DC_Subject_Selection_Adapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Group;
import com.peltavio.bean.Subject;
import com.peltavio.bean.Teacher;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class DiaryCreate_Subject_Search extends AppBaseFragment {

    private View rootView;
    private TextView errorTV;
    private ListView subjectList;
    private ActionBar customActionBar;
    private LayoutInflater mInflater;
    private TextView titleTV;
    private static final String TAG = DiaryCreate_Subject_Search.class.getCanonicalName();
    /**
     * Null until the first successful subject response is parsed. It is written on a worker thread
     * and read on the main thread, and the adapter toggles its selection flags, which
     * getSlectedSubjects later reads.
     */
    private ArrayList<Subject> mSubjects;
    private Peltavio_DC_Subject_Selection_Adapter dc_Subject_Selection_Adapter;
    /**
     * Filled by the teacher search and consumed only by moveToNextStep, which forwards it to the
     * next screen.
     */
    private ArrayList<Teacher> mTeachers;
    private String loggedInUserID = "";
    /**
     * Taken from the arguments and passed on unchanged to the teacher screen. When it is null,
     * group_id stays empty, so cancelling skips cancelGroupCreation.
     */
    private Group group;
    private String group_id = "";
    /**
     * These are bound only once setCustomActionBar has run. discardCustomActionBar dereferences
     * them, so it needs the options menu to have been created first.
     */
    private ImageView nextIV,prevIV;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.peltavio_dc_subject_section_search_screen, null, false);
        // Requires non-null arguments. The "GROUP_ID" key holds a whole serialized Group, not just
        // an ID string.
        group = (Group) getArguments().getSerializable("GROUP_ID");
        if (group != null) {
            group_id = group.getGroupID();
        }

        // Read once per view creation. If it is empty, both server calls below quietly do nothing.
        loggedInUserID = MainActivity.getLoggedInUserId();
        initViews();
        return rootView;
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            subjectList = (ListView) rootView.findViewById(R.id.subjectList);
            errorTV = (TextView) rootView.findViewById(R.id.errorTV);

        }
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (rootView != null) {
            // A null or empty list shows the "Empty" text in place of the list. A non-empty list
            // gets a fresh adapter on each call.
            if (mSubjects != null && mSubjects.size() > 0) {
                errorTV.setVisibility(View.GONE);
                dc_Subject_Selection_Adapter = new Peltavio_DC_Subject_Selection_Adapter(mMainActivity, mSubjects);
                subjectList.setAdapter(dc_Subject_Selection_Adapter);
            } else {
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText("Empty");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu would not be called and the custom next/previous
        // action bar would never be installed.
        setHasOptionsMenu(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            // The action bar shows only the custom view, so any menu items other screens left
            // behind are removed.
            menu.clear();
        }
        setCustomActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Set Action Bar
     */
    private void setCustomActionBar() {
        // Assumes the hosting activity has a support action bar, because the result is used
        // without a null check.
        customActionBar = mMainActivity.getSupportActionBar();
        customActionBar.setDisplayHomeAsUpEnabled(false);
        customActionBar.setDisplayShowHomeEnabled(false);
        customActionBar.setDisplayShowTitleEnabled(false);
        // Passing only DISPLAY_SHOW_CUSTOM replaces the whole option mask, which hides home, up
        // and title together.
        customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mInflater = LayoutInflater.from(mMainActivity);
        View customViewActioBar = mInflater.inflate(R.layout.peltavio_dc_next_prev_action_bar, null, false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        customViewActioBar.setLayoutParams(layoutParams);
        customActionBar.setCustomView(customViewActioBar);
        nextIV = (ImageView) customViewActioBar.findViewById(R.id.nextIV);
        prevIV = (ImageView) customViewActioBar.findViewById(R.id.prevIV);
        titleTV = (TextView) customViewActioBar.findViewById(R.id.titleTV);
        titleTV.setText("Add Teachers");


        nextIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the teacher lookup. That lookup only goes to the server when at least one
                // subject is selected.
                getTeacherList();

            }
        });
        prevIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous arrow and the hardware back key go to the same confirmation dialog.
                onCancelDiaryCreation();
            }
        });
    }

    /**
     * Discard the customActionBar
     */
    private void discardCustomActionBar() {
        // Puts back a standard title-and-home bar with up navigation switched off, and hides the
        // custom view and its arrows. Other screens then see a normal action bar.
        customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_HOME);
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

        // Re-enables the navigation drawer that onActivityCreated turned off for this flow.
        mMainActivity.setNavigationDrawerMode(true);
    }

    /**
     * Cancel DiaryCreation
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
        // The "later" button abandons the flow. It restores the action bar before going home so
        // the home screen does not keep the custom arrows.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                discardCustomActionBar();
                // A group is cancelled only when a group ID arrived in the arguments.
                if (AppUtils.stringNotEmpty(group_id)) {
                    mMainActivity.cancelGroupCreation(group_id);
                }
                mMainActivity.showHomeScreen();
            }
        });

        TextView confirmButton = (TextView) dialog.findViewById(R.id.confirmButton);
        confirmButton.setText(mMainActivity.getString(R.string.now));
        // The "now" button only closes the dialog, leaving the user on this screen to keep
        // selecting subjects.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

    }


    @Override
    protected void removeCurrentFragment() {
        // Posting to the main looper lets this be called from any thread. The back press then runs
        // after the current main-thread work finishes.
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
        // The drawer is disabled while this screen is active. discardCustomActionBar turns it back
        // on when the flow is abandoned.
        mMainActivity.setNavigationDrawerMode(false);
        mMainActivity.isBackPressedStatus = false;
        // Routes the hardware back key to the cancel confirmation. moveToNextStep clears this
        // listener before leaving the screen.
        mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {
            @Override
            public void onBackPressed(String fragmentName) {
                AppUtils.debug(TAG + "::" + fragmentName);
                onCancelDiaryCreation();
            }
        });
            // Runs on every onActivityCreated, so recreating the fragment fetches the subject list
            // again.
            getSubjectListFromServer();
    }

    /**
     * Get Subject list from Server
     */
    private void getSubjectListFromServer() {
        // With no network, only a toast appears. With an empty user ID, nothing happens at all and
        // no loader is shown.
        if (mMainActivity.isNetWorkAvailble()) {
            if (AppUtils.stringNotEmpty(loggedInUserID)) {
                mMainActivity.showLoaderWithText("Loading Subject...");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocking call made off the main thread. The returned strings "404"
                            // and "500" are treated as failure codes rather than response bodies.
                            String serverReponse = ApiCallLegacy.searchSubjects(loggedInUserID);
                            if (AppUtils.stringNotEmpty(serverReponse)) {
                                if ("404".equals(serverReponse)) {
                                    mMainActivity.cancelLoaderWithText();
                                    mMainActivity.alertShort("Unable to connect to server");
                                } else if ("500".equals(serverReponse)) {
                                    mMainActivity.cancelLoaderWithText();
                                    mMainActivity.alertShort("Unable to connect to server");
                                } else {
                                    mMainActivity.cancelLoaderWithText();
                                    // Parsing happens on the worker thread, and only the view
                                    // update is posted back to the main thread, because list and
                                    // text views must be touched there.
                                    mSubjects = JSONParser.parseSubjectListInDiaryCreation(serverReponse);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            populateListAdapter();
                                        }
                                    });
                                }
                            } else {
                                mMainActivity.cancelLoaderWithText();
                                mMainActivity.alertShort("Unable to connect to server");
                            }
                        } catch (Exception e) {
                            mMainActivity.cancelLoaderWithText();
                            mMainActivity.alertShort("Unable to connect to server");
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            }
        } else {
            mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
        }
    }

    /**
     * Builds the list of IDs the user ticked and skips subjects whose ID is empty. For example,
     * with three subjects of which two are ticked and one of those has an empty ID, the result
     * holds a single ID.
     */
    private ArrayList<String> getSlectedSubjects() {
        ArrayList<String> selectedSubjects = new ArrayList<String>();
        if (mSubjects == null) return selectedSubjects;
        for (Subject subject : mSubjects) {
            if (subject.isSubjectSelected() && AppUtils.stringNotEmpty(subject.getSubjectID())) {
                selectedSubjects.add(subject.getSubjectID());
            }
        }
        return selectedSubjects;
    }

    private void getTeacherList() {
        if (mMainActivity.isNetWorkAvailble()) {
           Thread thread = new Thread(new Runnable() {
               @Override
               public void run() {
                   try{
                       // With an empty user ID, the thread ends without any message.
                       if (AppUtils.stringNotEmpty(loggedInUserID)) {
                           Subject subject = new Subject();
                           subject.setLoggedInUserID(loggedInUserID);
                           subject.setSubjectIDList(getSlectedSubjects());
                           // The loader is shown only after this check passes, so the "Please
                           // select a subject" path never leaves a spinner running.
                           if (subject.getSubjectIDList() != null && subject.getSubjectIDList().size() > 0) {
                               mMainActivity.showLoaderWithText("Searching...");
                               String serverResponse = ApiCallLegacy.getTeachersForDiaryCreation(subject);
                               if (AppUtils.stringNotEmpty(serverResponse)) {
                                   if ("404".equals(serverResponse)) {
                                       mMainActivity.cancelLoaderWithText();
                                       mMainActivity.alertShort("Unable to connect to server");
                                   } else if ("500".equals(serverResponse)) {
                                       mMainActivity.cancelLoaderWithText();
                                       mMainActivity.alertShort("Unable to connect to server");
                                   } else {
                                       mMainActivity.cancelLoaderWithText();

                                       // The parsed teachers are stored before the main-thread
                                       // post, so moveToNextStep can read them when it runs.
                                       mTeachers = JSONParser.parseTeacherListInDiaryCreation(serverResponse);
                                       new Handler(Looper.getMainLooper()).post(new Runnable() {
                                           @Override
                                           public void run() {
                                               moveToNextStep();
                                           }
                                       });
                                   }
                               } else {
                                   mMainActivity.cancelLoaderWithText();
                                   mMainActivity.alertShort("Unable to connect to server");
                               }
                           } else {
                               mMainActivity.alertShort("Please select a subject");
                           }
                       }

                   }catch(Exception e){
                       e.printStackTrace();
                       mMainActivity.cancelLoaderWithText();
                       mMainActivity.alertShort("Unable to connect to server");
                   }

               }
           });
            thread.start();


        } else {
            mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
        }
    }

    private void moveToNextStep() {
        // Once navigation starts, the back key must stop opening the cancel dialog on this screen.
        mMainActivity.setFragmentBackClickListener(null);
        // A Handler with no arguments binds to the current thread's looper. This method is called
        // from a main-looper runnable, so the pops run on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
               // With a count of 3, two entries are popped and one remains. With a count of 1 or
               // 0, nothing is popped and the teacher screen is never opened.
               int count = mMainActivity.getMainFragmentManager().getBackStackEntryCount();
                if(count > 1){
                    // Pop back to the first back stack entry before opening the teacher screen
                    for(int i = 0;i < count - 1;i++){
                        mMainActivity.getMainFragmentManager().popBackStackImmediate();
                    }
                    // The teacher screen opens only when the search returned at least one teacher
                    // and a group exists. Otherwise the user is left on the remaining back-stack
                    // screen with no message.
                    if(mTeachers != null && mTeachers.size() > 0 && group != null){
                        mMainActivity.showPeltavio_DC_Teacher_Add_Fragment(mTeachers,group);

                    }
                }
            }
        });
    }

}
