/*
 * Shows TestType objects in a spinner, using one row layout for both the selected item and the
 * drop-down entries and putting each type's name into a single TextView. Row views are inflated
 * once and reused through a holder stored in the view's tag.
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
import com.peltavio.bean.TestType;

import java.util.List;

public class TestTypeSpinnerAdapter extends ArrayAdapter<TestType> {
    MainActivity mActivity;
    int layoutResID;
    List<TestType> spinnerData;

    public TestTypeSpinnerAdapter(Activity context, int layoutResourceID,
                                  int textViewResourceId, List<TestType> spinnerDataList) {
        super(context, layoutResourceID, textViewResourceId, spinnerDataList);
        // Throws ClassCastException when the activity passed in is not a MainActivity.
        this.mActivity = (MainActivity) context;
        this.layoutResID = layoutResourceID;
        this.spinnerData = spinnerDataList;
    }

    public TestTypeSpinnerAdapter(Activity context, int layoutResourceID,
                                  List<TestType> spinnerDataList) {
        super(context, layoutResourceID, spinnerDataList);
        this.mActivity = (MainActivity) context;
        this.layoutResID = layoutResourceID;
        this.spinnerData = spinnerDataList;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Shared by getView and getDropDownView, so both show identical rows. The constructor's layout
     * must contain screen_search_user_textview, since that id is looked up whatever
     * textViewResourceId was given.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        SpinnerHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = this.mActivity.getLayoutInflater();
            // The parent supplies layout params only; attachToRoot is false because the spinner
            // adds the returned view itself.
            row = inflater.inflate(layoutResID, parent, false);

            holder = new SpinnerHolder();
            holder.className = (TextView) row.findViewById(R.id.screen_search_user_textview);

            row.setTag(holder);

        } else {
            holder = (SpinnerHolder) row.getTag();
        }

        // Reads the caller's list directly, so position must lie within it, from 0 to size minus
        // 1.
        TestType testType = spinnerData.get(position);

        holder.className.setText(testType.getName());

        return row;
    }

    private static class SpinnerHolder {
        TextView className;
    }
}
