/*
 * Lets the user pick classes and sections and then loads the students and parents in them. After
 * the activity is created, a worker thread fetches the user's classes and sections, and the main
 * thread flattens them into header and section rows for the list adapter. When the next arrow is
 * tapped, another worker sends the IDs of the selected sections. If students come back, it pops
 * the back stack and opens the student/parent selection screen with the group. mClassSections is
 * written on one worker and read on the main thread. mFormattedClassSection is built on the main
 * thread and read by the next-step worker. The group is read from arguments in onCreateView before
 * either worker runs.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Peltavio_DC_Class_Section_Search_Adapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Class_Section;
import com.peltavio.bean.Group;
import com.peltavio.bean.Section;
import com.peltavio.bean.Student;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * Overrides the base fragment's initViews, populateListAdapter and removeCurrentFragment hooks.
 * mMainActivity is not declared here, so it comes from that base class.
 */
public class DiaryCreate_Class_Seaction_Search extends AppBaseFragment {

  private View rootView;

  private final static String TAG = DiaryCreate_Class_Seaction_Search.class.getSimpleName();
  private ListView classSectionList;
  private TextView errorTV;
  /**
   * Raw parse result from the class/section call, assigned on the fetch worker thread and replaced
   * on each successful fetch.
   */
  private ArrayList<com.peltavio.bean.Class> mClassSections;
  private Peltavio_DC_Class_Section_Search_Adapter class_Section_Search_Adapter;
  private LayoutInflater mInflater;
  private ActionBar customActionBar;
  /**
   * Flattened rows handed to the adapter: option type 1 is a class header, option type 2 is a
   * section row. nextScreen later reads the section-selected flags from these same row objects.
   */
  private ArrayList<Class_Section> mFormattedClassSection;
  /**
   * Written only inside the main-thread runnable in nextScreen, then passed on to the
   * student/parent selection screen.
   */
  private ArrayList<Student> mPeltavioStudents;

  private ImageView nextIV, prevIV;
  private TextView titleTV;
  /**
   * Stays empty unless MainActivity supplies an ID; both server requests are skipped while it is
   * empty.
   */
  private String loggedInUserID = "";


  @SuppressLint("NewApi")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView =
        inflater.inflate(R.layout.peltavio_dc_class_section_search_screen, null,
            false);

    // Arguments must be present, and "GROUP_ID" must map to a Group or to nothing. A missing group
    // leaves group_id empty and makes nextScreen do nothing.
    group= (Group) getArguments().getSerializable("GROUP_ID");
    if(group!=null)
      group_id=group.getGroupID();

