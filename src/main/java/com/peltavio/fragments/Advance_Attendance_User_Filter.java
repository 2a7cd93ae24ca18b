/*
 * Builds the advance attendance filter screen. The user picks a subject, unless
 * MainActivity.hasPeriods is set, in which case the subject spinner is hidden and every class
 * section is loaded at once. Classes and periods are then ticked in checklist dialogs, and a date
 * is chosen. Selection state lives on the Period and Class objects themselves as selected flags:
 * the dialogs and their select-all icons toggle those flags, and refreshAdapter and
 * refreshClassAdapter rebuild the icons and summary labels from them. initViews runs from
 * onCreateView before onActivityCreated, which relies on classTV and subjectSpinner already being
 * bound. The filter button checks the choices and passes an AdvanceAttendanceInfo to
 * MainActivity.showAdvanceAttedanceFragment.
 */
package com.peltavio.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.AttendenceSubjectSpinnerAdapter;
import com.peltavio.adapter.DialogClassSelectorAdapter;
import com.peltavio.adapter.DialogPeriodSelectorAdapter;
import com.peltavio.adapter.Peltavio_ClassSpinnerAdapter;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.Class;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.util.AppUtils;
import com.peltavio.vModel.Period;
import com.peltavio.vModel.Subjects;

import java.util.ArrayList;
import java.util.List;

/**
 * User selection search filter
 */

public class Advance_Attendance_User_Filter extends AppBaseFragment {

