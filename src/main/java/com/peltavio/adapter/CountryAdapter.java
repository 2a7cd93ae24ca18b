package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.Country;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Autocomplete adapter for countries, like StateAdapter: names are matched by a case-insensitive
 * prefix against a full copy of the list, and picking one puts its name in the field.
 */
public class CountryAdapter extends ArrayAdapter<Country> {

    private final ArrayList<Country> itemsAll;
    private final int mResource;
    private final LayoutInflater mInflater;

    /**
     * The list handed in is the one the filter clears and refills; the copy keeps every country.
     */
    public CountryAdapter(Context context, int viewResourceId, ArrayList<Country> items) {
        super(context, viewResourceId, items);
        this.mResource = viewResourceId;
        this.itemsAll = new ArrayList<Country>(items);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(mResource, parent, false);
        }
        Country country = getItem(position);
        if (country != null) {
            ((TextView) v.findViewById(R.id.screen_search_user_textview)).setText(country.getCountryName());
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private final Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Country) resultValue).getCountryName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint gives results without values, which keep the list as it is.
            if (constraint != null) {
                String prefix = constraint.toString().toLowerCase(Locale.getDefault());
                ArrayList<Country> suggestions = new ArrayList<Country>();
                for (Country item : itemsAll) {
                    if (item.getCountryName() != null
                            && item.getCountryName().toLowerCase(Locale.getDefault()).startsWith(prefix)) {
                        suggestions.add(item);
                    }
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Country> filteredList = (ArrayList<Country>) results.values;
            // As in StateAdapter, no match keeps the previous suggestions shown.
            if (filteredList != null && filteredList.size() > 0) {
                setNotifyOnChange(false);
                clear();
                addAll(filteredList);
                notifyDataSetChanged();
            }
        }
    };
}
