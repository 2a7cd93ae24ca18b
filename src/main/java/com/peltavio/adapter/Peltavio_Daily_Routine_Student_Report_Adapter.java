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
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * Students present in the daily report's date range: avatar, name and roll number. Taps are
 * handled by the list's item click listener.
 */
public class Peltavio_Daily_Routine_Student_Report_Adapter extends BaseAdapter {

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private final ArrayList<AttendanceInfo> mStudents;

    public Peltavio_Daily_Routine_Student_Report_Adapter(Activity activity, ArrayList<AttendanceInfo> students) {
        this.mActivity = activity;
        this.mStudents = students;
        mInflater = LayoutInflater.from(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return mStudents == null ? 0 : mStudents.size();
    }

    @Override
    public Object getItem(int position) {
        return mStudents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_daily_routine_student_report_row, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AttendanceInfo student = mStudents.get(position);
        if (student != null) {
            // The placeholder replaces the avatar a recycled row may still show.
            if (AppUtils.stringNotEmpty(student.getUserProfile())) {
                Picasso.with(mActivity.getBaseContext())
                        .load(student.getUserProfile())
                        .placeholder(R.drawable.user480)
                        .error(R.drawable.user480)
                        .into(viewHolder.avatarIV);
            } else {
                Picasso.with(mActivity.getBaseContext())
                        .load(R.drawable.user480)
                        .into(viewHolder.avatarIV);
            }
            viewHolder.nameTV.setText(student.getUserName());
            viewHolder.rollNoTV.setText(AppUtils.stringNotEmpty(student.getRollNumber())
                    ? mActivity.getString(R.string.ds_roll_no, student.getRollNumber()) : "");
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView avatarIV;
        TextView nameTV;
        TextView rollNoTV;

        ViewHolder(View view) {
            avatarIV = (ImageView) view.findViewById(R.id.profilePicIV);
            nameTV = (TextView) view.findViewById(R.id.profileNameTV);
            rollNoTV = (TextView) view.findViewById(R.id.rollNoTV);
        }
    }
}
