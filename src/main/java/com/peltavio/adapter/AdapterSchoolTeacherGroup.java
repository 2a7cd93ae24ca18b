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

/**
 * List of groups for the school and its teachers (user types 3, 4 and 7). Tapping a row opens that
 * group's feed, the members icon opens its members, and the edit icon, shown only on the groups
 * the logged-in user created, opens the group's name and description for editing.
 */
public class AdapterSchoolTeacherGroup extends BaseAdapter {

    private MainActivity mActivity;
    private ArrayList<Group> groupList;

    private final LayoutInflater mInflater;

    /**
     * The activity must be a MainActivity, or the cast fails.
     */
    public AdapterSchoolTeacherGroup(Activity activity, ArrayList<Group> groupListss) {
        mActivity = (MainActivity) activity;
        groupList = groupListss;
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return groupList == null ? 0 : groupList.size();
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
     * Swaps in the given list (Diary_Listing passes its own list after an edit) and redraws the
     * rows, on the UI thread: the edit screen calls this from its request's worker thread.
     */
    public void refreshGroups(final ArrayList<Group> groups) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupList = groups;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Pops the group feed when it is the top back stack entry, so that opening another group does
     * not stack one feed on another.
     */
    private void removeFeedByGroupFrag() {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            String fragNAme = fragmentManager.getBackStackEntryAt(count - 1).getName();
            if ("VIEW_FEED_BY_GROUP_FRAGMENT".equals(fragNAme)) {
                mActivity.removeFragment();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.group_listing_row_for_school_and_teacher, null, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Group group = groupList.get(position);
        viewHolder.groupNameTV.setText(group.getGroupName());
        if (AppUtils.stringNotEmpty(group.getGroupDescripction())) {
            viewHolder.groupDescTV.setVisibility(View.VISIBLE);
            viewHolder.groupDescTV.setText(group.getGroupDescripction());
        } else {
            viewHolder.groupDescTV.setVisibility(View.GONE);
        }
        // Only the creator of a group may change it; recycled rows are reset either way.
        if (isCreatedByLoggedInUser(group)) {
            viewHolder.editGroupIV.setVisibility(View.VISIBLE);
            viewHolder.editGroupIV.setOnClickListener(new OnEditGroupClickListener(position));
        } else {
            viewHolder.editGroupIV.setVisibility(View.GONE);
            viewHolder.editGroupIV.setOnClickListener(null);
        }
        viewHolder.viewMembersIV.setOnClickListener(new OnViewMemberClickListener(position));
        view.setOnClickListener(new OnGroupDetailsClickListener(position));
        return view;
    }

    /**
     * The group listing sends "yes" for the groups the requesting user created.
     */
    static boolean isCreatedByLoggedInUser(Group group) {
        return "yes".equalsIgnoreCase(group.getGroupCreatedByLoggedInUser());
    }

    static class ViewHolder {
        ImageView groupImage;
        TextView groupNameTV;
        TextView groupDescTV;
        ImageView editGroupIV;
        ImageView viewMembersIV;

        public ViewHolder(View view) {
            groupImage = (ImageView) view.findViewById(R.id.groupImage);
            groupNameTV = (TextView) view.findViewById(R.id.groupNameTV);
            groupDescTV = (TextView) view.findViewById(R.id.groupDescTV);
            editGroupIV = (ImageView) view.findViewById(R.id.editGroupIV);
            viewMembersIV = (ImageView) view.findViewById(R.id.viewMembersIV);
        }
    }

    class OnGroupDetailsClickListener implements View.OnClickListener {

        int mPosition;

        public OnGroupDetailsClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            removeFeedByGroupFrag();
            Group group = groupList.get(mPosition);
            // A group with an empty ID is not opened.
            if (group != null && AppUtils.stringNotEmpty(group.getGroupID())) {
                mActivity.viewFeedByGroup(group);
            }
        }
    }

    class OnViewMemberClickListener implements View.OnClickListener {

        int mPosition;

        public OnViewMemberClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Group group = groupList.get(mPosition);
            if (group != null && AppUtils.stringNotEmpty(group.getGroupID())) {
                mActivity.viewMembersFromGroup(group);
            }
        }
    }

    class OnEditGroupClickListener implements View.OnClickListener {

        int mPosition;

        public OnEditGroupClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Group group = groupList.get(mPosition);
            // DiaryCreate_Step_One edits the group it is given and, once saved, hands the new name
            // and description back to Diary_Listing.updateGroup.
            if (group != null && AppUtils.stringNotEmpty(group.getGroupID())) {
                mActivity.showCreateGroupFragment(group);
            }
        }
    }
}
