/*
 * Shows attendance entries, one row per AttendanceInfo, with the date and three status chips, and
 * highlights the chip that matches the entry's status. Absent rows show a reason line; when the
 * activity's user type is "6", tapping it passes the entry to OnChangeReason. Late rows show the
 * check-in time when one exists. Tapping any row builds an AttendanceReport from the entry's user
 * id and date range and hands it to MainActivity to open the individual report.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.AttendanceReport;
import com.peltavio.util.AppUtils;

import java.util.List;

public class AttendanceAdapterForStudentParent extends BaseAdapter {

    private List<AttendanceInfo> attenDanceList;

    private final LayoutInflater mInflater;

    private OnChangeReason mListener;

    private MainActivity mActivity;

    /**
     * The listener is stored and called only when the absence reason is tapped.
     */
    public AttendanceAdapterForStudentParent(Activity activity, List<AttendanceInfo> data, OnChangeReason listener) {
        mActivity=(MainActivity)activity;
        attenDanceList = data;
        mInflater=LayoutInflater.from(mActivity.getApplicationContext());
        mListener = listener;
    }

    public interface OnChangeReason {
        void onChangeReason(AttendanceInfo info);
    }

    @Override
    public int getCount() {
        return attenDanceList.size() < 0 ? 1 : attenDanceList.size();
    }

    @Override
    public Object getItem(int i) {
        return attenDanceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view=convertView;
        ViewHolder viewHolder=null;
        if(view==null){
            view=mInflater.inflate(R.layout.peltavio_attendence_row_for_parent, null,false);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }

        // Declared final so that both click listeners below can capture the entry.
        final AttendanceInfo sAttendance= attenDanceList.get(position);

        if(sAttendance != null) {

            viewHolder.attendanceDateTV.setText("Dt."+sAttendance.getSelectedDate());
            // Cleared first because rows are recycled: a row last bound to an absent entry would
            // otherwise keep its reason listener.
            viewHolder.absentReasonTV.setOnClickListener(null);
            viewHolder.absentReasonTV.setClickable(false);

            // 0 = present, 1 = late, 2 = absent
            switch(sAttendance.getStatus()) {
                // The present chip turns green, the late and absent chips are reset to the plain
                // background, and the reason line is hidden.
                case 0:
                    viewHolder.absentReasonTV.setVisibility(View.GONE);
                    viewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button_green);
                    viewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.absentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.lateTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    break;
                case 1:
                    // The reason line shows the check-in time in orange only when a time exists;
                    // otherwise it stays hidden.
                    if (AppUtils.stringNotEmpty(sAttendance.getCheckinTime())) {
                        viewHolder.absentReasonTV.setVisibility(View.VISIBLE);
                        viewHolder.absentReasonTV.setText("Reached School at " + sAttendance.getCheckinTime());
                        viewHolder.absentReasonTV.setTextColor(mActivity.getResources()
                                .getColorStateList(R.color.orange));
                    } else {
                        viewHolder.absentReasonTV.setVisibility(View.GONE);
                    }
                    viewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    // Only the late chip gets the orange background with white text; the other two
                    // chips are reset to plain with dark text.
                    viewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button_orange);
                    viewHolder.lateTV.setTextColor(mActivity.getResources().getColor(R.color.white));
                    viewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.absentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.presentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    break;
                case 2:
                    // For an absent entry the reason line is always shown and underlined. Without
                    // a description it falls back to the uns_txt string resource.
                    viewHolder.absentReasonTV.setVisibility(View.VISIBLE);
                    if (AppUtils.stringNotEmpty(sAttendance.getAttdenceDescrpction())) {
                        SpannableString content = new SpannableString(sAttendance.getAttdenceDescrpction());
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        viewHolder.absentReasonTV.setText(content);
                        viewHolder.absentReasonTV.setTextColor(mActivity.getResources()
                                .getColorStateList(R.color.blue2));
                    } else {
                        SpannableString content = new SpannableString(mActivity.getString(R.string.uns_txt));
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        viewHolder.absentReasonTV.setText(content);
                        viewHolder.absentReasonTV.setTextColor(mActivity.getResources()
                                .getColorStateList(R.color.blue2));
                    }
                    // only parents may change the absence reason
                    if ("6".equals(mActivity.getUserType())) {
                        // The listener passes the entry captured for this row to OnChangeReason.
                        viewHolder.absentReasonTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onChangeReason(sAttendance);
                            }
                        });
                    }
                    viewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.presentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.lateTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    // The absent chip turns red with white text; present and late are reset.
                    viewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button_red);
                    viewHolder.absentTV.setTextColor(mActivity.getResources().getColor(R.color.white));
                    break;
                // Any other status value resets all three chips to the plain background with dark
                // text and hides the reason line.
                default:
                    viewHolder.absentReasonTV.setVisibility(View.GONE);
                    viewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.presentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.lateTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.absentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    break;
            }
            // Each bind sets a new row listener, so a recycled row opens the report for its
            // current entry.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sAttendance != null) {
                        AttendanceReport attendanceReport = new AttendanceReport();
                        // The report carries the student id from the entry's user id and the
                        // entry's from and to dates as its range.
                        attendanceReport.setStudentID(sAttendance.getUserID());
                        attendanceReport.setStartDate(sAttendance.getFromDate());
                        attendanceReport.setEndDate(sAttendance.getToDate());
                        mActivity.showAttedenceIndividualReportFragment(attendanceReport);
                    }
                }
            });
        }
        return view;
    }

    static class ViewHolder {
        TextView attendanceDateTV;
        TextView absentReasonTV;
        TextView presentTV;
        TextView lateTV;
        TextView absentTV;
        TextView time;

        public ViewHolder(View view) {
            attendanceDateTV = (TextView) view.findViewById(R.id.attendanceDateTV);
            absentReasonTV = (TextView) view.findViewById(R.id.absentReasonTV);
            presentTV = (TextView) view.findViewById(R.id.presentTV);
            lateTV = (TextView) view.findViewById(R.id.lateTV);
            absentTV = (TextView) view.findViewById(R.id.absentTV);
            time = (TextView) view.findViewById(R.id.timeTV);
        }
    }
}
