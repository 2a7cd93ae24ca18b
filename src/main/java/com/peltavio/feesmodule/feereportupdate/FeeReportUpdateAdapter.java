/*
 * Binds each fee record to a list row that shows the name, the roll number and a pay/due button
 * pair coloured by the record's status string. Tapping either button writes the new status into
 * the model object and calls notifyDataSetChanged, so every row is redrawn from the models rather
 * than from view state. The activity later reads the same objects through getData to build its
 * upload. Status "1" draws pay in green, "0" draws due in red, and any other value leaves both
 * neutral.
 */
package com.peltavio.feesmodule.feereportupdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.util.ArrayList;
import java.util.List;

public class FeeReportUpdateAdapter extends BaseAdapter{
    private List<FeeReportUpdateModel> studentFeeList;
    Context context;

    /**
     * Status strings the rows compare against and write back; the activity's upload also treats
     * "1" as paid.
     */
    public static final String PAY_FEE = "1";
    public static final String DUE_FEE = "0";
    public boolean isPay = false;
    public boolean isDue = false;
    public String studentIdsDue = "";
    public String studentIdsPay = "";

    public List<String> selectedForPaidStatus ;
    public FeeReportUpdateAdapter(Context context, List<FeeReportUpdateModel> studentFeeList) {
        this.studentFeeList = studentFeeList;
        this.context = context;
        // A null list is replaced by an empty one, so getCount and getData never return null from
        // construction.
        if (this.studentFeeList == null) {
            this.studentFeeList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return studentFeeList.size();
    }

    @Override
    public FeeReportUpdateModel getItem(int position) {
        return studentFeeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions; records carry no stable id here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeeReportUpdateAdapter.ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.report_fee_update_list_item, null);
            holder = new FeeReportUpdateAdapter.ViewHolder();
            holder.tvStuName = (TextView) convertView.findViewById(R.id.stuNameTv);
            holder.tvStuRollNo = (TextView) convertView.findViewById(R.id.stuRollNoTV);
            holder.tvFeePay = (TextView) convertView.findViewById(R.id.paidTV);
            holder.tvFeeDue = (TextView) convertView.findViewById(R.id.dueTV);


            convertView.setTag(holder);
        } else {
            holder = (FeeReportUpdateAdapter.ViewHolder) convertView.getTag();
        }
        final FeeReportUpdateModel studentFee = getItem(position);

        holder.tvStuName.setText(studentFee.getName());
        holder.tvStuRollNo.setText(studentFee.getRoll());

        // Colours come only from the stored status, so a recycled row picks up the current
        // record's state rather than its last one.
        switch (studentFee.getStatus()){
            case PAY_FEE:
                holder.tvFeePay.setBackgroundResource(R.drawable.rectangle_button_green);
                holder.tvFeePay.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvFeeDue.setBackgroundResource(R.drawable.fee_rectangle_button);
                holder.tvFeeDue.setTextColor(context.getResources().getColor(R.color.black1));
                break;
            case DUE_FEE:
                holder.tvFeePay.setBackgroundResource(R.drawable.fee_rectangle_button);
                holder.tvFeePay.setTextColor(context.getResources().getColor(R.color.black1));
                holder.tvFeeDue.setBackgroundResource(R.drawable.rectangle_button_red);
                holder.tvFeeDue.setTextColor(context.getResources().getColor(R.color.white));
                break;
            default:
                holder.tvFeePay.setBackgroundResource(R.drawable.fee_rectangle_button);
                holder.tvFeeDue.setBackgroundResource(R.drawable.fee_rectangle_button);
                holder.tvFeePay.setTextColor(context.getResources().getColor(R.color.black1));
                holder.tvFeeDue.setTextColor(context.getResources().getColor(R.color.black1));
                break;
        }
        selectedForPaidStatus = new ArrayList<>();
        final FeeReportUpdateAdapter.ViewHolder finalHolder = holder;
        // Listeners are set again on every bind, so a recycled row always updates the record now
        // at this position, captured as studentFee.
        holder.tvFeePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finalHolder.tvFeePay.setBackgroundResource(R.drawable.rectangle_button_green);
                finalHolder.tvFeePay.setTextColor(context.getResources().getColor(R.color.white));
                finalHolder.tvFeeDue.setBackgroundResource(R.drawable.fee_rectangle_button);
                finalHolder.tvFeeDue.setTextColor(context.getResources().getColor(R.color.black1));

                // The model is the source of truth; notifyDataSetChanged redraws every row from
                // the stored statuses.
                studentFee.setStatus(PAY_FEE);
                notifyDataSetChanged();


            }
        });

        holder.tvFeeDue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finalHolder.tvFeePay.setBackgroundResource(R.drawable.fee_rectangle_button);
                finalHolder.tvFeePay.setTextColor(context.getResources().getColor(R.color.black1));
                finalHolder.tvFeeDue.setBackgroundResource(R.drawable.rectangle_button_red);
                finalHolder.tvFeeDue.setTextColor(context.getResources().getColor(R.color.white));
                studentFee.setStatus(DUE_FEE);


                notifyDataSetChanged();

            }
        });


        return convertView;
    }

    /**
     * Returns the live list, not a copy, which is how upload sees the statuses set by taps.
     */
    public List<FeeReportUpdateModel> getData() {
        return studentFeeList;
    }

    /**
     * A null list triggers notifyDataSetInvalidated instead of a normal refresh.
     */
    public void updateAdapter(List<FeeReportUpdateModel> studentFeeList) {

        this.studentFeeList = studentFeeList;
        if (studentFeeList != null)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();

    }

    /**
     * Holds the four views of one row between binds.
     */
    static class ViewHolder {
        TextView tvStuName;
        TextView tvStuRollNo;
        TextView tvFeePay;
        TextView tvFeeDue;

    }
}
