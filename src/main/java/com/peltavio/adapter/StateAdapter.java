/*
 * Supplies state names to a filterable view, narrowing them by prefix as the user types. items is
 * the list shown and changed by filtering, while itemsAll is a shallow copy of the starting list
 * that every filter pass searches. The filter's background step builds matching suggestions from
 * itemsAll, and its publish step replaces the shown items with them.
 */
package com.peltavio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.State;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

@SuppressLint("DefaultLocale")
public class StateAdapter extends ArrayAdapter<State> {

    private ArrayList<State> items;
    private ArrayList<State> itemsAll;
    private Context mContext;
    private final LayoutInflater mInflater;

    public StateAdapter(Context context, int viewResourceId, ArrayList<State> items) {
        super(context, viewResourceId, items);
        this.mContext = context;
        // This is the same list given to the super constructor, which ArrayAdapter uses as its
        // backing data, so clear() and add() in publishResults change what items holds.
        this.items = items;
        // The copy is taken before any filtering, so later matching always searches the full set
        // even after the shown list has been narrowed.
        itemsAll = (ArrayList<State>) items.clone();

        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            v = mInflater.inflate(R.layout.screen_search_user_spinner_item, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        State state = items.get(position);
        if (state != null) {
            holder.tvDisplayName.setText(state.getStateName());
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Returns the state name, so selecting a suggestion puts the name, not the object's
            // string form, into the text field.
            return ((State) resultValue).getStateName();
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = null;
            // Matching is a case-insensitive prefix test using the default locale. A null
            // constraint gives empty results with null values. A new suggestions list is built
            // for each call.
            if (constraint != null) {
                ArrayList<State> suggestions = new ArrayList<State>();
                for (State item : itemsAll) {
                    if (item.getStateName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<State> filteredList = (ArrayList<State>) results.values;
            // Null or empty results leave the shown list as it was; only a non-empty match list
            // replaces it. Example: typing "ne" against names starting "Ne" and "Ma" shows only
            // the "Ne" entries, while typing "zz" keeps whatever list was shown before.
            if (filteredList != null && filteredList.size() > 0) {
                clear();
                try {
                    for (State filterItem : filteredList) {
                        add(filterItem);
                    }
                } catch (ConcurrentModificationException e) {
                    Log.e("ConcurrentModificationException", "Occures During Filteration");
                }
                notifyDataSetChanged();
            }
        }
    };

    private static class ViewHolder {

        TextView tvDisplayName;

        public ViewHolder(View convertView) {
            tvDisplayName = (TextView) convertView.findViewById(R.id.screen_search_user_textview);
        }
    }
}
