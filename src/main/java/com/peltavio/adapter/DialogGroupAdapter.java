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
 * Read-only rows of diary names, for the dialogs that show which diaries a post went to or which
 * diaries a user belongs to. Taps are left to the list's own item click listener.
 */
public class DialogGroupAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final ArrayList<Group> mGroups;

    public DialogGroupAdapter(Context context, ArrayList<Group> groups) {
        mInflater = LayoutInflater.from(context);
        mGroups = groups;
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
            convertView = mInflater.inflate(R.layout.peltavio_dialog_group_row, parent, false);
        }
        Group group = mGroups.get(position);
        ((TextView) convertView.findViewById(R.id.groupNameTV)).setText(group == null ? "" : group.getGroupName());
        return convertView;
    }
}
