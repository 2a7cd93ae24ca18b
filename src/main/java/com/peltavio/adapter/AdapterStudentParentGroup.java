/*
 * Shows a list of groups, one row per Group, with the group name and a members icon, and sends
 * taps to the hosting MainActivity. A row tap first pops the feed-by-group fragment if it is on
 * top of the back stack, then calls the optional ListItemClickListener, then asks the activity to
 * show that group's feed. The members icon asks the activity for the group's members. When sorting
 * is enabled the icon is hidden and gets no listener. setData swaps the list but does not notify
 * the list view.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.Group;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class AdapterStudentParentGroup extends BaseAdapter{
    private MainActivity mActivity;
    ArrayList<Group> groupList;

    private final LayoutInflater mInflater;

    private ListItemClickListener listener;
    private boolean sortingEnabled;

    public AdapterStudentParentGroup(Activity activity, ArrayList<Group> groupListss) {
        // The activity is cast to MainActivity, so passing any other Activity fails here with a
        // ClassCastException.
        mActivity = (MainActivity) activity;
        groupList = groupListss;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
    }

    /**
     * Same as the two-argument constructor but also sets sortingEnabled; the other constructor
     * leaves it false.
     */
    public AdapterStudentParentGroup(Activity activity, ArrayList<Group> groupListss, boolean sortingEnabled) {
        mActivity = (MainActivity) activity;
        groupList = groupListss;
        this.sortingEnabled = sortingEnabled;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return groupList.size() < 0 ? 1 : groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only the reference is replaced; the list redraws with the new data only after
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<Group> data){
        groupList = data;
    }

    /**
     * The top entry of the back stack is at index count - 1. A fragment is removed through the
     * activity only when that entry's name is the feed-by-group tag, so an open group feed is
     * closed before onClick shows the next one.
     */
    private void removeFeedByGroupFrag(){
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        String fragNAme = fragmentManager.getBackStackEntryAt(count - 1).getName();
        if ("VIEW_FEED_BY_GROUP_FRAGMENT".equals(fragNAme)){
            mActivity.removeFragment();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        ViewHolder viewHolder=null;
        // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
        // stored in the view's tag is reused, which avoids repeated findViewById calls.
        if(view==null){
            view=mInflater.inflate(R.layout.group_listing_row_for_student_and_parent, null,false);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        Group group = groupList.get(position);
        viewHolder.groupNameTV.setText(group.getGroupName());
        // Outside sorting mode a fresh listener bound to this position replaces any listener left
        // on the icon from the row's previous position.
        if (sortingEnabled) {
            viewHolder.viewMembersIV.setVisibility(View.GONE);
        } else {
            viewHolder.viewMembersIV.setOnClickListener(new OnViewMemberClickListener(position));
        }
        view.setOnClickListener(new OnGroupDetailsClickListener(position));
        return view;
    }

    public void setListItemClickListener(ListItemClickListener listener)
    {
        this.listener = listener;
    }

    public interface ListItemClickListener extends com.peltavio.bean.ListItemClickListener {

    }

    static class ViewHolder {
        ImageView groupImage;
        TextView groupNameTV;
        ImageView viewMembersIV;

        public ViewHolder(View view) {
            groupImage = (ImageView) view.findViewById(R.id.groupImage);
            groupNameTV = (TextView) view.findViewById(R.id.groupNameTV);
            viewMembersIV = (ImageView) view.findViewById(R.id.viewMembersIV);
        }
    }

    /**
     * Keeps the position captured when the row was bound and looks the group up again at click
     * time.
     */
    class OnGroupDetailsClickListener implements View.OnClickListener {

        int mPosition;

        public OnGroupDetailsClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // The order is: close an open group feed, notify the listener, then open the tapped
            // group's feed.
            removeFeedByGroupFrag();
            if(listener != null)
                listener.onItemClick();
            Group group = groupList.get(mPosition);
            if(group != null) {
                System.out.println("Selected Group ID:- " + group.getGroupID());
                // Only groups with a non-empty id are opened; a null group or an empty id does
                // nothing beyond the log line.
                if (AppUtils.stringNotEmpty(group.getGroupID())) {
                    mActivity.viewFeedByGroup(group);
                }
            }
        }
    }

    /**
     * Works like the row listener but opens the group's member list and does not touch the back
     * stack or the listener.
     */
    class OnViewMemberClickListener implements View.OnClickListener {

        int mPosition;

        public OnViewMemberClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Group group = groupList.get(mPosition);
            if (group != null) {
                System.out.println("Selected Group ID:- " + group.getGroupID());
                if (AppUtils.stringNotEmpty(group.getGroupID())) {
                    mActivity.viewMembersFromGroup(group);
                }
            }
        }
    }
}
