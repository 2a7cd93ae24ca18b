/*
 * Shows the logged-in student's fees in a searchable list and lets the user pick one unpaid fee to
 * pay. The student id comes from the stored profile. The presenter fetches the fees and calls back
 * showProgress, hideProgress, showError or showAllParentFeeReportList. The list is requested in
 * onCreate and again in every onResume, so coming back from the payment screen reloads it. A row
 * tap stores the chosen fee's fields, and the pay button reads them to open PayFeeActivity only
 * when the paid flag is "0".
 */
package com.peltavio.feesmodule.feeparentview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.util.AppInfoInPreference;

import java.util.List;

/**
 * This ParentFeeReportActivity display all fees details of the student.
 */
public class ParentFeeReportActivity extends AppBaseActivity implements ParentFeeReportView {


    /**
     * Built in onCreate with this activity as its view, so replies come back through the
     * ParentFeeReportView methods below.
     */
    private ParentFeeReportPresentor parentFeeReportPresentor;
    /**
     * Built on the first showProgress and reused for every later load.
     */
    private Dialog pdProgress;
    private EditText inputSearch;
    private String studentId;
    private ListView parentReportList;
    /**
     * The latest list from the presenter. The adapter receives this same list object, so its
     * filter clears and refills this list's contents as well.
     */
    private List<ParentFeeReportModel> feeList;
    private ParentFeeReportAdapter feeReportAdapter;
    private ImageView filterReport,noFeesIcon;
    private Button feeBack, feePay;
    /**
     * Together with feeAmount, feeDesceription and payStatus, this describes the row last tapped.
     * It stays null until a tap, which the pay button treats as no choice.
     */
    private String parentFeeId;
    private ProfileDetails loginDetails;
    private String feeAmount;
    private String feeDesceription;
    private String payStatus;

