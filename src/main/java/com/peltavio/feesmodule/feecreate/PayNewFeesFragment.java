/*
 * Collects a new fee (description, amount, due date, tag chips and a target that is either a class
 * section or one student) and submits it through SetFeesDetailsPresenter. onCreateView wires the
 * views and creates three presenters that report back through the view methods this class
 * implements. It requests the school's classes and sections at once, while student names are
 * fetched each time the mode toggle is tapped. Tags typed by the user are kept as a JSON list in
 * default SharedPreferences under "value" and offered again in a dropdown. Ids for the request
 * exist only after the presenter replies and the spinners report selections, so submitting depends
 * on that order.
 */
package com.peltavio.feesmodule.feecreate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.peltavio.activities.MainActivity;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.feesmodule.feecreate.feeclasssection.ClassSectionModel;
import com.peltavio.feesmodule.feecreate.feeclasssection.ClassSectionView;
import com.peltavio.feesmodule.feecreate.feeclasssection.GetClassSectionPresenter;
import com.peltavio.feesmodule.feecreate.feeclasssection.GetClassSectionPresenterImplementor;
import com.peltavio.feesmodule.feecreate.feeclasssection.SetFeesDetailsView;
import com.peltavio.feesmodule.feecreate.feeclasssection.StudentNameView;
import com.peltavio.feesmodule.feereport.PayFeeReportsFragment;
import com.peltavio.fragments.AppBaseFragment;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.handlers.FragmentHandler;
import com.peltavio.util.AppUtils;
import com.peltavio.util.TagSingleton;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class PayNewFeesFragment extends AppBaseFragment implements OnChipClickListener, SetFeesDetailsView, StudentNameView, ClassSectionView {
    /**
     * Created lazily in showProgress and dismissed in hideProgress, which onDestroyView also
     * calls.
     */
    private Dialog pdProgress;
    public ChipView tagChipView;
    /**
     * Chips in the order they were added. This same list is handed to the ChipView on each
     * createTokenView call, and its texts are what savedFeesDetails sends as tags.
     */
    private List<Chip> chipArraylist;
    ChipViewAdapter chipViewAdapter;
    private View rootView;
    private AutoCompleteTextView tagAutoComplete;
    private FrameLayout tagSelectionSpnnerLl, enterTagSectionEdittextLl, frameLayoutClass, frameLayoutSection, frameLayoutStudent;
    private ImageView textE, addEditText;
    private EditText enterTagEditText, enterFeeDescription, enterFeeAmmount;
    private TextView tagHint, dateSelectorTV;
    private Button paySubmitButton;
    private String tagEnterText;
    private LinearLayout parentLayout;
    private SetFeesDetailsPresenter setFeesDetailsPresenter;
    private StudentNameListPresentor studentNameListPresentor;
    int userId;
    int schoolId;
    private List<StudentFeeModel> studentList;
    private StudentNameAdapter studentNameAdapter;
    public Spinner feeClassSpinner, feeClassSectionSpinner, feeStudentSpinner;
    private GetClassSectionPresenter getClassSectionPresenter;
    /**
     * Filled only by the class and section spinner listeners in showAllClassSection.
     * selectedClassId is always set before selectedSectionId, because the section listener is
     * registered inside the class listener.
     */
    private String selectedClassId, selectedSectionId;
    String classId, className, sectionIds, sectionsNames;
    /**
     * Set together by the student spinner listener from the chosen StudentFeeModel, and read only
     * on the student branch of savedFeesDetails.
     */
    String studenClassId, studentSectionId, studentId;
    private List<String> classNamesList;
    private List<String> classIdList;
    private List<String> sectionNamesList;
    private List<String> sectionIdList;
    /**
     * Holds one comma-separated id string per class, so a section position can be mapped back to
     * its id without using the flattened sectionIdList.
     */
    private List<String> sectionIdsPerClass;
    private ClassSectionModel[] allClassSection;
    Context context = getActivity();
    /**
     * Tags known to the dropdown: saved tags loaded in onCreateView plus each tag added by hand.
     * The whole list is written back to preferences on every add, so it may hold repeats that
     * setValueToSpinner removes.
     */
    ArrayList<String> tagStringList;
    ArrayList<String> saveTagStringList;
    CustomChipAdapter customChipAdapter;

    public PayNewFeesFragment() {
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. rootView must be set before initViews runs, because initViews
        // does nothing while it is null.
        rootView = inflater.inflate(R.layout.pay_new_fee_layout,
                null, false);
        initViews();
        chipArraylist = new ArrayList<Chip>();
        tagStringList = new ArrayList<String>();
        // The field is not focusable, so no keyboard appears; a tap instead opens the full
        // dropdown through the click listener set below.
        tagAutoComplete.setFocusable(false);
        tagAutoComplete.setClickable(true);
        chipViewAdapter = new MainChipViewAdapter(getActivity());
        // Both ids come from MainActivity as strings. Integer.parseInt throws
        // NumberFormatException if either is not a plain integer, which stops the view from being
        // created.
        schoolId = Integer.parseInt(MainActivity.mAct.getSchoolID());
        userId = Integer.parseInt(MainActivity.getLoggedInUserId());
        setFeesDetailsPresenter = new SetFeesDetailsPresenterImplementor(this);
        studentNameListPresentor = new StudentNameListPresentorImplementor(this);
        getClassSectionPresenter = new GetClassSectionPresenterImplementor(this);
        // Starts the class and section load. The class spinner has no adapter until
        // showAllClassSection runs.
        getClassSectionPresenter.GetClassSections(schoolId + "");
        textE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Students are requested again on every tap, whichever way the toggle goes, and
                // each reply goes to showAllStudentName.
                studentNameListPresentor.GetStudentsBySchoolId(schoolId + "");
                // Switches between the class and section spinners and the student spinner.
                // savedFeesDetails reads this visibility to pick its branch.
                if (frameLayoutStudent.getVisibility() == View.GONE) {
                    frameLayoutClass.setVisibility(View.GONE);
                    frameLayoutSection.setVisibility(View.GONE);
                    frameLayoutStudent.setVisibility(View.VISIBLE);
                } else {
                    frameLayoutClass.setVisibility(View.VISIBLE);
                    frameLayoutSection.setVisibility(View.VISIBLE);
                    frameLayoutStudent.setVisibility(View.GONE);
                }
                // The listener is replaced on each tap. Once studentId is set, savedFeesDetails
                // takes the student branch while student mode is shown; nothing here sets it back
                // to null.
                feeStudentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each adapter item is a StudentFeeModel. The class and section ids come
                        // from the student's own nested models, not from the class and section
                        // spinners.
                        StudentFeeModel studentFeeModel = (StudentFeeModel) parent.getAdapter().getItem(position);
                        StudentClassModel studentClassModel = studentFeeModel.getStudentClassModel();
                        studenClassId = studentClassModel.getClassId();
                        StudentSectionModel studentSectionModel = studentFeeModel.getStudentSectionModel();
                        studentSectionId = studentSectionModel.getSectionId();
                        StudentNameModel studentNameModel = studentFeeModel.getStudentNameModel();
                        studentId = studentNameModel.getStudentId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        // A tap on the tag area opens the text box and dropdown only when both are hidden and the
        // hint shows. Any other mix of states collapses both and shows the hint.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterTagSectionEdittextLl.getVisibility() == View.GONE && tagSelectionSpnnerLl.getVisibility() == View.GONE && tagHint.getVisibility() == View.VISIBLE) {
                    enterTagSectionEdittextLl.setVisibility(View.VISIBLE);
                    tagSelectionSpnnerLl.setVisibility(View.VISIBLE);
                    tagHint.setVisibility(View.GONE);
                } else {
                    enterTagSectionEdittextLl.setVisibility(View.GONE);
                    tagSelectionSpnnerLl.setVisibility(View.GONE);
                    tagHint.setVisibility(View.VISIBLE);
                }
            }

        });
        addEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box is cleared before validation, so a rejected or duplicate tag is
                // discarded rather than left for editing.
                tagEnterText = enterTagEditText.getText().toString();
                enterTagEditText.setText("");

                // Empty text only shows a toast. A tag that matches an existing chip, ignoring
                // case, is refused by checkTokenExist, which shows its own toast, and the tag is
                // not saved.
                if (tagEnterText.isEmpty() || tagEnterText.length() == 0 || tagEnterText.equals("") || tagEnterText == null) {
                    Toast.makeText(getActivity(), "Please enter Tag.", Toast.LENGTH_SHORT).show();
                } else if (!checkTokenExist(tagEnterText, chipArraylist)) {
                    createTokenView(tagEnterText, chipArraylist, tagChipView, chipViewAdapter);
                    // This call saves the tag to preferences and installs a deduplicated dropdown
                    // adapter. The two lines after it then replace that adapter with one built
                    // over tagStringList as it stands, without removing repeats.
                    setValueFromeditTopref(tagEnterText);
                    customChipAdapter = new CustomChipAdapter(getActivity(), R.layout.tag_view_spinner_rows, tagStringList, PayNewFeesFragment.this);
                    tagAutoComplete.setAdapter(customChipAdapter);
                    tagAutoComplete.setEnabled(true);
                }
            }
        });
        // Shows all saved tags on tap, since the field cannot be focused for typing.
        tagAutoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagAutoComplete.showDropDown();
            }
        });
        tagAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a saved tag only adds a chip; it is not written to preferences again.
                String tagSelect = adapterView.getItemAtPosition(i).toString();
                if (!checkTokenExist(tagSelect, chipArraylist))
                    createTokenView(tagSelect, chipArraylist, tagChipView, chipViewAdapter);
            }
        });
        // Restores tags saved on earlier visits. Passing through a HashSet drops repeats but
        // leaves the order unspecified, so the dropdown order may differ from the order of entry.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = sharedPrefs.getString("value", null);
        // When nothing has been saved yet, tagStringList stays empty and no dropdown adapter is
        // set until the first tag is added.
        if (json != null) {

            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            ArrayList<String> arrayList = gson.fromJson(json, type);

            saveTagStringList = new ArrayList<String>(new HashSet<String>(arrayList));
            tagStringList.addAll(saveTagStringList);
            setValueToSpinner();
        }

        new OnDateSetOnView(mMainActivity, dateSelectorTV);
        paySubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savedFeesDetails();
            }
        });

        return rootView;
    }

    /**
     * Looks up every child view from rootView. If rootView is null, all view fields stay null and
     * the listener setup in onCreateView throws a NullPointerException.
     */
    @Override
    protected void initViews() {
        if (rootView != null) {
            frameLayoutClass = (FrameLayout) rootView.findViewById(R.id.select_class_spnner_ll);
            frameLayoutStudent = (FrameLayout) rootView.findViewById(R.id.select_student_frame_ll);
            frameLayoutSection = (FrameLayout) rootView.findViewById(R.id.select_section_spnner_ll);
            textE = (ImageView) rootView.findViewById(R.id.pay_E);
            addEditText = (ImageView) rootView.findViewById(R.id.add_edit_text);
            parentLayout = (LinearLayout) rootView.findViewById(R.id.dyanamic_edit_text_ll);
            enterTagEditText = (EditText) rootView.findViewById(R.id.pay_tag);
            enterFeeDescription = (EditText) rootView.findViewById(R.id.enter_fee_description);
            enterFeeAmmount = (EditText) rootView.findViewById(R.id.enter_fee_ammount);
            tagAutoComplete = (AutoCompleteTextView) rootView.findViewById(R.id.tag_selection_spnner);
            enterTagSectionEdittextLl = (FrameLayout) rootView.findViewById(R.id.enter_tag_section_edittext_ll);
            tagSelectionSpnnerLl = (FrameLayout) rootView.findViewById(R.id.tag_selection_spnner_ll);
            tagChipView = (ChipView) rootView.findViewById(R.id.participant_chip_chat);
            tagHint = (TextView) rootView.findViewById(R.id.tag_hint);
            feeClassSpinner = (Spinner) rootView.findViewById(R.id.fee_clss_spinner);
            feeClassSectionSpinner = (Spinner) rootView.findViewById(R.id.fee_clss_section_spinner);
            feeStudentSpinner = (Spinner) rootView.findViewById(R.id.fee_student_spinner);
            dateSelectorTV = (TextView) rootView.findViewById(R.id.dateSelectorTV);
            paySubmitButton = (Button) rootView.findViewById(R.id.paySubmitButton);
        }
    }

    @Override
    public void onDestroyView() {
        // Late replies are dropped from here on, so they no longer hide the progress either.
        setFeesDetailsPresenter.onDestroy();
        studentNameListPresentor.onDestroy();
        getClassSectionPresenter.onDestroy();
        // This runs after the presenters are detached, so the dialog does not stay on screen with
        // no view behind it.
        hideProgress();
        super.onDestroyView();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. The tags sent are the
     * texts of the chips shown. For example,
     * ["a","b"] becomes "a,b," with a trailing comma.
     */
    public void savedFeesDetails() {
        // Only the description is trimmed. The amount and the date text are passed on as typed
        // once they pass the AppUtils checks.
        String description = enterFeeDescription.getText().toString().trim();
        String amount = enterFeeAmmount.getText().toString();
        String selectedDueDate = dateSelectorTV.getText().toString();
        StringBuilder stringBuilder = new StringBuilder();
        // Tags follow chipArraylist order. With no chips, enteredTags is an empty string, and none
        // of the checks below rejects that.
        for (Chip chip: chipArraylist) {
            stringBuilder.append(chip.getText());
            stringBuilder.append(",");
        }
        String enteredTags = stringBuilder.toString();
        // The class and section branch is taken when the student spinner is hidden or no student
        // has been picked. Whenever selectedSectionId is set, selectedClassId is set too, because
        // both come from nested spinner listeners, so its parse does not see null. The student
        // branch sends the student's own class and section ids and ignores the class and section
        // spinners. Integer.parseInt throws if any of these ids is not numeric.
        if (!AppUtils.stringNotEmpty(description))
            mMainActivity.alertShort(getString(R.string.add_fee_description));
        else if (!AppUtils.stringNotEmpty(amount))
            mMainActivity.alertShort(getString(R.string.add_fee_amount));
        else if (!AppUtils.stringNotEmpty(selectedDueDate))
            mMainActivity.alertShort(getString(R.string.add_fee_duedate));
        else if (AppUtils.isLessThanCurrentDate(selectedDueDate))
            mMainActivity.alertShort(getString(R.string.past_date_error));
        else if (frameLayoutStudent.getVisibility() == View.GONE || studentId == null) {
            // A studentId of 0 marks a fee for a whole section. selectedClassId and
            // selectedSectionId stay null until the spinners report a selection, and
            // selectedSectionId is null for a section without an id.
            if (selectedSectionId == null)
                Toast.makeText(getActivity(), "Please select a section.", Toast.LENGTH_SHORT).show();
            else
                setFeesDetailsPresenter.setFeesDetails(this.schoolId, this.userId, description, Integer.parseInt(selectedClassId), Integer.parseInt(selectedSectionId),
                        0, amount, selectedDueDate, enteredTags,1);
        } else
            setFeesDetailsPresenter.setFeesDetails(this.schoolId, this.userId, description, Integer.parseInt(studenClassId), Integer.parseInt(studentSectionId),
                    Integer.parseInt(studentId), amount, selectedDueDate, enteredTags, 1);
    }

    /**
     * Appends a Tag chip, then rebinds the adapter, the chip layout, the whole list and the click
     * listener on every call, so the ChipView shows chipArraylist in full.
     */
    private void createTokenView(final String name, List<Chip> mTagList, ChipView chipView, ChipViewAdapter chipViewAdapter) {
        mTagList.add(new Tag(name));
        chipView.setAdapter(chipViewAdapter);
        chipView.setChipLayoutRes(R.layout.chip_close);
        chipView.setChipList(mTagList);
        chipView.setOnChipClickListener(this);
    }

    @Override
    public void onChipClick(Chip chip) {
        // Tapping a chip, laid out with chip_close, asks the ChipView to remove it.
        tagChipView.remove(chip);
    }

    /**
     * Public hook that adds a chip from the tag held in TagSingleton. It applies the same
     * duplicate check as typed tags but does not save the tag to preferences.
     */
    public void setTokenFromList() {
        String tag = TagSingleton.getInstance().getString();
        if (!checkTokenExist(tag, chipArraylist)) {
            createTokenView(tag, chipArraylist, tagChipView, chipViewAdapter);
        }
    }

    /**
     * Linear scan that compares ignoring case, so "Fee" is refused when "fee" is already a chip. A
     * true result also shows the "Added Already!!!" toast, so callers need no message of their
     * own.
     */
    private boolean checkTokenExist(String token, List<Chip> chipList) {

        for (int i = 0; i < chipList.size(); i++) {
            if (token.equalsIgnoreCase(chipList.get(i).getText())) {
                Toast.makeText(getActivity(), "Added Already!!!", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the tag dropdown; it is public for callers outside this class.
     */
    public void hideDropDown() {
        tagAutoComplete.dismissDropDown();
    }

    /**
     * Appends the tag and rewrites the whole list as one JSON array under "value". apply() updates
     * the in-memory preferences at once and writes to disk later, so the read in setValueToSpinner
     * already sees the new tag.
     */
    private void setValueFromeditTopref(String tag) {
        tagStringList.add(tag);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(tagStringList);
        editor.putString("value", json);
        editor.apply();
        setValueToSpinner();
    }

    /**
     * Rebuilds the dropdown from the saved JSON rather than from tagStringList, and removes
     * repeats on the way. It needs "value" to exist: a missing key makes Gson return null and the
     * HashSet copy throws, so it is called only after a load found data or a save wrote it.
     */
    private void setValueToSpinner() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = sharedPrefs.getString("value", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> arrayList = gson.fromJson(json, type);
        ArrayList<String> newList = new ArrayList<String>(new HashSet<String>(arrayList));

        customChipAdapter = new CustomChipAdapter(getActivity(), R.layout.tag_view_spinner_rows, newList, PayNewFeesFragment.this);
        tagAutoComplete.setAdapter(customChipAdapter);
        // A threshold of 1 starts filtering after one typed character.
        tagAutoComplete.setThreshold(1);

    }

    // Views of SetFeeDetails
    @Override
    public void showProgress() {
        // The dialog is created once and reused, so repeated calls show the same dialog.
        if (pdProgress == null)
            pdProgress = DialogHandler.getInstance().createProgress(getActivity());
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog was created or it is already hidden, so onDestroyView can
        // call it without checking.
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    @Override
    public void showError(String message) {
        // Shows the message in a dialog under the shared error title.
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void showAllClassSection(ClassSectionModel[] allClassSection) {
        // A null array skips the rebuild, so the lists keep the previous call's contents, or stay
        // null on the first call.
        this.allClassSection = allClassSection;
        if (allClassSection != null) {
            classNamesList = new ArrayList<>();
            classIdList = new ArrayList<>();
            sectionNamesList = new ArrayList<>();
            sectionIdList = new ArrayList<>();
            sectionIdsPerClass = new ArrayList<>();
            // Index i of classNamesList, classIdList, sectionNamesList and sectionIdsPerClass
            // refers to the same class.
            for (ClassSectionModel mData : allClassSection) {
                // Example: a class with ids "7,8" and names "A,B" adds "A,B" to sectionNamesList,
                // "7" and "8" to sectionIdList, and "7,8" to sectionIdsPerClass.
                classId = mData.getClassId();
                className = mData.getClassName();
                sectionIds = mData.getSectionIds();
                sectionsNames = mData.getSectionNames();
                classNamesList.add(className);
                classIdList.add(classId);
                sectionNamesList.add(sectionsNames);
                // sectionIdList is flattened across all classes, so its indexes do not line up
                // with any class; it is only saved to preferences below.
                sectionIdList.addAll(Arrays.asList(sectionIds.split(",")));
                // comma-separated section ids of this class, indexed like sectionNamesList
                sectionIdsPerClass.add(sectionIds);
            }

        }
        // Position n in this spinner matches index n of classIdList, sectionNamesList and
        // sectionIdsPerClass.
        ArrayAdapter feeClassAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, classNamesList);
        feeClassSpinner.setAdapter(feeClassAdapter);
        feeClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a class loads that class's section names into the section spinner and
                // swaps in a new section listener bound to this class position.
                selectedClassId = classIdList.get(position);
                // Copied to a final local because the inner listener's own position parameter
                // hides this one.
                final int classPosition = position;
                // The section names are split on commas. Position n here must match the n-th id in
                // that class's sectionIdsPerClass entry.
                final ArrayAdapter feeSectionAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, sectionNamesList.get(position).split(","));
                feeSectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                feeSectionAdapter.notifyDataSetChanged();
                feeClassSectionSpinner.setAdapter(feeSectionAdapter);
                feeClassSectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String[] classSectionIds = sectionIdsPerClass.get(classPosition).split(",");
                        // If a class lists more names than ids, the extra names have no id and
                        // selectedSectionId is set to null. For example, names "A,B,C" with ids
                        // "7,8" at position 2 gives null.
                        selectedSectionId = position < classSectionIds.length ? classSectionIds[position] : null;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // All four lists are cached as JSON strings under separate keys in the default
        // preferences.
        SharedPreferences classSectionPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor prefsEditor = classSectionPrefs.edit();
        Gson gson = new Gson();
        String jsonClassName = gson.toJson(classNamesList);
        String jsonClassId = gson.toJson(classIdList);
        String jsonSectionNames = gson.toJson(sectionNamesList);
        String jsonSectionId = gson.toJson(sectionIdList);
        prefsEditor.putString("ClassName", jsonClassName);
        prefsEditor.putString("ClassId", jsonClassId);
        prefsEditor.putString("SectionName", jsonSectionNames);
        prefsEditor.putString("SectionId", jsonSectionId);
        prefsEditor.apply();
    }

    @Override
    public void showAllStudentName(List<StudentFeeModel> nameList) {
        // The first reply creates and attaches the adapter. Later replies (one per toggle tap)
        // refresh that same adapter, which is reattached only if the spinner has none.
        this.studentList = nameList;
        if (studentNameAdapter == null) {
            studentNameAdapter = new StudentNameAdapter(getActivity(), nameList);
            feeStudentSpinner.setAdapter(studentNameAdapter);
        } else {
            if (feeStudentSpinner.getAdapter() == null) {
                feeStudentSpinner.setAdapter(studentNameAdapter);
            }
            studentNameAdapter.updateAdapter(nameList);
        }
    }

    @Override
    public void setFeeDetailsSuccess() {
        // On OK, opens PayFeeReportsFragment in the realtabcontent container, with this school's
        // id under "school_id".
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.success_title)
                .setMessage(R.string.fee_success_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("school_id", mMainActivity.getSchoolID());
                        FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(), 1, R.id.realtabcontent, PayFeeReportsFragment.class, bundle);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Returns true only when AppUtils.compareDates of the chosen date against today gives 1 or
     * more; otherwise it shows a past-date toast. Today is built from Calendar fields without zero
     * padding, which the yyyy-MM-dd pattern still parses. Throws ParseException if selectedDate
     * does not fit the pattern.
     */
    private boolean validDates(String selectedDate) throws ParseException {
        boolean b = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        String s = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        Date currentDate = simpleDateFormat.parse(s);

        if (AppUtils.compareDates(simpleDateFormat.parse(selectedDate), currentDate) < 1)
            Toast.makeText(getContext(), "Past date not allowed", Toast.LENGTH_SHORT).show();
        else
            b = true;
        return b;
    }

}
