package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.Group;

import java.util.ArrayList;

/**
 * Rows of the diary picker of the post screen: each diary's name with a checkmark showing whether
 * it is selected. The adapter shares the Group objects of its caller, whose item click listener
 * flips Group.isSelected and then refreshes this adapter.
 */
public class DialogGroupSelectorAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private ArrayList<Group> mGroups;

    public DialogGroupSelectorAdapter(Context context, ArrayList<Group> groups) {
        mInflater = LayoutInflater.from(context);
        mGroups = groups;
    }

    /**
     * Shows a new list, e.g. the groups after the profile was fetched again.
     */
    public void refreshAdapter(ArrayList<Group> groups) {
        mGroups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_group_selector_row, parent, false);
        }
        TextView nameTV = (TextView) convertView.findViewById(R.id.groupNameTV);
        Group group = mGroups.get(position);
        if (group != null) {
            nameTV.setText(group.getGroupName());
            // Both states set the drawable, so a recycled row never keeps another diary's mark.
            nameTV.setCompoundDrawablesWithIntrinsicBounds(
                    group.isSelected() ? R.drawable.ic_cb_squre_on : R.drawable.ic_cb_squre_off, 0, 0, 0);
        }
        return convertView;
    }
}
