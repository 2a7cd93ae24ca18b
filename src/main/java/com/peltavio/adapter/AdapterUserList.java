/*
 * Lists users for a search screen and filters the rows by name as the user types. Each row gets an
 * avatar loaded with Picasso and styled name text, laid out according to the user type. mUserList
 * is the full source list and filteredList holds what the rows show. UserFilter reads the first
 * list; publishResults replaces the second and reports the match count to the search fragment,
 * which it finds by tag. Tapping a row asks that same fragment to show the tapped user's profile.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.User;
import com.peltavio.customview.CircularImageView;
import com.peltavio.fragments.Search_Profile;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterUserList extends BaseAdapter implements Filterable{

    private List<User> mUserList;

    private MainActivity mActivity;

    private final LayoutInflater mInflater;

    private UserFilter userFilter;

    private List<User> filteredList;

    private final String loggedInUserId;


    public AdapterUserList(Activity activity, List<User> userList) {
        mActivity=(MainActivity)activity;
        mUserList=userList;
        // Both lists start as the same reference, so before any filtering the rows show every
        // user.
        filteredList = mUserList;
        mInflater=LayoutInflater.from(mActivity.getApplicationContext());
        loggedInUserId = MainActivity.getLoggedInUserId();
        // The filter is created here so that every later getFilter call returns this same
        // instance.
        getFilter();
    }

    @Override
    public int getCount() {
        return filteredList.size() < 0 ? 1 : filteredList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        ViewHolder viewHolder = null;
        if(view==null){
            view=mInflater.inflate(R.layout.peltavio_search_user_pop_up_row, null,false);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        // getItem reads filteredList, so the position refers to the filtered rows, not to
        // mUserList.
        final User user = (User)getItem(position);
        if (user != null) {
            // A photo URL shows the placeholder while it loads and again if loading fails; with no
            // URL, the placeholder drawable itself is loaded.
            if (AppUtils.stringNotEmpty(user.getUserProfilePhoto())) {
                Picasso.with(mActivity.getBaseContext()).load(user.getUserProfilePhoto())
                        .placeholder(R.drawable.profile_place_holder)
                        .error(R.drawable.profile_place_holder)
                        .into(viewHolder.avatar);
            } else {
                Picasso.with(mActivity.getBaseContext()).load(R.drawable.profile_place_holder)
                        .into(viewHolder.avatar);
            }

            viewHolder.avatar.setBorderWidth(2);

            setUserSpecificFields(user, viewHolder);

            // The listener reads the item again at click time and finds the search fragment by its
            // tag. It acts only when the user id is non-empty.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Search_Profile fragment = (Search_Profile)mActivity.getMainFragmentManager()
                            .findFragmentByTag("PELTAVIO_SEARCH_USER_FRAGMENT");
                    String user_id = ((User) getItem(position)).getUserID();
                    if (AppUtils.stringNotEmpty(user_id)) {
                        fragment.showUserProfile(user_id);
                    }
                }
            });
        }
        return view;
    }

    private void setUserSpecificFields(User user, ViewHolder viewHolder) {

        // Picks the row layout from the user type string: "5" goes to setStudentFields, "6" to
        // setParentFields, and "3", "7" and "4" to setAdminNOtherFields. Any other value matches
        // no case, and this call leaves the row's text and visibility unchanged.
        switch (user.getUserType()) {
            case "5":
                setStudentFields(user, viewHolder);
                break;
            case "6":
                setParentFields(user, viewHolder);
                break;
            case "3":
                setAdminNOtherFields(user, viewHolder);
                break;
            case "7":
                setAdminNOtherFields(user, viewHolder);
                break;
            case "4":
                setAdminNOtherFields(user, viewHolder);
                break;
        }
    }

    /**
     * Shows only the styled name, with no second part. The class/section area is hidden entirely,
     * while INVISIBLE keeps the associated-name area's space. For type "4" the footer shows the
     * designation in parentheses, or empty text when there is none; the other types show the user
     * indicator.
     */
    private void setAdminNOtherFields(User user, ViewHolder vh) {
        vh.profileNameTV.setText(getStyledName(user.getUserName(), "",
                user.getUserNameColor()));
        setViewGone(vh.classSectionLayout);
        setViewVisible(vh.ptFooterTv);
        setViewInvisible(vh.associatedNameLayout);
        if ("4".equals(user.getUserType())) {
            vh.ptFooterTv.setText(AppUtils.stringNotEmpty(user.getDesignation()) ? "(" + user.getDesignation() + ")" : "");
        } else {
            vh.ptFooterTv.setText(user.getUserIndicator());
        }
    }

    private void setViewVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Varargs, so one call can hide any number of views.
     */
    private void setViewGone(View... views) {
        for (View view : views)
            view.setVisibility(View.GONE);
    }

    private void setViewInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the name with the indicator, makes the class/section and associated-name areas
     * visible, hides the footer, and labels the child name in a fixed color while class and
     * section use the user's name color.
     */
    private void setParentFields(User user, ViewHolder vh) {
        vh.profileNameTV.setText(getStyledName(user.getUserName(), user.getUserIndicator(), user.getUserNameColor()));
        setViewVisible(vh.classSectionLayout);
        setViewVisible(vh.associatedNameLayout);
        setViewGone(vh.ptFooterTv);
        vh.associatedNameTv.setText(getStyledTitleString("Child Name:", user.getChildName(), Color.parseColor("#5DB00D")));
        vh.classNameTv.setText(getStyledTitleString("Class:", user.getClassName(), user.getUserNameColor()));
        vh.sectionNameTv.setText(getStyledTitleString("Section:", user.getSectionName(), user.getUserNameColor()));
    }

    /**
     * Same layout as setParentFields, but the associated name is the parent's name, shown in a
     * different fixed color.
     */
    private void setStudentFields(User user, ViewHolder vh) {
        vh.profileNameTV.setText(getStyledName(user.getUserName(), user.getUserIndicator(), user.getUserNameColor()));
        setViewVisible(vh.classSectionLayout);
        setViewVisible(vh.associatedNameLayout);
        setViewGone(vh.ptFooterTv);
        vh.associatedNameTv.setText(getStyledTitleString("Parent Name:", user.getParentName(), Color.parseColor("#D72654")));
        vh.classNameTv.setText(getStyledTitleString("Class:", user.getClassName(), user.getUserNameColor()));
        vh.sectionNameTv.setText(getStyledTitleString("Section:", user.getSectionName(), user.getUserNameColor()));
    }

    /**
     * All rows share one view type, so a recycled row may have been built for any user type.
     * Because of this, each field setter sets the visibility its rows need.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * The title is always gray. A non-empty value is appended after one space and colored bold,
     * for example "Class:" with "5A" gives "Class: 5A": gray covers 0–6 and the value span covers
     * 7–9. An empty value leaves only the gray title.
     */
    private CharSequence getStyledTitleString(String title, String value, int color) {
        int grayColor = Color.parseColor("#717171");
        SpannableStringBuilder name = new SpannableStringBuilder();
        name.append(title);
        name.setSpan(new ForegroundColorSpan(grayColor), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (AppUtils.stringNotEmpty(value)) {
            name.append(" " + value);
            // name.length() - value.length() starts the span after the separating space, so only
            // the value itself is colored and bolded.
            name.setSpan(new ForegroundColorSpan(color), name.length() - value.length(),
                    name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setSpan(new StyleSpan(Typeface.BOLD), name.length() - value.length(),
                    name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return name;
    }

    /**
     * name1 is bold in nameColor. A non-empty name2 is appended after two spaces in gray; for
     * example "Abc" with "X" gives length 6, with bold 0–3 and gray 5–6.
     */
    private CharSequence getStyledName(String name1, String name2, int nameColor) {
        int grayColor = Color.parseColor("#717171");
        SpannableStringBuilder name = new SpannableStringBuilder();
        name.append(name1);
        name.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (AppUtils.stringNotEmpty(name2)) {
            name.append("  " + name2);
            name.setSpan(new ForegroundColorSpan(grayColor), name.length() - name2.length(),
                    name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return name;
    }

    /**
     * Replaces only the source list that filtering reads; the rows still come from filteredList
     * until the filter runs again.
     */
    public void refreshAdapter(List<User> list) {
        mUserList = list;
        notifyDataSetChanged();
    }

    /**
     * The fields are filled by the generated ViewBinder when the constructor calls
     * ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.profileNameTV)
        TextView profileNameTV;
        @BindView(R.id.associatedName)
        TextView associatedNameTv;
        @BindView(R.id.className)
        TextView classNameTv;
        @BindView(R.id.sectionName)
        TextView sectionNameTv;
        @BindView(R.id.profile_avatar)
        CircularImageView avatar;
        @BindView(R.id.associatedNameLayout)
        LinearLayout associatedNameLayout;
        @BindView(R.id.classSectionLayout)
        LinearLayout classSectionLayout;
        @BindView(R.id.profileTypeFooterTV)
        TextView ptFooterTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public Filter getFilter() {
        if (userFilter == null) {
            userFilter = new UserFilter();
        }
        return userFilter;
    }

    private class UserFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Matching is a case-insensitive substring test on the user name; for example, "an"
            // matches "Dana" and "ANNE".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<User> tempList=new ArrayList<User>();
                for (User user : mUserList) {
                    if (user.getUserName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(user);
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = mUserList.size();
                filterResults.values = mUserList;
            }
            return filterResults;
        }

        /**
         * Notify about filtered list to ui
         * @param constraint text
         * @param results filtered result
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The rows now come from the result list; this runs on the UI thread, where the list
            // view can be notified.
            filteredList = (ArrayList<User>) results.values;
            notifyDataSetChanged();
            Search_Profile fragment = (Search_Profile)mActivity.getMainFragmentManager()
                    .findFragmentByTag("PELTAVIO_SEARCH_USER_FRAGMENT");
            // The search fragment receives the match count, so it can react when nothing matches;
            // this step is skipped if the fragment is not found by its tag.
            if (fragment != null) {
                fragment.showHide(results.count);
            }
        }
    }
}
