/*
 * Shows each privilege of a user as one list row: a feature name plus four status texts for add,
 * edit, delete and view. getView recycles rows through a ViewHolder kept in the row's tag, and the
 * row count follows the privilege list given at construction.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.Privilege;

import java.util.ArrayList;

/**
 * This custom Adapter is used for showing each user privilege in user privileges screen.
 */
public class Peltavio_User_Privilege_Adapter extends BaseAdapter {

	/**
	 * Row data. A null or empty list reports no rows in getCount.
	 */
	private ArrayList<com.peltavio.bean.Privilege> mPrivileges;
	private final MainActivity mActivity;
	private LayoutInflater mInflater;

	/**
	 * Looks up all nine TextViews of a row once, so recycled rows skip the findViewById calls.
	 */
	static class ViewHolder {
		TextView permissionName, addTV, addStatus, editTV, editStatus, deleteTV, deleteStatus, viewTV,
				viewStatus;

		public ViewHolder(View view) {
			permissionName = (TextView) view.findViewById(R.id.permissionName);
			addTV = (TextView) view.findViewById(R.id.addTV);
			addStatus = (TextView) view.findViewById(R.id.addStatus);
			editTV = (TextView) view.findViewById(R.id.editTV);
			editStatus = (TextView) view.findViewById(R.id.editStatus);
			deleteTV = (TextView) view.findViewById(R.id.deleteTV);
			deleteStatus = (TextView) view.findViewById(R.id.deleteStatus);
			viewTV = (TextView) view.findViewById(R.id.viewTV);
			viewStatus = (TextView) view.findViewById(R.id.viewStatus);
		}
	}

	/**
	 * The context must be a MainActivity, since it is cast. The list is held by reference, not
	 * copied, so later changes to it show up in getCount and getView.
	 */
	public Peltavio_User_Privilege_Adapter(Activity context, ArrayList<com.peltavio.bean.Privilege> privileges) {
		this.mPrivileges = privileges;
		this.mActivity = (MainActivity) context;
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		// A null list or an empty list both give a count of 0.
		return mPrivileges != null ? mPrivileges.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPrivileges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			// The row is inflated with no parent, so it is not attached here; the list view adds
			// it after getView returns.
			convertView = mInflater.inflate(R.layout.peltavio_view_app_permission_row, null, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the feature name and the four status texts are filled for each position; the four
		// label TextViews keep the text from the layout.
		viewHolder.permissionName.setText(mPrivileges.get(position).getFeatureName());
		viewHolder.addStatus.setText(mPrivileges.get(position).getIsAdd());
		viewHolder.editStatus.setText(mPrivileges.get(position).getIsEdit());
		viewHolder.deleteStatus.setText(mPrivileges.get(position).getIsDelete());
		viewHolder.viewStatus.setText(mPrivileges.get(position).getIsView());
		

		return convertView;
	}

}
