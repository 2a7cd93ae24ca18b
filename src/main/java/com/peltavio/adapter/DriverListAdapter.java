/*
 * Suggests drivers in an autocomplete dropdown by filtering a private full list on the start of
 * each lower-cased name and swapping the matches into the adapter's own list. The Filter runs
 * performFiltering off the UI thread and publishResults on it. updateAdapter replaces both lists
 * when new drivers arrive.
 */
package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist.GetDriversByInstitutionIdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown adapter for the institution's drivers, searched by the start of the driver's name
 * (ignoring case). Picking a suggestion puts the name in the field.
 */
public class DriverListAdapter extends ArrayAdapter<GetDriversByInstitutionIdModel> {

    /** Every driver, searched by the filter; the adapter itself shows the matches. */
    private List<GetDriversByInstitutionIdModel> allDrivers;

    public DriverListAdapter(Context context, List<GetDriversByInstitutionIdModel> drivers) {
        // Both the shown list and the search list are copies, so the filter's clear() never
        // empties the caller's list or the list searched.
        super(context, R.layout.driver_list_item, new ArrayList<GetDriversByInstitutionIdModel>(drivers));
        allDrivers = new ArrayList<GetDriversByInstitutionIdModel>(drivers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.driver_list_item, parent, false);
        }
        TextView driverName = (TextView) convertView.findViewById(R.id.driver_name);
        driverName.setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return driverFilter;
    }

    private final Filter driverFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((GetDriversByInstitutionIdModel) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null or empty constraint gives the prefix "", which every name starts with, so all
            // named drivers are offered. Both sides are lower-cased with the default locale.
            String prefix = constraint == null ? "" : constraint.toString().toLowerCase();
            List<GetDriversByInstitutionIdModel> matches = new ArrayList<GetDriversByInstitutionIdModel>();
            for (GetDriversByInstitutionIdModel driver : allDrivers) {
                if (driver.getName() != null && driver.getName().toLowerCase().startsWith(prefix)) {
                    matches.add(driver);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With notifying switched off, clear() and addAll() do not each redraw; ArrayAdapter's
            // notifyDataSetChanged at the end redraws once and turns notifying back on. Unlike
            // CountryAdapter, an empty match list is published too, so the dropdown empties.
            setNotifyOnChange(false);
            clear();
            addAll((List<GetDriversByInstitutionIdModel>) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Replaces the drivers offered. A null list invalidates the dropdown.
     */
    public void updateAdapter(List<GetDriversByInstitutionIdModel> drivers) {
        // A null list leaves both lists as they were; the observers are only told the data is
        // invalid.
        if (drivers == null) {
            notifyDataSetInvalidated();
            return;
        }
        // allDrivers must be replaced as well, or the next filter pass would still search the old
        // drivers.
        allDrivers = new ArrayList<GetDriversByInstitutionIdModel>(drivers);
        setNotifyOnChange(false);
        clear();
        addAll(drivers);
        notifyDataSetChanged();
    }
}
