/*
 * Turns fee report models into list rows and supports a text search over them. feeList holds the
 * rows shown, and arraylist is a separate copy that filter reads from, so a search can narrow the
 * shown list and later restore it. getView reuses row views through a ViewHolder tag.
 * updateAdapter and filter notify the ListView after they change the data.
 */
package com.peltavio.feesmodule.feereport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for fee report cards. feeList is the list on screen; arraylist is a snapshot taken at
 * construction and on each updateAdapter that filter() searches.
 */
public class FeeReportListAdapter extends BaseAdapter {
    private List<FeeReportModel> feeList;
    /**
     * Scratch values written for each row bound in getView; they carry nothing from one row to the
     * next.
     */
    private String className, sectionName;

    ArrayList<FeeReportModel> arraylist;

    public FeeReportListAdapter(List<FeeReportModel> feeList) {
        this.feeList = feeList;
        // The copy keeps every original row, because filter clears feeList itself, and feeList is
        // the very list object the caller passed in.
        this.arraylist = new ArrayList<FeeReportModel>();
        this.arraylist.addAll(feeList);
    }

    @Override
    public int getCount() {
        return feeList.size();
    }

    @Override
    public FeeReportModel getItem(int position) {
        return feeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the ListView offers no recycled view; otherwise the
        // TextViews are taken from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate((R.layout.card_report), null);
            holder = new ViewHolder();
            holder.feeDescription = (TextView) convertView.findViewById(R.id.fee_description);
            holder.feeAmount = (TextView) convertView.findViewById(R.id.fee_amount);
            holder.feeForClass = (TextView) convertView.findViewById(R.id.fee_for_class);
            holder.feePaidCount = (TextView) convertView.findViewById(R.id.count_unpaid);
            holder.feeTotalCount = (TextView) convertView.findViewById(R.id.count_total);
            holder.feeCreateDate = (TextView) convertView.findViewById(R.id.feeCreateDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeeReportModel feeReportModel = getItem(position);
        if (feeReportModel != null) {
            holder.feeDescription.setText(feeReportModel.getDescription());
            holder.feeAmount.setText(feeReportModel.getAmount());
            className = feeReportModel.getClassName();
            sectionName = feeReportModel.getSectionName();
            holder.feeTotalCount.setText(feeReportModel.getTotal());
            holder.feePaidCount.setText(feeReportModel.getPaid());
            // For example, class 5 and section B give "For class 5 section B".
            holder.feeForClass.setText("For class " + className + " section " + sectionName);
        }
        return convertView;
    }


    /**
     * Replaces the shown list and the filter snapshot, so a later filter searches the list given
     * here.
     */
    public void updateAdapter(List<FeeReportModel> feeList) {
        this.feeList = feeList;
        if (this.feeList != null) {
            this.arraylist = new ArrayList<FeeReportModel>(feeList);
            notifyDataSetChanged();
        } else {
            // A null list tells the ListView its data is no longer valid and leaves the previous
            // snapshot in arraylist.
            notifyDataSetInvalidated();
        }
    }

    public void filter(String charText) {
        // Lower-casing both the query and the fields with the default locale makes the match
        // case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        feeList.clear();
        if (charText.length() == 0) {
            feeList.addAll(arraylist);
        } else {
            // An item is kept when its description or its amount contains the query, and the
            // else-if adds it only once even when both match. For example, query "50" keeps an
            // item with amount "1500" and description "Bus fee", but drops one with amount "200"
            // and description "Exam fee".
            for (FeeReportModel postDetail : arraylist) {
                if (charText.length() != 0 && postDetail.getDescription().toLowerCase(Locale.getDefault()).contains(charText)) {
                    feeList.add(postDetail);
                } else if (charText.length() != 0 && postDetail.getAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                    feeList.add(postDetail);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds a row's TextViews so that a recycled row needs no further findViewById lookups.
     */
    static class ViewHolder {
        TextView feeDescription;
        TextView feeAmount;
        TextView feeForClass;
        TextView feeTotalCount;
        TextView feePaidCount;
        TextView feeCreateDate;
    }

}
