/*
 * Turns a list of bus-tracking groups into list rows, reusing recycled row views through a
 * ViewHolder kept in each view's tag. getView reads each Group through getItem and sets three
 * things: a role letter on a background chosen by role, the group name, and a trip-status text and
 * colour. updateAdapter swaps the list reference and then tells the attached list either to redraw
 * or to drop its rows.
 */
package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.vModel.Group;

import java.util.List;

/**
 * Rows of the bus-tracking group list: the person's role in the group as a letter, the group name,
 * and whether a trip is running.
 */
public class GroupsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final, so updateAdapter can replace it. It may be null, and getCount then reports zero
     * rows.
     */
    private List<Group> groupList;

    public GroupsAdapter(Context context, List<Group> groupList) {
        this.context = context;
        this.groupList = groupList;
    }

    @Override
    public int getCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public Group getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent is passed with attachToRoot false, so the row gets the parent's layout
            // params while the list view does the attaching.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bus_group, parent, false);
            holder = new ViewHolder();
            holder.tvGroupIcon = (TextView) convertView.findViewById(R.id.tv_bus_group_icon);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_bus_group_name);
            holder.tvTripStatus = (TextView) convertView.findViewById(R.id.tv_bus_group_trip_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Group group = getItem(position);
        String personType = group.getPersonType() == null ? "" : group.getPersonType();
        // Only the first character of the role is shown, so "Driver" gives "D". A null or empty
        // role shows no letter.
        holder.tvGroupIcon.setText(personType.isEmpty() ? "" : personType.substring(0, 1));
        // Matching is exact and case-sensitive. Any role other than "Admin" or "Driver", including
        // an empty one, gets the parent icon.
        if (personType.equals("Admin")) {
            holder.tvGroupIcon.setBackgroundResource(R.drawable.ic_admin);
        } else if (personType.equals("Driver")) {
            holder.tvGroupIcon.setBackgroundResource(R.drawable.ic_driver);
        } else {
            holder.tvGroupIcon.setBackgroundResource(R.drawable.ic_parent);
        }
        holder.tvGroupName.setText(group.getGroupName());
        // The same trip-status flag picks both the text here and the colour on the next line, so
        // the two always match.
        holder.tvTripStatus.setText(context.getString(group.getTripStatus() ? R.string.bus_trip_running : R.string.bus_no_trip));
        holder.tvTripStatus.setTextColor(context.getResources().getColor(group.getTripStatus() ? R.color.deep_green : R.color.app_gray1));
        return convertView;
    }

    /**
     * A null list invalidates the rows; any other list is shown.
     */
    public void updateAdapter(List<Group> groupList) {
        this.groupList = groupList;
        if (groupList != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    static class ViewHolder {
        TextView tvGroupIcon;
        TextView tvGroupName;
        TextView tvTripStatus;
    }
}
