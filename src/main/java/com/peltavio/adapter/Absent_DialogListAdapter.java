/*
 * Feeds a dialog list with one text row per absent reason, reusing recycled rows and reading each
 * row's reason from the list it was given. The list is held, not copied, so changes the caller
 * makes to it show after the next redraw.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.AbsentReason;

import java.util.List;

/**
 * Rows of the absent reason dialog: one reason text per row. The dialog's item click listener
 * reads the tapped reason from the same list by position.
 */
public class Absent_DialogListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<AbsentReason> mReasons;

    public Absent_DialogListAdapter(Activity activity, List<AbsentReason> reasons) {
        this.mReasons = reasons;
        mInflater = LayoutInflater.from(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the dialog shows no rows instead of failing.
        return mReasons == null ? 0 : mReasons.size();
    }

    @Override
    public Object getItem(int position) {
        return mReasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView reasonTV;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_absent_reason_row, parent, false);
        }
        reasonTV = (TextView) convertView.findViewById(R.id.absentReasonTV);
        AbsentReason reason = mReasons.get(position);
        // A null entry still gets a row, shown blank, so row positions stay aligned with the list
        // the click listener reads.
        reasonTV.setText(reason == null ? "" : reason.getAbsentReason());
        return convertView;
    }
}
