/*
 * Adapts the fee list to a ListView, drawing each fee as a card with a Due or Paid badge, a
 * description, an amount and a due date. Two lists are kept: the rows shown, and a full copy that
 * filter rebuilds them from, so a search can narrow the rows and later widen them again.
 * updateAdapter replaces both when the activity receives a new list. The shown list is the
 * caller's own object, so filter clears and refills that caller's list in place.
 */
package com.peltavio.feesmodule.feeparentview;

import android.content.Context;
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
 * This  ParentFeeReportAdapter is adapter class to display all the information of the Fee report.
 */
public class ParentFeeReportAdapter extends BaseAdapter {
    /**
     * arraylist is the unfiltered copy taken at construction and on update; parentFeeList holds
     * the rows currently shown.
     */
    Context context;
    ArrayList<ParentFeeReportModel> arraylist;

    private List<ParentFeeReportModel> parentFeeList;

    public ParentFeeReportAdapter(Context context, List<ParentFeeReportModel> listGroup) {
        this.parentFeeList = listGroup;
        this.context = context;
        this.arraylist = new ArrayList<>();
        // This is a copy, so clearing parentFeeList in filter leaves the full set intact.
        this.arraylist.addAll(parentFeeList);
    }

    @Override
    public int getCount() {

        return parentFeeList.size();

    }

    @Override
    public ParentFeeReportModel getItem(int i) {
        return parentFeeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id does not stay with a fee across filtering.
        return i;
    }

    /**
     * In this method All the UI's are initializing and storing in the ViewHolder class
     *
     * @param i
     * @param view
     * @param viewGroup
     * @return
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Rows are recycled: a view is inflated only when none is passed in, and its subviews are
        // cached in a ViewHolder kept as the tag.
        if (view == null ) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Inflating with a null parent means the layout params on the XML root are not
            // applied.
            view = inflater.inflate(R.layout.card_report_parent, null);
            viewHolder = new ViewHolder();
            viewHolder.tvFeeDescription = (TextView) view.findViewById(R.id.fee_desc);
            viewHolder.tvAmount = (TextView) view.findViewById(R.id.parent_pay_amount);
            viewHolder.tv_group_icon = (TextView) view.findViewById(R.id.tv_group_icon);
            viewHolder.feedueDate = (TextView) view.findViewById(R.id.feedueDate);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ParentFeeReportModel entry = getItem(i);
        // A flag of "0" shows Due and "1" shows Paid. Any other value leaves the badge as the
        // recycled view last had it.
        if (entry.getPaid().equals("0")) {
            viewHolder.tv_group_icon.setBackgroundResource(R.drawable.ic_due);
            viewHolder.tv_group_icon.setText("Due");
        } else if (entry.getPaid().equals("1")) {
            viewHolder.tv_group_icon.setBackgroundResource(R.drawable.ic_parent);
            viewHolder.tv_group_icon.setText("Paid");
        }
        viewHolder.tvFeeDescription.setText(entry.getDescription());
        viewHolder.tvAmount.setText(entry.getAmount());
        // The due value is shown exactly as received, after a fixed prefix.
        viewHolder.feedueDate.setText("Due date - "+entry.getDue());
        return view;
    }

    /**
     *This class hold all the UI variables
     */
    static class ViewHolder {
        TextView tvFeeDescription;
        TextView tvAmount;
        TextView tv_group_icon;
        TextView feedueDate;
    }

    public void updateAdapter( List<ParentFeeReportModel> feeList) {
        // On null, the list is stored as is and the full copy keeps its previous rows.
        this.parentFeeList = feeList;
        if(parentFeeList != null){
            // The full copy is refilled so that later searches run over the new fees.
            arraylist.clear();
            arraylist.addAll(parentFeeList);
            notifyDataSetChanged();
        }else{
            notifyDataSetInvalidated();
        }
    }

    /**
     * Filters the shown fees by description or amount against the search text.
     *
     * @param charText
     */
    public void filter(String charText) {
        // The query and each field are lowercased with the default locale, so matching ignores
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        parentFeeList.clear();
        // An empty query restores every row from the full copy.
        if (charText.length() == 0) {
            parentFeeList.addAll(arraylist);
        } else {
            for (ParentFeeReportModel str : arraylist) {
                // A fee matches when its description or its amount contains the query, and each
                // fee is added at most once. Example: the query "500" keeps a fee with amount
                // "1500" and also one described as "Term 500".
                if (charText.length() != 0 && str.getDescription().toLowerCase(Locale.getDefault()).contains(charText)) {
                    parentFeeList.add(str);
                } else if (charText.length() != 0 && str.getAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                    parentFeeList.add(str);
                }
            }
        }
        // The ListView redraws with the narrowed rows only after this notification.
        notifyDataSetChanged();
    }
}
