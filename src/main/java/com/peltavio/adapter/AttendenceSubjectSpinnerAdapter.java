/*
 * Draws Subjects entries for a spinner, with the same layout and the same binding for the closed
 * spinner and its drop-down. Each row keeps its TextView as the view tag, so a recycled row skips
 * the lookup. The text is the subject name from the list passed to the constructor, which is also
 * the ArrayAdapter's own list.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.vModel.Subjects;

import java.util.List;

/**
 * Spinner adapter for the subjects of the offline attendance cache (advanced attendance filter).
 * The closed spinner and the drop-down share one row, which must hold a TextView with id
 * screen_search_user_textview.
 */
public class AttendenceSubjectSpinnerAdapter extends ArrayAdapter<Subjects> {

    private final Activity mActivity;
    private final int layoutResID;
    private final List<Subjects> spinnerData;

    public AttendenceSubjectSpinnerAdapter(Activity context, int layoutResourceID, List<Subjects> objects) {
        super(context, layoutResourceID, objects);
        this.mActivity = context;
        this.layoutResID = layoutResourceID;
        this.spinnerData = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Routing both calls to one binder keeps the selected item and the drop-down rows looking
        // alike.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextView subjectName;
        if (row == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            row = inflater.inflate(layoutResID, parent, false);
            subjectName = (TextView) row.findViewById(R.id.screen_search_user_textview);
            // The tag must stay the TextView: the else branch casts it back, and a row tagged with
            // anything else would fail there.
            row.setTag(subjectName);
        } else {
            subjectName = (TextView) row.getTag();
        }
        subjectName.setText(spinnerData.get(position).getSubjectName());
        return row;
    }
}
