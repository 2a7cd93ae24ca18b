package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.Class;

import java.util.List;

/**
 * Rows of the class picker dialog of the advanced attendance filter: "class section" with a
 * checkbox that shows the class's selected flag. Taps are handled by the list's item click
 * listener, which flips the flag on the Class objects and then refreshes this adapter.
 */
public class DialogClassSelectorAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<Class> mClasses;

    public DialogClassSelectorAdapter(Context context, List<Class> classes) {
        this.mClasses = classes;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mClasses == null ? 0 : mClasses.size();
    }

    @Override
    public Object getItem(int position) {
        return mClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_dialog_selector_row, parent, false);
        }
        TextView nameTV = (TextView) convertView.findViewById(R.id.selectorNameTV);
        Class c = mClasses.get(position);
        if (c != null) {
            String section = c.getSectionName() == null ? "" : " " + c.getSectionName();
            nameTV.setText(c.getClassName() + section);
            // Both branches set the box, so a recycled row never keeps another class's mark.
            nameTV.setCompoundDrawablesWithIntrinsicBounds(
                    c.isSelected() ? R.drawable.ic_cb_squre_on : R.drawable.ic_cb_squre_off, 0, 0, 0);
        }
        return convertView;
    }
}
