/*
 * Filter screen for the fee report: the user picks a date range, a class and one of its sections,
 * a student, and a set of tag chips. Saved data comes from shared preferences as JSON. Tag strings
 * and the class and section lists come from the default preferences; students come from a separate
 * StudentPre store. onCreate builds the tag picker and loads students, then calls setUpUI, which
 * wires the date checks and the spinners. Tags reach the chip view either from the drop-down's
 * item click or from the row adapter via TagSingleton and setTokenFromList. chipList1 is both the
 * list behind the chips and the record used to reject duplicates.
 */
package com.peltavio.feesmodule.filterfees;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.plumillonforge.android.chipview.Chip;
import com.plumillonforge.android.chipview.ChipView;
import com.plumillonforge.android.chipview.ChipViewAdapter;
import com.plumillonforge.android.chipview.OnChipClickListener;
import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.feesmodule.feecreate.MainChipViewAdapter;
import com.peltavio.feesmodule.feecreate.StudentClassModel;
import com.peltavio.feesmodule.feecreate.StudentFeeModel;
import com.peltavio.feesmodule.feecreate.StudentNameAdapter;
import com.peltavio.feesmodule.feecreate.StudentNameModel;
import com.peltavio.feesmodule.feecreate.StudentSectionModel;
import com.peltavio.feesmodule.feecreate.Tag;
import com.peltavio.util.AppUtils;
import com.peltavio.util.TagSingleton;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class FilterFeeReportActivity extends AppBaseActivity implements OnChipClickListener {

    private TextView fromDate, toDate, feeDue, feePaid, feeAll;
    private Spinner studentSpinner;
    private Spinner classSpinner, secttionSpinner;
    private StudentNameAdapter studentNameAdapter;
    private Dialog pdProgress;
    /**
     * Set from the chosen student in setUpUI's student listener; they stay null until a student
     * other than the first entry is picked.
     */
    private String studenClassId, studentSectionId, studentId;
    public ChipView tagChipView;

    private AutoCompleteTextView searchTag;

    List<StudentFeeModel> studentList;
    CustomChipFilterAdapter customChipAdapter;
    ArrayList<String> saveTagStringList, tagStringList;
    List<Chip> chipList, chipList1;
    ChipViewAdapter chipViewAdapter;

    private int schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_fee_report_filter_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        getSupportActionBar().setTitle("Filter Report");
        // The school ID string from MainActivity.mAct must be numeric; otherwise parseInt throws
        // NumberFormatException and onCreate stops there.
        schoolId = Integer.parseInt(MainActivity.mAct.getSchoolID());


        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // Saved tags are a JSON array of strings under "value"; a missing key yields null from
        // getString and then from fromJson.
        String json = sharedPrefs.getString("value", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();

        saveTagStringList = gson.fromJson(json, type);
        if (saveTagStringList != null) {
            // Copying through a HashSet drops repeated strings but not their saved order; for
            // example ["Fee","Bus","Fee"] becomes two entries in whatever order the set gives.
            tagStringList = new ArrayList<String>(new HashSet<String>(saveTagStringList));
        }
        chipList1 = new ArrayList<>();
        tagChipView = (ChipView) findViewById(R.id.filter_chip);
        searchTag = (AutoCompleteTextView) findViewById(R.id.searchTag);
        // Not focusable, so the field cannot be typed into; a click opens the whole list instead
        // of filtering it.
        searchTag.setClickable(true);
        searchTag.setFocusable(false);
        // Without saved tags no adapter is set, and the drop-down has nothing to show.
        if(tagStringList!=null) {
            customChipAdapter = new CustomChipFilterAdapter(this, R.layout.tag_view_spinner_rows, tagStringList, this);
            searchTag.setAdapter(customChipAdapter);
        }
        searchTag.setEnabled(true);
        chipViewAdapter = new MainChipViewAdapter(this);
        tagChipView.setOnChipClickListener(this);
        searchTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTag.showDropDown();
            }
        });


        searchTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String tagSelect = adapterView.getItemAtPosition(i).toString();
                // A case-insensitive match against an existing chip blocks the add, and
                // checkTokenExist shows the toast.
                if (!checkTokenExist(tagSelect, chipList1)) {
                    createTokenView(tagSelect, chipList1, tagChipView, chipViewAdapter);
                }


            }
        });


        // Students are loaded before setUpUI, which tests this list for null before filling the
        // student spinner.
        studentList = loadSavedStudentList(this);
        setUpUI();

    }

    @Override
    protected void setUpUI() {
        super.setUpUI();
        fromDate = (TextView) findViewById(R.id.fromDate);
        toDate = (TextView) findViewById(R.id.toDate);
        feeDue = (TextView) findViewById(R.id.dueFee);
        feePaid = (TextView) findViewById(R.id.feePaid);
        feeAll = (TextView) findViewById(R.id.feeAll);
        studentSpinner = (Spinner) findViewById(R.id.select_student_spinner);
        classSpinner = (Spinner) findViewById(R.id.select_class_spinner);
        secttionSpinner = (Spinner) findViewById(R.id.select_section_spinner);

        new OnDateSetOnView(this, fromDate);
        new OnDateSetOnView(this, toDate);
        // A date text that does not parse as yyyy-MM-dd, such as an empty string, throws
        // ParseException; it is only logged, so no range message appears.
        try {
            validateDates(fromDate.getText().toString(), toDate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Checks the range again whenever either date field changes.
        TextWatcher dateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    validateDates(fromDate.getText().toString(), toDate.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        fromDate.addTextChangedListener(dateWatcher);
        toDate.addTextChangedListener(dateWatcher);
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final Gson gson = new Gson();
        // Each key holds a JSON string array; with the "" default a missing key makes Gson return
        // null.
        String className = appSharedPrefs.getString("ClassName", "");
        String classIds = appSharedPrefs.getString("ClassId", "");
        String sectionName = appSharedPrefs.getString("SectionName", "");
        String sectionIds = appSharedPrefs.getString("SectionId", "");
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // classNameList and sectionNameList are parallel: the entry at a class's index holds that
        // class's sections as one comma-separated string.
        final List<String> classNameList = gson.fromJson(className, type);
        final List<String> classIdList = gson.fromJson(classIds, type);
        final List<String> sectionNameList = gson.fromJson(sectionName, type);
        final List<String> sectionIdList = gson.fromJson(sectionIds, type);
        final ArrayAdapter<String> feeClassAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, classNameList);
        classSpinner.setAdapter(feeClassAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                final ArrayAdapter<String> feeSectionAdapter = new ArrayAdapter<String>(FilterFeeReportActivity.this,
                        android.R.layout.simple_spinner_item, (sectionNameList.get(position)).split(","));
                feeSectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                feeSectionAdapter.notifyDataSetChanged();
                // add listnner
                secttionSpinner.setAdapter(feeSectionAdapter);
                secttionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        parent.getSelectedItemPosition();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter is created once. On later calls it is reattached if the spinner has none,
        // then refreshed with a fresh load from preferences rather than with studentList.
        if (studentList != null) {
            if (studentNameAdapter == null) {
                studentNameAdapter = new StudentNameAdapter(this, loadSavedStudentList(this));
                studentSpinner.setAdapter(studentNameAdapter);
            } else {
                if (studentSpinner.getAdapter() == null) {
                    studentSpinner.setAdapter(studentNameAdapter);
                }
                studentNameAdapter.updateAdapter(loadSavedStudentList(this));
            }
        }
        studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is skipped, so selecting the first entry leaves the previous IDs as
                // they were.
                if (position != 0) {
                    // The adapter's items are StudentFeeModel objects; the class, section and
                    // student IDs are copied from their nested models.
                    StudentFeeModel studentFeeModel = (StudentFeeModel) parent.getAdapter().getItem(position);
                    Toast.makeText(FilterFeeReportActivity.this, "Student name fetched", Toast.LENGTH_SHORT).show();
                    StudentClassModel studentClassModel = studentFeeModel.getStudentClassModel();
                    studenClassId = studentClassModel.getClassId();
                    StudentSectionModel studentSectionModel = studentFeeModel.getStudentSectionModel();
                    studentSectionId = studentSectionModel.getSectionId();
                    StudentNameModel studentNameModel = studentFeeModel.getStudentNameModel();
                    studentId = studentNameModel.getStudentId();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Returns true only when from is not after today, to is not after today and from is not after
     * to, checked in that order. The first failed rule shows its toast and stops the checks. Text
     * that does not parse throws ParseException to the caller.
     */
    private boolean validateDates(String fromDate, String toDate) throws ParseException {
        boolean valid = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Unpadded parts, such as a one-digit month,
        // still parse with yyyy-MM-dd. Parsing the string back gives today at midnight, so the
        // time of day never counts.
        String dateString = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        Date currentDate = simpleDateFormat.parse(String.valueOf(dateString));
        // A compareDates result of 1 is treated as the first date being after the second, as the
        // toast texts show.
        if (AppUtils.compareDates(simpleDateFormat.parse(fromDate), currentDate) == 1) {
            Toast.makeText(this, "From date can not be greater than current date", Toast.LENGTH_SHORT).show();
        } else if (AppUtils.compareDates(simpleDateFormat.parse(toDate), currentDate) == 1) {
            Toast.makeText(this, "To date can not be greater than current date", Toast.LENGTH_SHORT).show();
        } else if (AppUtils.compareDates(simpleDateFormat.parse(fromDate), simpleDateFormat.parse(toDate)) == 1) {
            Toast.makeText(this, "From date can not be greater than To date", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action bar's up arrow closes the screen.
            case android.R.id.home:
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onChipClick(Chip chip) {
        // Tapping a chip removes it from the chip view; chipList1 is not changed here.
        tagChipView.remove(chip);
    }

    public void setTokenFromList() {
        // Reads the tag the row adapter stored just before calling; an existing chip with the same
        // text, ignoring case, stops the add.
        String tag = TagSingleton.getInstance().getString();

        if (!checkTokenExist(tag, chipList1)) {
            createTokenView(tag, chipList1, tagChipView, chipViewAdapter);
        }


    }

    /**
     * Linear, case-insensitive scan: "Bus" against a chip "bus" counts as present. A match shows
     * the toast and ends the loop.
     */
    private boolean checkTokenExist(String tag, List<Chip> chipList) {
        boolean check = false;
        for (int i = 0; i < chipList.size(); i++) {
            if (tag.equalsIgnoreCase(chipList.get(i).getText())) {
                Toast.makeText(this, "Added Already!!!", Toast.LENGTH_SHORT).show();
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Tag must be a Chip subtype to enter this list. The adapter, layout, list and listener are
     * set again on every add, so the view redraws from the whole list.
     */
    private void createTokenView(String tag, List<Chip> mTagList, ChipView chipView, final ChipViewAdapter chipViewAdapter) {
        mTagList.add(new Tag(tag));
        chipView.setAdapter(chipViewAdapter);
        chipView.setChipLayoutRes(R.layout.chip_close);
        chipView.setChipList(mTagList);
        chipView.setOnChipClickListener(this);


    }

    @Override
    public void onBackPressed() {
        // Closes an open tag drop-down before the normal back handling finishes the screen.
        searchTag.dismissDropDown();
        super.onBackPressed();
    }

    /**
     * Reads students saved as JSON under "myStudentList" in the "StudentPre" preferences.
     * Missing or empty data gives an empty list.
     */
    public static List<StudentFeeModel> loadSavedStudentList(Context context) {
        // This initial list is replaced in both branches below.
        List<StudentFeeModel> students = new ArrayList<StudentFeeModel>();
        SharedPreferences mPrefs = context.getSharedPreferences("StudentPre", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myStudentList", "");
        if (json.isEmpty()) {
            students = new ArrayList<>();
        } else {
            // The TypeToken keeps the element type, so Gson builds StudentFeeModel objects rather
            // than generic maps.
            Type type = new TypeToken<List<StudentFeeModel>>() {
            }.getType();
            students = gson.fromJson(json, type);
        }
        return students;
    }
}
