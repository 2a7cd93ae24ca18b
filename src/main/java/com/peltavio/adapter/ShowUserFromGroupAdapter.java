/*
 * Shows the members of one group as rows with a photo, a coloured name and an indicator, and lets
 * the group's creator remove other members. The constructor fixes the group id, the creator flag
 * and the logged-in user id, and getView uses them to decide per row whether a delete icon
 * appears. Each row's listeners capture the row position at bind time. A delete click sends the
 * removal request on a background thread and, on success, removes that position from userList and
 * refreshes the list on the UI thread, while a profile click opens the chosen member's profile.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.FragmentTags;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Group;
import com.peltavio.bean.User;
import com.peltavio.util.AppUtils;
import com.peltavio.util.StudentFilter;

import java.util.ArrayList;

public class ShowUserFromGroupAdapter extends BaseAdapter {

    /**
     * The list the rows read from, as returned by StudentFilter.filter for the list given to the
     * constructor; successful deletions remove entries from it.
     */
    ArrayList<User> userList;

    private MainActivity mActivity;
    private final LayoutInflater mInflater;
    private String memberDeleteOption = "";
    private String groupID = "";
    private String loggedInUserID = "";

    public ShowUserFromGroupAdapter(Activity mContext, ArrayList<User> userList, Group group) {
        // The cast requires the hosting activity to be a MainActivity, whose loader, alert and
        // navigation methods the listeners call.
        mActivity = (MainActivity) mContext;
        this.userList = StudentFilter.filter(userList);
        mInflater = LayoutInflater.from(mActivity.getApplicationContext());
        // Compared with "yes" in getView to decide whether delete icons may appear at all.
        memberDeleteOption = group.getGroupCreatedByLoggedInUser();
        groupID = group.getGroupID();
        loggedInUserID = MainActivity.getLoggedInUserId();
    }

    @Override
    public int getCount() {
        return userList.size() < 0 ? 1 : userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_show_members_from_current_group_row, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final User user = userList.get(position);

        if (user != null) {
            // An empty photo value loads the default drawable directly; when a URL is given, the
            // same drawable is shown while loading and if loading fails.
            if (AppUtils.stringNotEmpty(user.getUserProfilePhoto())) {
                Picasso.with(mActivity)
                        .load(user.getUserProfilePhoto())
                        .placeholder(R.drawable.user480)
                        .error(R.drawable.user480)
                        .into(holder.profilePicIV);
            } else {
                Picasso.with(mActivity).load(R.drawable.user480).into(holder.profilePicIV);
            }

            holder.profileNameTV.setTextColor(user.getUserNameColor());
            holder.profileNameTV.setText(user.getUserName());
            // For user type "4" the indicator is the designation in parentheses, or blank when
            // there is none; other types show their own indicator text.
            if ("4".equals(user.getUserType())) {
                holder.profileIndicatorTV.setText(AppUtils.stringNotEmpty(user.getDesignation()) ? "(" + user.getDesignation() + ")" : "");
            } else {
                holder.profileIndicatorTV.setText(user.getUserIndicator());
            }

            // The delete icon shows only when the flag is "yes", the member's type is not "3" and
            // the member is not the logged-in user; in every other case it is hidden.
            if ("yes".equals(memberDeleteOption)) {
                if ("3".equals(user.getUserType())) {
                    //Members of user type 3 cannot be removed
                    holder.deleteUserFromGroupIV.setVisibility(View.GONE);
                } else {
                    if (user.getUserID().equals(loggedInUserID)) {
                        //Do not show delete icon for logged in user profile
                        holder.deleteUserFromGroupIV.setVisibility(View.GONE);
                    } else {
                        holder.deleteUserFromGroupIV.setVisibility(View.VISIBLE);
                        // A new listener is bound on each getView call, so the captured position
                        // matches the row currently shown.
                        holder.deleteUserFromGroupIV.setOnClickListener(new OnMemberDeleteListener(position));
                    }
                }
            } else {
                holder.deleteUserFromGroupIV.setVisibility(View.GONE);
            }

            holder.profilePicIV.setOnClickListener(new OnProfileClickListener(position));
            holder.profileNameTV.setOnClickListener(new OnProfileClickListener(position));
            // The photo, the name and the whole row all trigger the same profile action.
            convertView.setOnClickListener(new OnProfileClickListener(position));
        }

        return convertView;
    }

    /**
     * notifyDataSetChanged is posted to the UI thread because refreshAdapter is called from the
     * delete request's background thread.
     */
    private void refreshAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    class OnMemberDeleteListener implements View.OnClickListener {

        final int mPosition;

        public OnMemberDeleteListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Without network access the click does nothing. The request runs on a new thread
            // since it is a blocking network call, and its UI updates go through the activity.
            if (AppUtils.isNetworkAvailable(mActivity.getApplicationContext())) {
                mActivity.showLoaderWithText("Removing member");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String serverReponse;
                        try {
                            // The user is looked up when the thread runs, by the position captured
                            // when the row was bound.
                            String userID = userList.get(mPosition).getUserID();
                            if (AppUtils.stringNotEmpty(groupID) && AppUtils.stringNotEmpty(userID)) {
                                serverReponse = ApiCallLegacy.removeMemberInGroup(groupID, userID);
                                // The loader is dismissed as soon as a response arrives, before
                                // the response is judged.
                                mActivity.cancelLoaderWithText();

                                if (AppUtils.stringNotEmpty(serverReponse)) {
                                    // Bare "500" or "404" response bodies are treated as server
                                    // errors, logged and reported as a failure.
                                    if ("500".equals(serverReponse)) {
                                        System.err.println("SERVER ERROR 500");
                                        mActivity.alertShort("Unable to remove member");
                                    } else if ("404".equals(serverReponse)) {
                                        System.err.println("SERVER ERROR 404");
                                        mActivity.alertShort("Unable to remove member");
                                    } else {
                                        String status = JSONParser.parseSuccessStatus(serverReponse);
                                        // Only a parsed status of "1" counts as success; any other
                                        // status gives the same failure alert as an empty
                                        // response.
                                        if ("1".equals(status)) {
                                            // The removal is posted to the UI thread ahead of
                                            // refreshAdapter's own post, so the list shrinks
                                            // before the redraw; the size check skips the removal
                                            // if the position now lies past the end.
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mPosition < userList.size()) {
                                                        userList.remove(mPosition);
                                                    }
                                                }
                                            });
                                            mActivity.alertShort("Member removed");
                                            refreshAdapter();
                                        } else {
                                            mActivity.alertShort("Unable to remove member");
                                        }
                                    }
                                } else {
                                    mActivity.alertShort("Unable to remove member");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, whether from the lookup, the request or the parsing,
                            // dismisses the loader and reports a connection failure.
                            e.printStackTrace();
                            mActivity.cancelLoaderWithText();
                            mActivity.alertShort("Unable to connect to server");
                        }
                    }
                }).start();
            }
        }
    }

    static class ViewHolder {

        TextView profileNameTV;
        TextView profileIndicatorTV;
        ImageView profilePicIV;
        ImageView deleteUserFromGroupIV;

        public ViewHolder(View convertView) {
            profileNameTV = (TextView) convertView.findViewById(R.id.profileNameTV);
            profileIndicatorTV = (TextView) convertView.findViewById(R.id.profileIndicatorTV);
            profilePicIV = (ImageView) convertView.findViewById(R.id.profilePicIV);
            deleteUserFromGroupIV = (ImageView) convertView.findViewById(R.id.deleteUserFromGroupIV);
        }
    }

    class OnProfileClickListener implements View.OnClickListener {

        int mPosition;

        public OnProfileClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            String userID = userList.get(mPosition).getUserID();
            // The logged-in user's own entry switches to their own profile screen instead of
            // opening a profile. An empty id opens nothing.
            if (userID.equals(loggedInUserID)) {
                mActivity.selectFragmentScreen(FragmentTags.PROFILE_SCREEN_FRAGMENT);
            } else if (AppUtils.stringNotEmpty(userID)) {
                mActivity.showUserProfile(userID);
            }
        }
    }

}
