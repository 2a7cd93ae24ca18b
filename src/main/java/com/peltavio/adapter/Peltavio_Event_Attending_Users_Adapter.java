package com.peltavio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.User;
import com.peltavio.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of people: the attendees of an event, and also the voters of a poll and the people who
 * liked a post. Each row shows the photo, the name in the colour of the user type, and the
 * designation (teachers) or the type label.
 */
public class Peltavio_Event_Attending_Users_Adapter extends BaseAdapter {

    private final MainActivity mActivity;
    private final LayoutInflater mInflater;
    private final List<User> mUsers;

    public Peltavio_Event_Attending_Users_Adapter(MainActivity activity, List<User> users) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mUsers = users;
    }

    @Override
    public int getCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_feed_user_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = mUsers.get(position);
        if (AppUtils.stringNotEmpty(user.getUserProfilePhoto())) {
            Picasso.with(mActivity).load(user.getUserProfilePhoto())
                    .placeholder(R.drawable.profile_place_holder)
                    .error(R.drawable.profile_place_holder)
                    .into(holder.userPicIV);
        } else {
            // Loaded through Picasso too, so a pending load for a recycled row cannot land here.
            Picasso.with(mActivity).load(R.drawable.profile_place_holder).into(holder.userPicIV);
        }
        // getName is the display name; some lists carry the login name in getUserName.
        holder.userNameTV.setText(AppUtils.stringNotEmpty(user.getName()) ? user.getName() : user.getUserName());
        // A type outside 3..7 leaves the colour 0 (transparent), so the default text colour is kept.
        holder.userNameTV.setTextColor(user.getUserNameColor() != 0 ? user.getUserNameColor()
                : mActivity.getResources().getColor(R.color.black1));
        if ("4".equals(user.getUserType()) && AppUtils.stringNotEmpty(user.getDesignation())) {
            holder.userIndicatorTV.setText("(" + user.getDesignation() + ")");
        } else {
            holder.userIndicatorTV.setText(user.getUserIndicator());
        }
        return convertView;
    }

    static class ViewHolder {
        final ImageView userPicIV;
        final TextView userNameTV;
        final TextView userIndicatorTV;

        ViewHolder(View view) {
            userPicIV = (ImageView) view.findViewById(R.id.userPicIV);
            userNameTV = (TextView) view.findViewById(R.id.userNameTV);
            userIndicatorTV = (TextView) view.findViewById(R.id.userIndicatorTV);
        }
    }
}
