/*
 * Shows a list of Subject rows, each a text with a green checkmark on its left whose on or off
 * image follows the subject's selected flag. Tapping a row flips that flag in the shared list and
 * redraws all rows.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.Subject;

import java.util.ArrayList;

public class Peltavio_DC_Subject_Selection_Adapter extends BaseAdapter {

    private MainActivity mActivity;
    private final LayoutInflater mInflater;
    private ArrayList<Subject> mSubjectList;

    /* Start : Constructor */
    public Peltavio_DC_Subject_Selection_Adapter(Activity mActivity, ArrayList<Subject> userList) {
        // The cast throws ClassCastException if any Activity other than a MainActivity is passed
        // in.
        this.mActivity = (MainActivity) mActivity;
        this.mSubjectList = userList;
        mInflater = LayoutInflater.from(this.mActivity.getApplicationContext());
    }
    /* End : Constructor */

    static class ViewHolder {
        TextView subjectTV;

        public ViewHolder(View v) {
            subjectTV = (TextView) v.findViewById(R.id.subjectTV);
        }
    }


    /* Start : Logic to get the list's Size */
    @Override
    public int getCount() {
        if (mSubjectList.size() < 0) return 1;
        else return mSubjectList.size();
    }
    /* End */

    /* Start : Get Items  */
    @Override
    public Object getItem(int position) {
        // getCount returns the list size here, so the positions the list view asks for stay within
        // range.
        return mSubjectList.get(position);
    }
    /* End */

    /* Start : Get Items Id */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    /* End */

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_dc_subject_selection_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Subject mSubject = (Subject) getItem(position);

        if (mSubject != null) {

            if (mSubject.isSubjectSelected()) {
                // Only the left drawable slot is set; the zeros leave the top, right and bottom
                // slots empty.
                viewHolder.subjectTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_green_on, 0, 0, 0);
            } else {
                viewHolder.subjectTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_green_off, 0, 0, 0);
            }

            viewHolder.subjectTV.setText(mSubject.getSubjectName());

            // The listener sits on the whole row and is replaced on each bind, so it flips the
            // subject at the row's current position. notifyDataSetChanged then redraws the
            // checkmark from the new flag.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSubjectList.get(position).isSubjectSelected()) {
                        mSubjectList.get(position).setSubjectSelected(false);
                    } else {
                        mSubjectList.get(position).setSubjectSelected(true);
                    }
                    notifyDataSetChanged();
                }
            });

        }
        return convertView;
    }
}