    loggedInUserID = MainActivity.getLoggedInUserId();
    initViews();
    return rootView;

  }


  @Override
  protected void initViews() {
    if (rootView != null) {
      classSectionList = (ListView) rootView.findViewById(R.id.classSectionList);

      errorTV = (TextView) rootView.findViewById(R.id.errorTV);


    }
  }




  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu is not called, and that is the only place the custom
    // action bar is installed.
    setHasOptionsMenu(true);
  }

  @SuppressLint("NewApi")
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)

  {
    super.onCreateOptionsMenu(menu, inflater);
    if (menu != null) {
      // Drops menu items from other screens so only the custom bar view shows.
      menu.clear();
    }
    setCustomActionBar();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }


  /**
   * Sets nextIV, prevIV and titleTV. discardCustomActionBar relies on them, and it only runs when
   * customActionBar is non-null, which this method sets.
   */
  private void setCustomActionBar() {
    customActionBar = mMainActivity.getSupportActionBar();
    customActionBar.setDisplayHomeAsUpEnabled(false);
    customActionBar.setDisplayShowHomeEnabled(false);
    customActionBar.setDisplayShowTitleEnabled(false);
    // Passing only DISPLAY_SHOW_CUSTOM replaces the whole option set, which also clears the title
    // and home flags.
    customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    mInflater = LayoutInflater.from(mMainActivity);
    View customViewActioBar =
        mInflater.inflate(R.layout.peltavio_dc_next_prev_action_bar, null, false);
    ActionBar.LayoutParams layoutParams =
        new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.CENTER;
    customViewActioBar.setLayoutParams(layoutParams);
    customActionBar.setCustomView(customViewActioBar);
    titleTV = (TextView) customViewActioBar.findViewById(R.id.titleTV);
    titleTV.setText("Add Students/Parents");
    nextIV = (ImageView) customViewActioBar.findViewById(R.id.nextIV);
    prevIV = (ImageView) customViewActioBar.findViewById(R.id.prevIV);

    nextIV.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        nextScreen();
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
   * Called only from the dialog's "later" button, so the activity's normal title and home layout
   * return before the home screen is shown.
   */
  private void discardCustomActionBar() {
    if (customActionBar != null) {
      customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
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
      // Turns back on the drawer that onActivityCreated switched off.
      mMainActivity.setNavigationDrawerMode(true);
    }
  }

  /**
   * Example: a class with sections A and B yields three rows: a type 1 header with section count
   * 2, then two type 2 rows, each with the same class ID and section count 2. Classes with a null
   * or empty section list add no rows. If mClassSections is null or empty, the field is left as it
   * was.
   */
  private void generateFormattedData() {
    if (mClassSections != null && mClassSections.size() > 0) {
      // A new list on each call, so the adapter built afterwards never shares rows with an earlier
      // one.
      mFormattedClassSection = new ArrayList<Class_Section>();
      for (com.peltavio.bean.Class vc : mClassSections) {
        Class_Section class_Section = new Class_Section();
        ArrayList<Section> vsList = vc.getPeltavioSections();
        if (vsList != null && vsList.size() > 0) {
          class_Section.setClassID(vc.getClassID());
          class_Section.setClassName(vc.getClassName());
          class_Section.setSectionCount(vsList.size());
          class_Section.setOptionType(1);
          class_Section.setClassSelected("no");
          mFormattedClassSection.add(class_Section);

          for (Section vs : vsList) {
            Class_Section vSection = new Class_Section();
            vSection.setClassID(class_Section.getClassID());
            vSection.setSectionID(vs.getSectionID());
            vSection.setSectionCount(vsList.size());
            vSection.setClassSectionID(vs.getClassSectionID());
            vSection.setOptionType(2);
            vSection.setSectionName(vs.getSectionName());
            vSection.setSectionSelected("no");
            mFormattedClassSection.add(vSection);

          }


        }
      }
    }
  }

  @Override
  protected void populateListAdapter() {
    super.populateListAdapter();
    if (rootView != null) {
      generateFormattedData();
      if (mFormattedClassSection != null && mFormattedClassSection.size() > 0) {
        errorTV.setVisibility(View.GONE);
        class_Section_Search_Adapter =
            new Peltavio_DC_Class_Section_Search_Adapter(mMainActivity, mFormattedClassSection);
        classSectionList.setAdapter(class_Section_Search_Adapter);
      } else {
        errorTV.setVisibility(View.VISIBLE);
        errorTV.setText("Empty");

      }
    }

  }

  /**
   * "Later" dismisses the dialog, restores the action bar, cancels group creation if a group ID is
   * known, and goes home. "Now" only dismisses, so the user stays on this screen.
   */
  private void onCancelDiaryCreation() {
    final Dialog dialog = new Dialog(mMainActivity);
    // Android requires window features to be requested before setContentView, so this order must
    // stay.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.alert_dialog_layout);
    dialog.setCancelable(true);

    TextView messageTV = (TextView) dialog.findViewById(R.id.messageTV);
    messageTV.setText(mMainActivity.getString(R.string.add_members_alert));
    TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
    cancelBtn.setText(mMainActivity.getString(R.string.later));
    cancelBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        discardCustomActionBar();
        if(AppUtils.stringNotEmpty(group_id))
          mMainActivity.cancelGroupCreation(group_id);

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
    // Applied after setContentView so the window wraps the inflated dialog layout.
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    dialog.show();

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The drawer is disabled and back presses go to the listener, so back opens the cancel dialog
    // instead of leaving the screen.
    mMainActivity.setNavigationDrawerMode(false);
    mMainActivity.isBackPressedStatus = false;
    mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {
      @Override
      public void onBackPressed(String fragmentName) {
        AppUtils.debug(TAG + "::" + fragmentName);
        onCancelDiaryCreation();
      }
    });
    // The fetch starts here rather than in onCreateView, because it needs mMainActivity for the
    // loader and alerts.
    getClassSectionFromServer();
  }

  /**
   * A response of exactly "404" or "500", an empty response, or a thrown exception shows the same
   * connection alert. Every branch inside the worker cancels the loader shown just below,
   * including the empty-user-ID branch.
   */
  private void getClassSectionFromServer() {

    if (mMainActivity.isNetWorkAvailble()) {
      mMainActivity.showLoader();
      // The network call runs off the main thread, since Android rejects network access on the
      // main thread.
      new Thread(new Runnable() {


        @Override
        public void run() {
          try {
            if (AppUtils.stringNotEmpty(loggedInUserID)) {
              String serverReponse = ApiCallLegacy.getClassSection(loggedInUserID);
              if (AppUtils.stringNotEmpty(serverReponse)) {
                if ("404".equals(serverReponse)) {
                  mMainActivity.cancelLoader();
                  mMainActivity.alertShort("Unable to connect to server");
                } else if ("500".equals(serverReponse)) {
                  mMainActivity.cancelLoader();
                  mMainActivity.alertShort("Unable to connect to server");
                } else {
                  mMainActivity.cancelLoader();
                  // This is success
                  mClassSections = JSONParser.parsePeltavioClassSection(serverReponse);
                  // A null parse result posts nothing. An empty list still posts, so the "Empty"
                  // text is shown.
                  if (mClassSections != null) {
                    // The list and error text must be touched on the main thread, so population is
                    // posted to the main looper.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                      @Override
                      public void run() {
                        populateListAdapter();
                      }
                    });

                  }
                }
              } else {
                mMainActivity.cancelLoader();
                mMainActivity.alertShort("Unable to connect to server");
              }
            } else {
              mMainActivity.cancelLoader();
            }

          } catch (Exception e) {
            e.printStackTrace();
            mMainActivity.cancelLoader();
            mMainActivity.alertShort("Unable to connect to server");
          }

        }
      }).start();
    } else {
      mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
    }
  }

  @Override
  protected void removeCurrentFragment() {
    // Posting to the main looper makes the back navigation run on the main thread whichever thread
    // calls this.
    Handler mHandler = new Handler(Looper.getMainLooper());
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mMainActivity.onBackPressed();
      }
    });
  }

  /**
   * Set in onCreateView from the group argument; cancelGroupCreation only runs when it is
   * non-empty.
   */
  private String group_id = "";
  private Group group=null;
  /**
   * Does nothing unless a group exists and the user ID is non-empty. With no network, it only
   * shows the no-internet alert. Only type 2 rows marked "yes" contribute IDs; headers never do.
   * For example, selected sections with class-section IDs 11 and 12 send [11, 12] together with
   * the user ID.
   */
  private void nextScreen() {
    if(group!=null) {
      if (mMainActivity.isNetWorkAvailble()) {
        if (AppUtils.stringNotEmpty(loggedInUserID)) {
          new Thread(new Runnable() {
            @Override
            public void run() {
              Class_Section peltavio_Class_Section = new Class_Section();
              peltavio_Class_Section.setUserID(loggedInUserID);
              if (mFormattedClassSection != null && mFormattedClassSection.size() > 0) {
                ArrayList<String> ids = new ArrayList<String>();
                for (Class_Section vcs : mFormattedClassSection) {
                  if (vcs.getOptionType() == 2 && "yes".equals(vcs.getSectionSelected())) {
                    ids.add(vcs.getClassSectionID());
                    AppUtils.debug("Selected Class Section ID :" + vcs.getClassSectionID());
                  }
                }
                // An empty list goes to the "select at least one" alert without ever showing the
                // loader.
                peltavio_Class_Section.setClassSectionIDs(ids);

                try {

                  if (peltavio_Class_Section.getClassSectionIDs() != null
                          && peltavio_Class_Section.getClassSectionIDs().size() > 0) {
                    // The loader is shown only once there is at least one ID, so the no-selection
                    // path has nothing to cancel.
                    mMainActivity.showLoaderWithText("Searching...");
                    String serverReponse = ApiCallLegacy.getStudentParentList(peltavio_Class_Section);
                    if (AppUtils.stringNotEmpty(serverReponse)) {
                      if ("404".equals(serverReponse)) {
                        mMainActivity.cancelLoaderWithText();
                        mMainActivity.alertShort("Unable to connect to server");
                      } else if ("500".equals(serverReponse)) {
                        mMainActivity.cancelLoaderWithText();
                        mMainActivity.alertShort("Unable to connect to server");
                      } else {
                        mMainActivity.cancelLoaderWithText();
                        // Parsing and the fragment change are posted to the main thread, because
                        // moveToNextStep runs fragment transactions.
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                          @Override
                          public void run() {
                            // Parsing happens inside the posted runnable, so mPeltavioStudents is
                            // only written on the main thread.
                            mPeltavioStudents = JSONParser.parseStudentParentList(serverReponse);
                            // A null or empty student list leaves the user on this screen with an
                            // alert.
                            if (mPeltavioStudents != null && mPeltavioStudents.size() > 0) {
                              moveToNextStep();
                            } else {
                              mMainActivity.alertShort("No Student/parent assigned to selected class");
                            }
                          }
                        });

                      }
                    } else {
                      mMainActivity.cancelLoaderWithText();
                      mMainActivity.alertShort("Unable to connect to server");
                    }

                  } else {
                    mMainActivity.alertShort("Select at least one class or section");
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  mMainActivity.cancelLoaderWithText();
                  mMainActivity.alertShort("Unable to connect to server");
                }
              } else {
                mMainActivity.alertShort("Select atleast one class or section");
              }
            }
          }).start();

        }
      } else {
        mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
      }
    }
  }

  /**
   * Clears the back listener first, so back presses no longer open the cancel dialog. new
   * Handler() binds to the calling thread's looper, which is the main one here. Posting defers the
   * transactions until the current runnable returns.
   */
  private void moveToNextStep() {
    mMainActivity.setFragmentBackClickListener(null);
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        int count = mMainActivity.getMainFragmentManager().getBackStackEntryCount();
        // Pops every entry but the bottom one: with 3 entries it pops twice, then shows the
        // student/parent fragment. With 1 or 0 entries nothing is shown.
        if(count>1) {
          for (int i = 0; i < count-1; i++) {
            // The immediate pop runs synchronously, so the count read before the loop stays
            // accurate for each pass.
            mMainActivity.getMainFragmentManager().popBackStackImmediate();
          }
          mMainActivity.showDC_DC_Student_Parent_Selection_Fragment(mPeltavioStudents, group);
        }
      }
    });
  }
}