    /**
     * Initializing
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_pay_fees_reports_layout);
        // The presenter must exist before the fetch below and before onResume, which calls it
        // again.
        parentFeeReportPresentor = new ParentFeeReportPresentorImpl(ParentFeeReportActivity.this);
        loginDetails = getLoginUserDetails();
        studentId = loginDetails.getStudentID();
        // The presenter calls showProgress here, before setUpUI runs, so showProgress must not
        // depend on any view bound there.
        parentFeeReportPresentor.GetFeeDetailsByStudentId(studentId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fee Report");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        // Views can be looked up only after setContentView has inflated the layout above.
        setUpUI();

    }

    /**
     * This is setting up all the UI's.
     */
    @Override
    protected void setUpUI() {
        super.setUpUI();

        feeBack = (Button) findViewById(R.id.fee_back);
        feePay = (Button) findViewById(R.id.fee_pay);
        parentReportList = (ListView) findViewById(R.id.parent_report_list);
        filterReport = (ImageView) findViewById(R.id.parent_filter_report_icon);
        noFeesIcon = (ImageView) findViewById(R.id.noFeesIcon);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        // A tap only records the chosen fee's fields. Nothing happens until feePay is clicked. A
        // new list updates the chosen fee's paid status; one without that fee clears the choice.
        parentReportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // The item is read from the adapter, so after a search the position indexes the
                // filtered rows, not the full list.
                ParentFeeReportModel item = (ParentFeeReportModel) adapter.getAdapter().getItem(position);
                feeDesceription = item.getDescription();
                feeAmount = item.getAmount();
                parentFeeId = item.getFeeId();
                payStatus = item.getPaid();
            }
        });
        feePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the id is checked; the amount, description and paid flag were all set by
                // the same tap.
                if (parentFeeId==null){
                    Toast.makeText(ParentFeeReportActivity.this,"Please select a fees",Toast.LENGTH_SHORT).show();
                }else {
                    // Only a paid flag of "0", which the adapter shows as Due, opens payment; any
                    // other value counts as already paid.
                    if (payStatus.equals("0")) {
                        Intent payIntent = new Intent(ParentFeeReportActivity.this, PayFeeActivity.class);
                        payIntent.putExtra("PARENT_FEE_ID", parentFeeId);
                        payIntent.putExtra("PARENT_FEE_AMOUNT", feeAmount);
                        payIntent.putExtra("PARENT_FEE_DESCRIPTION", feeDesceription);
                        // If a PayFeeActivity is already in the task, the activities above it are
                        // closed instead of stacking another copy.
                        payIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(payIntent);
                    } else {
                        Toast.makeText(ParentFeeReportActivity.this, "Fee already paid", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        feeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainActivity as a new screen rather than finishing this one, unlike
                // the action bar home button.
                Intent payIntents = new Intent(ParentFeeReportActivity.this, MainActivity.class);
                startActivity(payIntents);
            }
        });

        filterReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search field switches between visible and gone. Hiding it neither clears the
                // text nor resets the filter.
                if(inputSearch.getVisibility()==View.GONE){
                    inputSearch.setVisibility(View.VISIBLE);
                }else{
                    inputSearch.setVisibility(View.GONE);
                }
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Typing before a non-empty list has arrived changes nothing, since the adapter is
                // created only for such a list.
                if (feeReportAdapter!=null) {
                    // The text is trimmed, so a query of only spaces becomes empty and restores
                    // every row.
                    feeReportAdapter.filter(cs.toString().trim());
                    parentReportList.invalidate();

                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example from PayFeeActivity, reloads the list, and
        // showAllParentFeeReportList refreshes the chosen fee's paid flag.
        parentFeeReportPresentor.GetFeeDetailsByStudentId(studentId);
    }

    /**
     * Closes the screen when the action bar home button is clicked.
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                // Any other item falls through to the base class handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * @return loginDetails
     */
    public ProfileDetails getLoginUserDetails() {
        ProfileDetails loginDetails = null;
        loginDetails = AppInfoInPreference.getFromPrefProfileDetails(this);
        // The stored profile is used only when its message field equals "1"; otherwise null is
        // returned.
        if(loginDetails != null && loginDetails.getMessage().equals("1")){
            //go ahead
        }else{
            loginDetails = null;
        }
        return  loginDetails;
    }

    @Override
    public void showProgress() {
        // Created lazily, so repeated loads share one dialog.
        if(pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(ParentFeeReportActivity.this);
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when the dialog was never built or is already closed.
        if(pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    @Override
    public void showError(String message) {
        // An error opens a dialog titled with the error_title string and leaves the current list
        // unchanged.
        DialogHandler.getInstance().show(ParentFeeReportActivity.this, getString(R.string.error_title), message);
    }

    @Override
    public void showAllParentFeeReportList(List<ParentFeeReportModel> parentFeeList) {
        feeList = parentFeeList;
        // The chosen fee survives only if the new list still has a row with the same id, and its
        // paid flag is then refreshed from that row. Amount and description keep their old values.
        // With duplicate ids, the last match wins. Example: fee "F7" is chosen while due; after
        // payment the reload returns F7 with paid "1", so the pay button then shows Fee already
        // paid.
        String chosenFeeId = parentFeeId;
        parentFeeId = null;
        payStatus = null;
        for (int i = 0; chosenFeeId != null && feeList != null && i < feeList.size(); i++) {
            if (chosenFeeId.equals(feeList.get(i).getFeeId())) {
                parentFeeId = chosenFeeId;
                payStatus = feeList.get(i).getPaid();
            }
        }
        // For a null or empty result the icon is shown and the list is detached from the adapter.
        if (feeList==null || feeList.isEmpty()){
            // feeList is empty or null
            noFeesIcon.setVisibility(View.VISIBLE);
            parentReportList.setAdapter(null);
        }else {
            noFeesIcon.setVisibility(View.GONE);
            if (feeList == null) {
                noFeesIcon.setVisibility(View.VISIBLE);
            } else {
                // The first non-empty list builds the adapter; every later list reuses it.
                if (feeReportAdapter == null) {
                    feeReportAdapter = new ParentFeeReportAdapter(this, parentFeeList);
                    parentReportList.setAdapter(feeReportAdapter);
                } else {
                    // An earlier empty result may have detached the adapter, so it is attached
                    // again before the update.
                    if (parentReportList.getAdapter() == null) {
                        parentReportList.setAdapter(feeReportAdapter);
                    }
                    // Replaces the shown list and the copy that filter restores from.
                    feeReportAdapter.updateAdapter(parentFeeList);
                }
                noFeesIcon.setVisibility(View.GONE);

            }
        }
    }

}
