/*
 * Shows Category objects in a spinner, drawing both the closed spinner and each drop-down entry
 * with the same row layout and writing each category's name into one TextView. Row views are
 * inflated once and reused through a holder kept in the view's tag.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.Category;

import java.util.List;

public class Peltavio_CategorySpinnerAdapter extends ArrayAdapter<Category> {
	
	MainActivity mActivity;
	int layoutResID;
	List<Category> spinnerData;

	public Peltavio_CategorySpinnerAdapter(Activity context,
			int layoutResourceID, int textViewResourceId,
			List<Category> spinnerDataList) {
		super(context, layoutResourceID, textViewResourceId,
				spinnerDataList);
		// Throws ClassCastException for any activity that is not a MainActivity.
		this.mActivity = (MainActivity) context;
		this.layoutResID = layoutResourceID;
		this.spinnerData = spinnerDataList;
	}

	public Peltavio_CategorySpinnerAdapter(Activity context, int layoutResourceID,
			List<Category> spinnerDataList) {
		super(context, layoutResourceID, spinnerDataList);
		this.mActivity = (MainActivity) context;
		this.layoutResID = layoutResourceID;
		this.spinnerData = spinnerDataList;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Serves both getView and getDropDownView. The layout given to the constructor must contain
	 * screen_search_user_textview, because that id, not textViewResourceId, is the one filled
	 * here.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		SpinnerHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = this.mActivity.getLayoutInflater();
			// Inflated against the parent so its layout params apply, but not attached, since the
			// spinner adds the returned view itself.
			row = inflater.inflate(layoutResID, parent, false);

			holder = new SpinnerHolder();
			holder.className = (TextView) row
					.findViewById(R.id.screen_search_user_textview);

			row.setTag(holder);

		} else {
			holder = (SpinnerHolder) row.getTag();
		}

		Category c = spinnerData.get(position);

		holder.className.setText(c.getCategory());

		return row;
	}

	private static class SpinnerHolder {
		TextView className;
	}
}
