package com.peltavio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.peltavio.vModel.ConsolidatedOpenTrip;

import java.util.List;

/**
 * The running trips of the consolidated admin map as a choice list: one checkable row per trip,
 * named by its group.
 */
public class OpenTripsAdapter extends BaseAdapter {

    private final List<ConsolidatedOpenTrip> tripList;

    public OpenTripsAdapter(List<ConsolidatedOpenTrip> tripList) {
        this.tripList = tripList;
    }

    @Override
    public int getCount() {
        return tripList == null ? 0 : tripList.size();
    }

    @Override
    public ConsolidatedOpenTrip getItem(int position) {
        return tripList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        ((CheckedTextView) convertView).setText(getItem(position).getGroupName());
        return convertView;
    }
}
