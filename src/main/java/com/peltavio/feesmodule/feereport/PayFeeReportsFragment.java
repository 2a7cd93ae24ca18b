/*
 * Shows a school's fee report list and lets the user search it and pick one fee. For the picked
 * fee, the user can open the update screen or send a reminder. The fragment is the view for two
 * presenters: the report presenter loads the list and calls back showFeeList or showFeeListError,
 * and the remind presenter sends the reminder and calls back the success or error dialog. Both
 * presenters share one progress dialog through showProgress and hideProgress. A row click stores
 * the chosen fee in feeId, which both buttons read.
 */
package com.peltavio.feesmodule.feereport;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.feesmodule.feeremind.FeeRemindPresentor;
import com.peltavio.feesmodule.feeremind.FeeRemindPresentorImplementor;
import com.peltavio.feesmodule.feeremind.FeeRemindView;
import com.peltavio.feesmodule.feereportupdate.FeeReportUpdateActivity;
import com.peltavio.fragments.AppBaseFragment;
import com.peltavio.handlers.DialogHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PayFeeReportsFragment extends AppBaseFragment implements FeeReportListView, FeeRemindView{
    private View rootView;
    private ListView feeListView;
    private Button remindFees, updateFees;
    private ImageView filterReport,noFeesIcon;
    private Dialog pdProgress;
    private FeeReportListAdapter reportListAdapter;
    /**
     * Holds the last list passed to showFeeList; the adapter receives the same object, so
     * filtering changes its contents too.
     */
    List<FeeReportModel> feeLists;
    private FeeReportPresenter mPresenter;
    private FeeRemindPresentor feeRemindPresentor;
    private TextView emptyText;
    private EditText inputSearch;
    /**
     * schoolId comes from the fragment arguments or from the main activity; feeId stays null until
     * a row is tapped.
     */
    private String schoolId, feeId;
    private List<FeeReportModel> filterdarray;


    public PayFeeReportsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_fees_reports_layout, null, false);
        mPresenter = new FeeReportPresenterImplementor(this);
        feeRemindPresentor = new FeeRemindPresentorImplementor(this);

        // A school_id argument takes priority, and MainActivity.mAct supplies the school only when
        // there are no arguments at all; a bundle without the key leaves schoolId null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            schoolId = bundle.getString("school_id");
        } else {
            schoolId = MainActivity.mAct.getSchoolID();
        }


        initViews();
        // setData must run after initViews, because it may attach the adapter to feeListView.
        setData();
        // The filter icon only toggles the search box between visible and gone; the filtering
        // itself happens as the user types.
        filterReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputSearch.getVisibility() == View.GONE) {
                    inputSearch.setVisibility(View.VISIBLE);
                } else {
                    inputSearch.setVisibility(View.GONE);
                }
            }
        });

        updateFees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons refuse to act until a row click has set feeId.
                if (feeId == null) {
                    Toast.makeText(getActivity(), "Please select a fees", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentUpdate = new Intent(getActivity(), FeeReportUpdateActivity.class);
                    intentUpdate.putExtra("FEE_ID", feeId);
                    // CLEAR_TOP reuses an update screen already in the task and closes the
                    // activities above it.
                    intentUpdate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intentUpdate);
                }
            }
        });
        remindFees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feeId == null) {
                    Toast.makeText(getActivity(), "Please select a fees to remind", Toast.LENGTH_SHORT).show();
                } else {
                    remindFee();
                }
            }
        });
        feeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the list the adapter currently shows, so after a search the
                // position refers to the filtered rows.
                FeeReportModel feeReportModel = (FeeReportModel) parent.getAdapter().getItem(position);
                feeId = feeReportModel.getFeeId();
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (reportListAdapter != null) {
                    // Each keystroke reruns filter on the trimmed text, and an empty string
                    // restores every row from the adapter's snapshot. Before the first load the
                    // adapter is null, so typing does nothing.
                    reportListAdapter.filter(cs.toString().trim());
                    feeListView.invalidate();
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
        return rootView;
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            feeListView = rootView.findViewById(R.id.myList);

            remindFees = rootView.findViewById(R.id.fee_remind);
            updateFees = rootView.findViewById(R.id.fee_update);

            filterReport = rootView.findViewById(R.id.parent_filter_report_icon);
            noFeesIcon = rootView.findViewById(R.id.noFeesIcon);
            inputSearch = rootView.findViewById(R.id.inputSearch);

        }
    }

    /**
     * On a fresh fragment the adapter is null, so this starts a load; when the view is recreated
     * and the adapter survives, the adapter is reattached without a new request.
     */
    private void setData() {
        if (reportListAdapter != null) {
            feeListView.setAdapter(reportListAdapter);
        } else {
            mPresenter.getFeeList(schoolId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including on return from the update screen.
        mPresenter.getFeeList(schoolId);
    }

    @Override
    public void onDestroyView() {
        // Late replies are dropped from here on, so they no longer hide the progress either.
        mPresenter.onDestroy();
        // Both presenters must drop the view, because either may still have a request in flight.
        feeRemindPresentor.onDestroy();
        hideProgress();
        super.onDestroyView();
    }

    @Override
    public void showProgress() {
        if (pdProgress == null) {
            // The dialog is created lazily once and then reused for both the report load and the
            // reminder.
            pdProgress = DialogHandler.getInstance().createProgress(getActivity());
        }
        pdProgress.show();

    }

    @Override
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();

        }
    }

    @Override
    public void showErrorMessage(String message) {
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void showSuccessMessage(String message) {
        // The dialog shows a fixed text, and the message argument is not displayed.
        DialogHandler.getInstance().show(getActivity(), getString(R.string.succ_title), "Fee Reminder Sent");
    }

    @Override
    public void showFeeListError(String message) {
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void showFeeList(List<FeeReportModel> feeList) {
        feeLists = feeList;
        if (feeLists.size() != 0 && !feeLists.isEmpty()) {
            noFeesIcon.setVisibility(View.GONE);
            // Removes duplicate rows using FeeReportModel's equals and hashCode, then refills the
            // same list object in place. The resulting order follows the HashSet rather than the
            // server; for example, three entries of which two are equal leave two rows.
            Set<FeeReportModel> hs = new HashSet<>();
            hs.addAll(feeList);
            feeList.clear();
            feeList.addAll(hs);
            if (feeList.size() == 0 && noFeesIcon.getVisibility() == View.GONE) {
                noFeesIcon.setVisibility(View.VISIBLE);
            } else {
                if (reportListAdapter == null) {
                    // The adapter snapshots this list for filtering here; later loads go through
                    // updateAdapter, which takes a new snapshot.
                    reportListAdapter = new FeeReportListAdapter(feeList);
                    feeListView.setAdapter(reportListAdapter);
                } else {
                    // The adapter outlives the view, so after the view is recreated the new
                    // ListView has no adapter until it is set here.
                    if (feeListView.getAdapter() == null) {
                        feeListView.setAdapter(reportListAdapter);
                        feeListView.setEmptyView(emptyText);
                    }
                    reportListAdapter.updateAdapter(feeList);
                }
                noFeesIcon.setVisibility(View.GONE);
            }
        } else {
            // An empty result is still passed to the adapter, so that it clears both its rows and
            // its filter snapshot.
            if (reportListAdapter != null) {
                reportListAdapter.updateAdapter(feeList);
            }
            noFeesIcon.setVisibility(View.VISIBLE);
        }
    }

    public void remindFee() {
        // Rejects an empty id as well as null; the button handler checks only for null.
        if (feeId != null && !feeId.isEmpty()) {
            feeRemindPresentor.remindBySmsAndEmail(feeId);
        }
    }
}
