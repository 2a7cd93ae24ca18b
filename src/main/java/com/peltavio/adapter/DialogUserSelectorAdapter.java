package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.User;

import java.util.ArrayList;

/**
 * Rows of the receiver picker dialog: each user's name with a checkmark that shows whether the
 * user is selected. Taps are handled by the list's item click listener, which changes the
 * selection on the User objects and then refreshes this adapter.
 */
public class DialogUserSelectorAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private ArrayList<User> mUsers;

    public DialogUserSelectorAdapter(Activity activity, ArrayList<User> users) {
        this.mUsers = users;
        mInflater = LayoutInflater.from(activity.getApplicationContext());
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_user_selector_row, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        User user = mUsers.get(position);
        if (user != null) {
            viewHolder.userNameTV.setText(user.getUserName());
            // Both branches set the drawable so a recycled row never keeps another user's mark.
            viewHolder.userNameTV.setCompoundDrawablesWithIntrinsicBounds(
                    user.isSelected() ? R.drawable.checkmark_green_on : R.drawable.checkmark_green_off, 0, 0, 0);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView userNameTV;

        ViewHolder(View view) {
            userNameTV = (TextView) view.findViewById(R.id.userNameTV);
        }
    }
}
