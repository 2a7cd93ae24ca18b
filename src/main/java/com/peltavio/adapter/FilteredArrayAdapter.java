package com.peltavio.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter for autocomplete fields whose filter keeps the objects that the subclass's
 * keepObject accepts for the typed text. The objects handed in are never changed: the adapter
 * shows a copy that the filter clears and refills from them.
 */
public abstract class FilteredArrayAdapter<T> extends ArrayAdapter<T> {

    private final List<T> originalObjects;
    private Filter filter;

    public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, new ArrayList<T>(objects));
        this.originalObjects = new ArrayList<T>(objects);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new AppFilter();
        }
        return filter;
    }

    /**
     * Whether obj is offered for the typed text mask (never null; empty when nothing is typed).
     */
    protected abstract boolean keepObject(T obj, String mask);

    private class AppFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            FilterResults results = new FilterResults();
            String mask = chars == null ? "" : chars.toString();
            ArrayList<T> kept = new ArrayList<T>();
            for (T object : originalObjects) {
                if (keepObject(object, mask)) {
                    kept.add(object);
                }
            }
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            setNotifyOnChange(false);
            clear();
            addAll((List<T>) results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
