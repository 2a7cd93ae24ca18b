package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.vModel.Period;

import java.util.List;

/**
 * Rows of the period picker dialog of the advanced attendance filter: the period's name with a
 * checkbox that shows its selected flag. Taps are handled by the list's item click listener,
 * which flips the flag on the Period objects and then refreshes this adapter.
 */
public class DialogPeriodSelectorAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<Period> mPeriods;

    public DialogPeriodSelectorAdapter(Context context, List<Period> periods) {
        this.mPeriods = periods;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPeriods == null ? 0 : mPeriods.size();
    }

    @Override
    public Object getItem(int position) {
        return mPeriods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_dialog_selector_row, parent, false);
        }
        TextView nameTV = (TextView) convertView.findViewById(R.id.selectorNameTV);
        Period period = mPeriods.get(position);
        if (period != null) {
            nameTV.setText(period.getPeriodName());
            nameTV.setCompoundDrawablesWithIntrinsicBounds(
                    period.getSelected() ? R.drawable.ic_cb_squre_on : R.drawable.ic_cb_squre_off, 0, 0, 0);
        }
        return convertView;
    }
}
