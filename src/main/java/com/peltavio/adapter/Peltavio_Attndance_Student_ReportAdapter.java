/*
 * Fills a list with one row per student, showing an avatar, a name, a roll number and counts of
 * present, late and absent days from AttendanceInfo entries. getView inflates a row only when no
 * recycled view is offered and caches its child views in a ViewHolder stored as the view's tag. On
 * reuse it only rebinds image and text for the new position.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class Peltavio_Attndance_Student_ReportAdapter extends BaseAdapter {

    /**
     * The caller's own list, kept by reference. It must not be null, because every adapter method
     * reads it.
     */
    private ArrayList<AttendanceInfo> attenDanceList;

    private final LayoutInflater mInflater;
    private MainActivity mActivity;

    public Peltavio_Attndance_Student_ReportAdapter(Activity activity,
                                                  ArrayList<AttendanceInfo> students) {
        // Throws ClassCastException unless the activity passed in is a MainActivity.
        this.mActivity = (MainActivity) activity;
        this.attenDanceList = students;
        mInflater = LayoutInflater.from(this.mActivity.getApplicationContext());

    }


    @Override
    public int getCount() {
        // A size is never below zero, so this yields the list size, and an empty list gives 0
        // rows.
        return (attenDanceList.size() < 0) ? 1: attenDanceList.size();
    }


    @Override
    public Object getItem(int position) {
        return attenDanceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.peltavio_attendence_student_report_row1, null, false);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // A null entry skips all binding, so a recycled row keeps showing the student it held
        // before.
        AttendanceInfo sAttendance = attenDanceList
                .get(position);

        if (sAttendance != null) {
            // A non-empty profile URL loads with user480 shown while loading and on failure;
            // otherwise user480 is loaded directly, which also replaces any image left in a
            // recycled row.
            if(AppUtils.stringNotEmpty(sAttendance.getUserProfile()))
                Picasso.with(mActivity.getBaseContext())
                        .load(sAttendance.getUserProfile())
                        .placeholder(R.drawable.user480)
                        .error(R.drawable.user480)
                        .into(viewHolder.iAvtar);
            else
                Picasso.with(mActivity.getBaseContext())
                        .load(R.drawable.user480)
                        .into(viewHolder.iAvtar);

            viewHolder.profileNameTV.setText(sAttendance
                    .getUserName());
            viewHolder.profileNameTV.setTextColor(mActivity.getResources().getColor(R.color.student_name_color));
            viewHolder.rollNoTV.setText("Roll No: " + sAttendance.getRollNumber());
            viewHolder.presentTV.setText("Present : " + sAttendance.getPresentDays());
            // The padding spaces put each colon in the same column: "Present", "Late" and "Absent"
            // padded to 8 characters before ':' in a monospace font.
            viewHolder.lateTV.setText("Late    : " + sAttendance.getLateDays());
            viewHolder.absentTV.setText("Absent  : " + sAttendance.getAbsentDays());

        }
        return convertView;
    }


    static class ViewHolder {
        ImageView iAvtar;
        TextView profileNameTV;
        TextView rollNoTV;
        TextView absentReasonTV;
        TextView takeAttedence;
        TextView timeTV;
        TextView presentTV;
        TextView lateTV;
        TextView absentTV;

        public ViewHolder(View view) {
            // The row layout must provide each id that getView binds here.
            iAvtar = (ImageView) view.findViewById(R.id.profilePicIV);
            profileNameTV = (TextView) view.findViewById(R.id.profileNameTV);
            rollNoTV = (TextView) view.findViewById(R.id.rollNoTV);
            presentTV = (TextView) view.findViewById(R.id.presentTV);
            lateTV = (TextView) view.findViewById(R.id.lateTV);
            absentTV = (TextView) view.findViewById(R.id.absentTV);
        }
    }

}
