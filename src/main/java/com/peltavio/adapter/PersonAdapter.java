/*
 * Supplies suggestion rows for a name auto-complete field, showing avatar, user name, class,
 * section, an associated child or parent name, and a designation footer. items is the list the
 * ArrayAdapter displays and mutates, while itemsAll is a copy taken at construction that the
 * filter always searches. Because of that copy, narrowing the shown list never shrinks the search
 * set. nameFilter matches user names by case-insensitive prefix, and publishResults refills the
 * shown list only when there is at least one match.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.bean.User;
import com.peltavio.customview.CircularImageView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * Name: PersonAdapter.java
 * Description: This is a Custom Adapter to Show the list of names which suggests as the user types names characters.
 */
@SuppressLint("DefaultLocale")
public class PersonAdapter extends ArrayAdapter<User> {

    private Context mContext;
    /**
     * items is the same list passed to the super constructor and is what clear and add change;
     * itemsAll is a shallow clone, so it shares the User objects but not the list; suggestions is
     * rebuilt on each filter pass.
     */
    private List<User> items, itemsAll, suggestions;
    private final LayoutInflater mInflater;

    public PersonAdapter(Context context, int viewResourceId, ArrayList<User> items) {
        super(context, viewResourceId, items);
        this.mContext = context;
        this.items = items;
        this.itemsAll = (ArrayList<User>) items.clone();
        this.suggestions = new ArrayList<User>();

        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public Filter getFilter() {
        // The auto-complete view filters through nameFilter instead of ArrayAdapter's default
        // filter.
        return nameFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.peltavio_search_user_pop_up_row, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        User person = items.get(position);

        if (person != null) {
            // Forces a 200 by 200 pixel avatar on every bind.
            LinearLayout.LayoutParams profilePicParams = new LinearLayout.LayoutParams(200, 200);
            viewHolder.profileAvatarIV.setLayoutParams(profilePicParams);
            viewHolder.parentLayout.setPadding(0, 0, 0, 0);

            viewHolder.profileAvatarIV.setBorderWidth(0);
            if (AppUtils.stringNotEmpty(person.getUserProfilePhoto())) {
                Picasso.with(getContext()).load(person.getUserProfilePhoto())
                        .placeholder(R.drawable.profile_place_holder)
                        .error(R.drawable.profile_place_holder)
                        .into(viewHolder.profileAvatarIV);
            } else {
                Picasso.with(getContext()).load(R.drawable.profile_place_holder)
                        .error(R.drawable.profile_place_holder)
                        .into(viewHolder.profileAvatarIV);
            }

            viewHolder.profileNameTV.setText(person.getUserName());

            if (AppUtils.stringNotEmpty(person.getClassName())) {
                viewHolder.classNameTV.setText("Class: " + person.getClassName());
            } else {
                viewHolder.classNameTV.setText("Class: N/A");
            }

            // Reset to visible first because a recycled row may have been hidden by an earlier
            // person with neither child nor parent name.
            viewHolder.associatedNameTV.setVisibility(View.VISIBLE);
            if (AppUtils.stringNotEmpty(person.getSectionName())) {
                viewHolder.sectionNameTv.setText("Section: " + person.getSectionName());
            } else {
                viewHolder.sectionNameTv.setText("Section: N/A");
            }
            // A child name takes precedence over a parent name; with neither, the line is hidden.
            if (AppUtils.stringNotEmpty(person.getChildName())) {
                viewHolder.associatedNameTV.setText("Child Name: " + person.getChildName());
            } else if (AppUtils.stringNotEmpty(person.getParentName())) {
                viewHolder.associatedNameTV.setText("Parent Name: " + person.getParentName());
            } else {
                viewHolder.associatedNameTV.setVisibility(View.GONE);
            }
            // The text is set even when the designation is empty, but the footer is then hidden,
            // so that text is never shown.
            viewHolder.profileTypeFooterTV.setText("(" + person.getDesignation() + ")");
            if (AppUtils.stringNotEmpty(person.getDesignation())) {
                viewHolder.profileTypeFooterTV.setVisibility(View.VISIBLE);
            } else {
                viewHolder.profileTypeFooterTV.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // The text placed into the field for a chosen suggestion comes from getName, while
            // matching below uses getUserName.
            return ((User) resultValue).getName();
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            // A null constraint yields results with null values, which publishResults ignores,
            // leaving the current rows in place.
            if (constraint != null) {
                {

                    // A new suggestions list is built on every pass, and that object is handed to
                    // publishResults.
                    suggestions = new ArrayList<User>();
                    for (User person : itemsAll) {
                        // Prefix match after lower-casing both sides: typing "ab" matches user
                        // names "Abc" and "ABD" but not "cab".
                        if (person.getUserName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(person);
                        }
                    }

                    filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                }
            } else {
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override

        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            @SuppressWarnings("unchecked")

            ArrayList<User> filteredList = (ArrayList<User>) results.values;
            // Zero matches leave the previously shown suggestions unchanged.
            if (filteredList != null && filteredList.size() > 0) {
                // clear and add act on the adapter's backing list, items, never on itemsAll.
                clear();

                try {

                    for (Iterator<User> UserIterator = filteredList.iterator(); UserIterator.hasNext(); ) {
                        User c = UserIterator.next();
                        Log.v("Filtered Person Name", c.getUserName());
                        add(c);
                    }

                } catch (ConcurrentModificationException e) {
                    // If the exception occurs, the rows added so far stay, and
                    // notifyDataSetChanged still runs below.
                    Log.e("ConcurrentModification", "Occures During Filteration");
                }
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Holds the row's text views, avatar and outer layout, looked up once per inflated row.
     */
    private static class ViewHolder {
        TextView profileNameTV, classNameTV, associatedNameTV, sectionNameTv;
        TextView profileTypeFooterTV;
        CircularImageView profileAvatarIV;
        LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            profileNameTV = (TextView) itemView.findViewById(R.id.profileNameTV);
            classNameTV = (TextView) itemView.findViewById(R.id.className);
            associatedNameTV = (TextView) itemView.findViewById(R.id.associatedName);
            sectionNameTv = (TextView) itemView.findViewById(R.id.sectionName);
            profileTypeFooterTV = (TextView) itemView.findViewById(R.id.profileTypeFooterTV);
            profileAvatarIV = (CircularImageView) itemView.findViewById(R.id.profile_avatar);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_layout);
        }
    }
}
