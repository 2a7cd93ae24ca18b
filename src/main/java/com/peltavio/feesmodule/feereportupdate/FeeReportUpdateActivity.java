/*
 * Shows the students linked to one fee, lets the user mark each as paid or due, and sends those
 * marks to the server. The fee id comes from the launching intent's "FEE_ID" extra. The list
 * presenter fetches the records for that id and calls back into showAllFeeReportUpdateList, which
 * builds or refreshes the adapter. Row taps and the pay-all toggle both write status strings into
 * the same model objects the adapter holds. The upload button then reads those statuses back and
 * builds one comma-separated string for the upload presenter. The activity is passed as the view
 * to both presenters, so progress and message dialogs can come from either flow.
 */
package com.peltavio.feesmodule.feereportupdate;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.customview.RobotoTextViewRegular;
import com.peltavio.feesmodule.feereportupload.FeeReportUploadPresentor;
import com.peltavio.feesmodule.feereportupload.FeeReportUploadPresentorImplementor;
import com.peltavio.feesmodule.feereportupload.FeeReportUploadView;
import com.peltavio.handlers.DialogHandler;

import java.util.List;

public class FeeReportUpdateActivity extends AppBaseActivity implements FeeReportUpdateView, FeeReportUploadView {
    private RobotoTextViewRegular payAllTv;
    private Button btnUpload;
    private String studentId = "";
    private String studentDueId = "";
    private String studentPayId = "";
    private String feedId;
    private FeeReportUploadPresentor feeReportUploadPresentor;
    private ListView myReportList;
    private String allManualPayDueId;
    private List<FeeReportUpdateModel> studentFeeList;
    private FeeReportUpdateAdapter feeReportUpdateAdapter;
    private FeeReportUpdateListPresentor feeReportUpdateListPresentor;
    private ImageView sortFee;
    /**
     * Progress dialog, created on first use and then reused for every later request.
     */
    private Dialog pdProgress;
    private String studentIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_fee_report_update_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Update Fee");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));


        setUpUI();
    }

    @Override
    protected void setUpUI() {
        payAllTv = (RobotoTextViewRegular) findViewById(R.id.feePayAll);
        btnUpload = (Button) findViewById(R.id.uploadFeeReport);
        sortFee = (ImageView) findViewById(R.id.sortFee);
        myReportList = (ListView) findViewById(R.id.myReportList);

        feeReportUpdateListPresentor = new FeeReportUpdateListPresentorImpl(this);
        feeReportUploadPresentor = new FeeReportUploadPresentorImplementor(this);


        // Null when the extra is absent; it is handed to the presenter unchecked, both here and in
        // onResume.
        feedId = getIntent().getStringExtra("FEE_ID");

        feeReportUpdateListPresentor.getFeeDetailsByFeeId(feedId);


        payAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the most recently loaded list, which is still null before the first load
                // returns.
                payAllHandler(studentFeeList);
            }
        });
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both accumulators are cleared first so that a second click does not append to
                // the previous batch.
                studentPayId = "";
                studentDueId = "";
                // With no adapter, no list has been shown yet, so there is nothing to upload.
                if (feeReportUpdateAdapter == null)
                    return;
                List<FeeReportUpdateModel> models = feeReportUpdateAdapter.getData();
                // Paid students are sent as "+id", all others as "-id"
                for (FeeReportUpdateModel item : models) {
                    // Only the exact status "1" counts as paid; "0", the empty string left by
                    // un-ticking pay-all, or any other value goes into the due part.
                    if (item.getStatus().equals("1")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("+" + item.getStudentId()).append(",");
                        studentPayId = studentPayId + sb.toString();


                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("-" + item.getStudentId()).append(",");
                        studentDueId = studentDueId + sb.toString();

                    }
                }
                // Paid ids always come first, whatever the list order. For example, records A="1",
                // B="0", C="" give "+A," + "-B,-C," = "+A,-B,-C,".
                allManualPayDueId = studentPayId + studentDueId;
                // Cuts at the last comma to drop the trailing separator, so the example above
                // becomes "+A,-B,-C".
                String allManualPayDueIds = allManualPayDueId.substring(0, allManualPayDueId.lastIndexOf(","));


                if (allManualPayDueIds != null) {
                    feeReportUploadPresentor.uploadOfflineFeeDetails(feedId, allManualPayDueIds);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen comes back to the foreground, so the list reflects the
        // server after the user returns from elsewhere.
        feeReportUpdateListPresentor.getFeeDetailsByFeeId(feedId);

    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the list presenter, so a response that arrives later is
        // dropped instead of touching a destroyed screen.
        feeReportUpdateListPresentor.onDestroy();
        super.onDestroy();
    }

    /**
     * True while the pay-all checkbox is ticked; each tap on payAllTv flips it.
     */
    private boolean isPayAll = false;

    private void payAllHandler(List<FeeReportUpdateModel> mInfo) {

        // Un-ticking clears every record, even if the user changed some rows by hand after
        // ticking.
        if (isPayAll) {
            if (mInfo != null)
            for (FeeReportUpdateModel info : mInfo) {
                info.setStatus("-1");
                // The status ends as "", which the adapter draws with neither button highlighted
                // and which upload sends as due.
                info.setStatus("");
            }
            payAllTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cb_squre_off, 0);

            isPayAll = false;
        } else {
            // Ticking needs at least one record; with a null or empty list, the flag and the icon
            // stay unchanged.
            if (mInfo != null && mInfo.size() > 0) {
                for (FeeReportUpdateModel info : mInfo) {
                    info.setStatus("1");
                }
                isPayAll = true;
                payAllTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cb_squre_on, 0);
            }

        }
        // The adapter shares these model objects, so a redraw is enough to show the new statuses.
        if (feeReportUpdateAdapter != null)
            feeReportUpdateAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The action bar's up arrow simply closes this screen.
            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showProgress() {
        if (pdProgress == null)
            pdProgress = DialogHandler.getInstance().createProgress(this);
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Guards against a dismiss before any dialog exists or after it is already hidden.
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    @Override
    public void showErrorMessage(String message) {
        DialogHandler.getInstance().show(this, getString(R.string.error_title), message);
    }

    @Override
    public void showSuccessMessage(String message) {
        // Always shows this fixed text rather than the message argument.
        DialogHandler.getInstance().show(this, getString(R.string.succ_title), "Fee Report Uploaded Succesfully!");
    }

    @Override
    public void showError(String message) {
        DialogHandler.getInstance().show(this, getString(R.string.error_title), message);

    }

    @Override
    public void showAllFeeReportUpdateList(List<FeeReportUpdateModel> uodateFeeList) {
        // Stored even when null or empty, so pay-all then works on this latest list, not on what
        // the adapter last displayed.
        studentFeeList = uodateFeeList;

        if (studentFeeList != null && !studentFeeList.isEmpty()) {

            // The first non-empty result creates the adapter; later results reuse it.
            if (feeReportUpdateAdapter == null) {
                feeReportUpdateAdapter = new FeeReportUpdateAdapter(this, uodateFeeList);
                myReportList.setAdapter(feeReportUpdateAdapter);
            } else {
                if (myReportList.getAdapter() == null)
                    myReportList.setAdapter(feeReportUpdateAdapter);

                // Swaps in the new list, so statuses set on the old records are replaced by the
                // server's values.
                feeReportUpdateAdapter.updateAdapter(uodateFeeList);
            }


        } else {
            // On an empty or null result, the adapter keeps whatever rows it showed before.
            Toast.makeText(this, "Oops! This Class section has no student now.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Pops a fragment if one is stacked, otherwise closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }


}
