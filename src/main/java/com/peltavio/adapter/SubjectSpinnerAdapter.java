/*
 * Renders subjects in a spinner, using one layout and one view-building path for both the closed
 * spinner and its drop-down rows. Each row's text is the subject's name, read by position from the
 * list passed to the constructor.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.Subject;

import java.util.List;

public class SubjectSpinnerAdapter extends ArrayAdapter<Subject> {

    MainActivity mActivity;
    int layoutResID;
    List<Subject> spinnerData;

    public SubjectSpinnerAdapter(Activity context, int layoutResourceID, int textViewResourceId, List<Subject> objects) {
        super(context, layoutResourceID, textViewResourceId, objects);
        // Both constructors require the context to be a MainActivity, whose layout inflater builds
        // the rows.
        this.mActivity = (MainActivity) context;
        this.layoutResID = layoutResourceID;
        spinnerData = objects;
    }

    public SubjectSpinnerAdapter(Activity context, int layoutResourceID, List<Subject> objects) {
        super(context, layoutResourceID, objects);
        this.mActivity = (MainActivity) context;
        this.layoutResID = layoutResourceID;
        spinnerData = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View spinnerItem = convertView;
        SpinnerHolder spinnerHolder;
        if (convertView == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            spinnerItem = inflater.inflate(layoutResID, parent, false);
            spinnerHolder = new SpinnerHolder();
            // The text view is looked up by this fixed id whatever text view id was passed to the
            // constructor, and a recycled view is expected to carry the SpinnerHolder tag set
            // here.
            spinnerHolder.className = (TextView) spinnerItem.findViewById(R.id.screen_search_user_textview);
            spinnerItem.setTag(spinnerHolder);
        } else {
            spinnerHolder = (SpinnerHolder) spinnerItem.getTag();
        }

        // Reads from spinnerData, the list passed in, so the position must be valid for that list.
        Subject subject = spinnerData.get(position);
        spinnerHolder.className.setText(subject.getSubjectName());
        return spinnerItem;
    }

    private static class SpinnerHolder {

        TextView className;
    }
}