    /**
     * Root view inflated in onCreateView. initViews binds nothing while it is null.
     */
    private View view;
    private static final String TAG = Attendence_User_Filter.class.getCanonicalName();
    private TextView periodSelectorTV, classTV;
    private ListView mClassListView;
    private ListView mPeriodListView;
    private ImageView mClassSelectionAll, mPeriodSelectionAll;
    /**
     * These flags record whether every period or class is currently selected. They set the
     * select-all icon when a dialog opens and decide which way that icon toggles.
     */
    private boolean isSelectedAllPeriod = false, isSelectedAllClass = false;
    /**
     * Loaded once in onActivityCreated. The selected flags sit on these Period objects, so ticks
     * survive closing and reopening the period dialog.
     */
    private List<Period> mPeriods = null;
    private List<Subjects> peltavioSubjects;
    private Spinner subjectSpinner;
    private Button filterBtn;
    private TextView dateSelectorTV;
    private PeltavioDataBaseAdapter dataBaseAdapter;
    private DialogPeriodSelectorAdapter dialogPeriodSelectorAdapter;
    private DialogClassSelectorAdapter dialogClassSelectorAdapter;
    private AttendenceSubjectSpinnerAdapter attendenceSubjectSpinnerAdapter;
    private Peltavio_ClassSpinnerAdapter classSpinnerAdapter;
    /**
     * Replaced when a real subject is picked, or filled with all class sections in hasPeriods
     * mode. The class dialog and its selected flags work on these objects.
     */
    private List<Class> peltavioClasses;
    /**
     * subjectID stays empty until the spinner reports a choice, and "-1" marks the placeholder
     * row.
     */
    private String classID = "", classSectionID = "", subjectID = "", classSectionSubjectID = "";
    /**
     * Snapshot of the ticked classes, taken only when the class dialog's OK is pressed. The filter
     * button reads this list, not the live flags.
     */
    private List<Class> selectedClasses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the attach flag has no effect, so the inflated layout itself is
        // returned and kept in view.
        view = inflater.inflate(R.layout.peltavio_advance_user_filter, null, true);
        initViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initViews() {
        if (view != null) {

            classTV = (TextView) view.findViewById(R.id.classTV);
            // The class selector starts disabled. It is enabled once a real subject is picked, or
            // straight away in onActivityCreated when hasPeriods is set.
            classTV.setHint("Select Class");
            classTV.setEnabled(false);
            classTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectClassDialog();
                }
            });

            subjectSpinner = (Spinner) view.findViewById(R.id.subjectSpinner);
            FrameLayout subjectSpinnerFL = (FrameLayout) view.findViewById(R.id.subjectSpinnerFL);

            // In hasPeriods mode the subject choice is skipped and classes come from
            // fetchClassSection instead.
            if (MainActivity.hasPeriods) {
                subjectSpinnerFL.setVisibility(View.GONE);
            }

            periodSelectorTV = (TextView) view.findViewById(R.id.periodSelectorTV);
            FrameLayout layout = (FrameLayout) view.findViewById(R.id.periodSelectorFL);
            periodSelectorTV.setHint("Select Period");
            periodSelectorTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectPeriodDialog();
                }
            });

            dateSelectorTV = (TextView) view.findViewById(R.id.dateSelectorTV);
            // The date field is prefilled with today's date from AppUtils. Its trimmed text is
            // what the filter later checks and sends.
            new OnDateSetOnView(mMainActivity, dateSelectorTV);
            dateSelectorTV.setText(AppUtils.getCurrentDate());

            filterBtn = (Button) view.findViewById(R.id.filterBtn);

            filterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: subject, classes, periods, date present, date not in
                    // the future. The first one that fails shows a short alert and nothing is
                    // sent. In hasPeriods mode subjectID stays empty rather than "-1", so the
                    // subject check passes.
                    if (subjectID.equalsIgnoreCase("-1"))
                        mMainActivity.alertShort("Select Subject");
                    else if (selectedClasses.size() == 0)
                        mMainActivity.alertShort("Select Classes");
                    else if (getSelectedPeriod().isEmpty())
                        mMainActivity.alertShort("Select Periods");
                    else if (!AppUtils.stringNotEmpty(dateSelectorTV.getText().toString().trim())) {
                        mMainActivity.alertShort("Select Date");
                    } else if (AppUtils.isGreaterThanCurrentDate(dateSelectorTV.getText().toString().trim())) {
                        mMainActivity.alertShort("Future date not allowed");
                    } else {

                        AdvanceAttendanceInfo sAttendance = new AdvanceAttendanceInfo();
                        sAttendance.setClassList(selectedClasses);
                        // The class-section-subject ids are looked up from the selected classes
                        // through the database adapter.
                        sAttendance.setClassSectionSubjectIdList(dataBaseAdapter.fetchAllClassSectionSubjectId(selectedClasses));
                        sAttendance.setSubjectId(subjectID);
                        // Credits come from the first selected class only. The earlier size check
                        // guarantees that index 0 exists.
                        sAttendance.setCredits(selectedClasses.get(0).getCredits());
                        sAttendance.setDate(dateSelectorTV.getText().toString().trim());
                        sAttendance.setPeriodList(getSelectedPeriod());
                        mMainActivity.showAdvanceAttedanceFragment(sAttendance);
                    }
                }
            });

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The database adapter is built on MainActivity.mAct. Subjects and periods are fetched
        // once each time the activity is created.
        dataBaseAdapter = new PeltavioDataBaseAdapter(MainActivity.mAct);
        peltavioSubjects = dataBaseAdapter.fetchDistinctSubjects();
        selectedClasses = new ArrayList<>();
        mPeriods = dataBaseAdapter.fetchPeriods();

        // Without periods, classes depend on the subject, so only the spinner is set up here. With
        // periods, the class list is loaded immediately.
        if (!MainActivity.hasPeriods) {
            populateSubjectSpinner();
        } else {
            classTV.setEnabled(true);
            classTV.setText("Select Class");
            isSelectedAllClass = false;
            // Resets the class snapshot and all-selected flag to match the fresh class list.
            selectedClasses.clear();
            peltavioClasses = new ArrayList<>();
            peltavioClasses.addAll(dataBaseAdapter.fetchClassSection());
        }

    }

    /**
     * Opens a new period dialog on each call. Its OK only dismisses, because period selection is
     * read directly from the flags.
     */
    private void showSelectPeriodDialog() {
        final Dialog dialog = new Dialog(mMainActivity);
        // The title feature has to be requested before setContentView, or the window rejects the
        // request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_select_pop_up);
        TextView tvGrpName = (TextView) dialog.findViewById(R.id.group_name_tv);
        tvGrpName.setText("Select Periods");

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Applies the shared dialog animation style to this window's enter and exit.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        if (!dialog.isShowing())
            dialog.show();

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }

        });

        ImageView cbPeriodSelectionAll = (ImageView) dialog.findViewById(R.id.cbGroupSelectionAll);
        // The fields point at the current dialog's views, so the listeners and refreshAdapter
        // update the dialog that is showing.
        mPeriodSelectionAll = cbPeriodSelectionAll;
        if (isSelectedAllPeriod)
            mPeriodSelectionAll.setImageResource(R.drawable.ic_cb_squre_on);
        else
            mPeriodSelectionAll.setImageResource(R.drawable.ic_cb_squre_off);
        ListView period_list = (ListView) dialog.findViewById(R.id.group_list);
        mPeriodListView = period_list;


        // populatePeriodAdapter must run after mPeriodSelectionAll and mPeriodListView are set,
        // since it attaches listeners to them.
        populatePeriodAdapter();
    }

    /**
     * Wires the select-all icon and row taps to the Period flags, then shows mPeriods through a
     * new adapter.
     */
    private void populatePeriodAdapter() {
        mPeriodSelectionAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPeriods != null) {
                    // If not every period is selected, every period is set on, including ones that
                    // were already ticked. Otherwise every period is cleared.
                    if (!isSelectedAllPeriod) {
                        for (Period period : mPeriods) {
                            period.setSelected(true);
                        }
                        isSelectedAllPeriod = true;
                        mPeriodSelectionAll.setImageResource(R.drawable.ic_cb_squre_on);
                    } else {
                        for (Period period : mPeriods) {
                            period.setSelected(false);
                        }
                        isSelectedAllPeriod = false;
                        mPeriodSelectionAll.setImageResource(R.drawable.ic_cb_squre_off);
                    }
                    refreshAdapter();
                }
            }

        });
        // The adapter wraps the same mPeriods list, so flag changes appear once refreshAdapter
        // notifies it.
        dialogPeriodSelectorAdapter = new DialogPeriodSelectorAdapter(getContext(), mPeriods);
        mPeriodListView.setAdapter(dialogPeriodSelectorAdapter);

        mPeriodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                if (mPeriods.get(pos) != null) {
                    // A tap flips only the tapped period. refreshAdapter then works out again
                    // whether all are selected.
                    if (mPeriods.get(pos).getSelected()) {
                        mPeriods.get(pos).setSelected(false);

                    } else {
                        mPeriods.get(pos).setSelected(true);
                    }
                    refreshAdapter();
                }
            }
        });
    }

    /**
     * Each opening builds a new dialog and adapter over the current peltavioClasses. That list is
     * replaced whenever a real subject is picked.
     */
    private void showSelectClassDialog() {
        final Dialog dialog = new Dialog(mMainActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_select_pop_up);
        TextView tvGrpName = (TextView) dialog.findViewById(R.id.group_name_tv);
        tvGrpName.setText("Select Class ");

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        if (!dialog.isShowing())
            dialog.show();

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Saves the ticked classes as the snapshot the filter uses. Closing the dialog any
                // other way leaves the previous snapshot in place.
                selectedClasses = getSelectedClass();
                dialog.dismiss();
            }

        });

        ImageView cbClassSelectionAll = (ImageView) dialog.findViewById(R.id.cbGroupSelectionAll);
        mClassSelectionAll = cbClassSelectionAll;
        if (isSelectedAllClass)
            mClassSelectionAll.setImageResource(R.drawable.ic_cb_squre_on);
        else
            mClassSelectionAll.setImageResource(R.drawable.ic_cb_squre_off);
        ListView class_list = (ListView) dialog.findViewById(R.id.group_list);
        mClassListView = class_list;


        // Needs mClassSelectionAll and mClassListView set just above, since it attaches listeners
        // to them.
        populateClassAdapter();
    }

    /**
     * Same scheme as populatePeriodAdapter, applied to peltavioClasses and refreshClassAdapter.
     */
    private void populateClassAdapter() {
        mClassSelectionAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (peltavioClasses != null) {
                    // Selects every class unless all are already selected, in which case every
                    // class is cleared.
                    if (!isSelectedAllClass) {
                        for (Class c : peltavioClasses) {
                            c.setSelected(true);
                        }
                        isSelectedAllClass = true;
                        mClassSelectionAll.setImageResource(R.drawable.ic_cb_squre_on);
                    } else {
                        for (Class c : peltavioClasses) {
                            c.setSelected(false);
                        }
                        isSelectedAllClass = false;
                        mClassSelectionAll.setImageResource(R.drawable.ic_cb_squre_off);
                    }
                    refreshClassAdapter();
                }
            }

        });
        dialogClassSelectorAdapter = new DialogClassSelectorAdapter(getContext(), peltavioClasses);
        mClassListView.setAdapter(dialogClassSelectorAdapter);

        mClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                if (peltavioClasses.get(pos) != null) {
                    // A tap flips the tapped class. refreshClassAdapter then recomputes the
                    // select-all state and the label.
                    if (peltavioClasses.get(pos).isSelected()) {
                        peltavioClasses.get(pos).setSelected(false);

                    } else {
                        peltavioClasses.get(pos).setSelected(true);
                    }
                    refreshClassAdapter();
                }
            }
        });
    }

    /**
     * Adds a placeholder subject with id "-1" at index 0 of the fetched list, so spinner positions
     * map straight onto peltavioSubjects.
     */
    private void populateSubjectSpinner() {
        if (peltavioSubjects != null && peltavioSubjects.size() >= 0) {
            Subjects subject = new Subjects();
            subject.setSubjectId("-1");
            subject.setSubjectName("Select Subject");
            peltavioSubjects.add(0, subject);

            subjectSpinner.setEnabled(true);

            attendenceSubjectSpinnerAdapter = new AttendenceSubjectSpinnerAdapter(mMainActivity, R.layout.screen_search_user_spinner_item, peltavioSubjects);
            subjectSpinner.setAdapter(attendenceSubjectSpinnerAdapter);

            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The id is read by position from the list that now includes the placeholder.
                    // Position 0 therefore gives "-1".
                    subjectID = peltavioSubjects.get(position).getSubjectId();
                    // A real subject resets the class snapshot and all-selected flag, then
                    // replaces the class list with that subject's class sections, so earlier class
                    // ticks no longer apply.
                    if (!subjectID.equalsIgnoreCase("-1")) {
                        classTV.setEnabled(true);
                        classTV.setText("Select Class");
                        isSelectedAllClass = false;
                        selectedClasses.clear();

                        peltavioClasses = dataBaseAdapter.fetchClassSectionSubject(subjectID);
                        // Logs the chosen subject to standard output.
                        System.out.println("Subject ID:- " + subjectID);
                        System.out.println("Subject Name:- " + peltavioSubjects.get(position).getSubjectName());
                    } else {
                        // Choosing the placeholder disables the class selector but leaves the
                        // earlier class list and snapshot as they are.
                        classTV.setEnabled(false);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    @Override
    protected void removeCurrentFragment() {
        // Posting to the main looper runs the back press after the current callback returns,
        // instead of inside it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }

    /**
     * Posted to the main thread. It notifies the period adapter, then syncs the select-all icon
     * and the period label with the flags.
     */
    private void refreshAdapter() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialogPeriodSelectorAdapter.notifyDataSetChanged();

                // i counts selected periods starting from 1, and any unselected period turns the
                // icon off. With 3 periods all ticked, i reaches 3 on the third one and the icon
                // turns on. With [on, off, on], the second period turns it off and i stops at 2.
                // An empty list leaves the flag unchanged.
                int i = 1;
                for (Period period : mPeriods) {
                    if (period.getSelected()) {
                        if (i < mPeriods.size()) {

                        }

                        if (i == mPeriods.size()) {
                            isSelectedAllPeriod = true;
                            mPeriodSelectionAll.setImageResource(R.drawable.ic_cb_squre_on);
                        }
                        i++;
                    } else {
                        isSelectedAllPeriod = false;
                        mPeriodSelectionAll.setImageResource(R.drawable.ic_cb_squre_off);
                    }
                }

                // One selected period shows its name. More than one shows the first name plus a
                // count, so "P1", "P2" and "P3" give "P1 + 2 More", with the text from index 2 to
                // the end in blue bold.
                if (getSelectedPeriod() != null && getSelectedPeriod().size() > 0) {
                    if (getSelectedPeriod().size() == 1) {
                        periodSelectorTV.setText(getSelectedPeriod().get(0).getPeriodName());
                        periodSelectorTV.setTextColor(mMainActivity.getResources().getColor(R.color.black1));
                    } else {
                        SpannableString descripction = new SpannableString(getSelectedPeriod().get(0).getPeriodName() + String.valueOf(" + " + (getSelectedPeriod().size() - 1) + " More"));
                        descripction.setSpan(new ForegroundColorSpan(mMainActivity.getResources().getColor(R.color.blue2)), getSelectedPeriod().get(0).getPeriodName().length(), descripction.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        descripction.setSpan(new StyleSpan(Typeface.BOLD), getSelectedPeriod().get(0).getPeriodName().length(), descripction.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        periodSelectorTV.setText(descripction);
                    }
                } else {
                    // With nothing selected the text is cleared so the hint shows instead.
                    periodSelectorTV.setText("");
                    periodSelectorTV.setHint("Select Periods");
                }

            }
        });
    }

    /**
     * Same sync as refreshAdapter, applied to the class adapter, the class select-all icon and
     * classTV.
     */
    private void refreshClassAdapter() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialogClassSelectorAdapter.notifyDataSetChanged();

                // Same counting as the period version: the icon turns on only when the selected
                // count reaches the list size, and any unselected class turns it off.
                int i = 1;
                for (Class peltavioClass : peltavioClasses) {
                    if (peltavioClass.isSelected()) {
                        if (i < peltavioClasses.size()) {

                        }

                        if (i == peltavioClasses.size()) {
                            isSelectedAllClass = true;
                            mClassSelectionAll.setImageResource(R.drawable.ic_cb_squre_on);
                        }
                        i++;
                    } else {
                        isSelectedAllClass = false;
                        mClassSelectionAll.setImageResource(R.drawable.ic_cb_squre_off);
                    }
                }

                if (getSelectedClass() != null && getSelectedClass().size() > 0) {
                    if (getSelectedClass().size() == 1) {
                        classTV.setText(getSelectedClass().get(0).getClassName() + " " + getSelectedClass().get(0).getSectionName());
                        classTV.setTextColor(mMainActivity.getResources().getColor(R.color.black1));
                    } else {
                        // With classes "5 A", "5 B" and "6 A" selected, the text is "5 A + 2
                        // More". The spans start after the first class name and its section.
                        SpannableString descripction = new SpannableString(getSelectedClass().get(0).getClassName() + " " + getSelectedClass().get(0).getSectionName() + String.valueOf(" + " + (getSelectedClass().size() - 1) + " More"));
                        descripction.setSpan(new ForegroundColorSpan(mMainActivity.getResources().getColor(R.color.blue2)), (getSelectedClass().get(0).getClassName() + " " + getSelectedClass().get(0).getSectionName()).length(), descripction.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        descripction.setSpan(new StyleSpan(Typeface.BOLD), (getSelectedClass().get(0).getClassName() + " " + getSelectedClass().get(0).getSectionName()).length(), descripction.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        classTV.setText(descripction);
                    }
                } else {
                    // With no classes ticked the label is cleared so the hint shows.
                    classTV.setText("");
                    classTV.setHint("Select Classes");
                }

            }
        });
    }

    /**
     * Returns null when mPeriods is null. Otherwise it returns a new list of the selected periods
     * in list order, which is empty when none are ticked. Each call rebuilds the list, so callers
     * that call it repeatedly scan mPeriods each time.
     */
    private ArrayList<Period> getSelectedPeriod() {
        ArrayList<Period> selectedPeriod = null;
        if (mPeriods != null) {
            selectedPeriod = new ArrayList<>();
            for (Period period : mPeriods) {
                if (period.getSelected()) {
                    selectedPeriod.add(period);
                }
            }
        }
        return selectedPeriod;
    }

    /**
     * Returns null when mPeriods is null. Otherwise it returns, in list order, the classes in
     * peltavioClasses flagged as selected.
     */
    private ArrayList<Class> getSelectedClass() {
        ArrayList<Class> selectedClass = null;
        if (mPeriods != null) {
            selectedClass = new ArrayList<>();
            for (Class cls : peltavioClasses) {
                if (cls.isSelected()) {
                    selectedClass.add(cls);
                }
            }
        }
        return selectedClass;
    }

}
