/*
 * Feeds a list of Section objects to a spinner. The closed selection and each drop-down row both
 * go through getCustomView, so both show the section name in the same layout, and rows are
 * recycled through a holder stored in the row's tag.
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
import com.peltavio.bean.Section;

import java.util.List;

public class Peltavio_SectionSpinnerAdapter extends ArrayAdapter<Section> {

	private static class SpinnerHolder {
		TextView sectionName;
	}

	MainActivity mActivity;

	int layoutResID;

	List<Section> spinnerData;

	/**
	 * The context must be a MainActivity because it is cast. getCustomView always finds the row
	 * text by one fixed view id, so the textViewResourceId passed here does not choose it.
	 */
	public Peltavio_SectionSpinnerAdapter(Activity context, int layoutResource,
			int textViewResourceId, List<Section> objects) {
		super(context, layoutResource, textViewResourceId, objects);
		this.mActivity = (MainActivity) context;
		layoutResID = layoutResource;
		this.spinnerData = objects;
	}

	public Peltavio_SectionSpinnerAdapter(Activity context, int layoutResource,
			List<Section> objects) {
		super(context, layoutResource, objects);
		this.mActivity = (MainActivity) context;
		layoutResID = layoutResource;
		this.spinnerData = objects;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int pos , View cnvtView , ViewGroup prnt){
		return getCustomView(pos, cnvtView, prnt);
	}

	
	public View getCustomView(int position, View convertView,
			ViewGroup parent) {

		SpinnerHolder spnrHolder = null;
		View row = convertView;

		// A new row is inflated against the parent without being attached, and its TextView is
		// cached in the tag. A recycled row reuses that tag, so convertView must come from this
		// adapter.
		if (row == null) {

			LayoutInflater inflater = mActivity.getLayoutInflater();
			row = inflater.inflate(layoutResID, parent, false);
			spnrHolder = new SpinnerHolder();
			spnrHolder.sectionName = (TextView) row
					.findViewById(R.id.screen_search_user_textview);
			row.setTag(spnrHolder);

		} else {

			spnrHolder = (SpinnerHolder) row.getTag();
		}

		Section vs = spinnerData.get(position);
		spnrHolder.sectionName.setText(vs.getSectionName());

		return row;

	}

}
