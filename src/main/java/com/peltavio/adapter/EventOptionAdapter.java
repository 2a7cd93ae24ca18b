/*
 * Lists an event's answer options with a green checkmark on the chosen one. The FeedEvent objects
 * belong to the calling dialog and are only read here, so a changed flag shows once the adapter is
 * refreshed.
 */
package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.FeedEvent;

import java.util.List;

/**
 * Answer options of an event ("Going", "Not going" …), the chosen one checked. The dialog that
 * owns the list marks the choice on the FeedEvent objects and refreshes the adapter.
 */
public class EventOptionAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<FeedEvent> mOptions;

    public EventOptionAdapter(Context context, List<FeedEvent> options) {
        mInflater = LayoutInflater.from(context);
        mOptions = options;
    }

    @Override
    public int getCount() {
        // A null option list shows no rows.
        return mOptions == null ? 0 : mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_event_option_row, parent, false);
        }
        TextView optionTV = (TextView) convertView.findViewById(R.id.optionTV);
        FeedEvent option = mOptions.get(position);
        optionTV.setText(option.getOptionName());
        // Setting the drawable in both states keeps a recycled row from showing another option's
        // checkmark.
        optionTV.setCompoundDrawablesWithIntrinsicBounds(
                option.isOptionSelected() ? R.drawable.checkmark_green_on : R.drawable.checkmark_green_off, 0, 0, 0);
        return convertView;
    }
}
