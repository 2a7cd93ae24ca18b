/*
 * Feeds an expandable navigation drawer in which each NavigationDrawerHeader is a group and its
 * NavigationDrawerItem entries are the children. Group rows show the header icon and title, with
 * an up arrow and bold text when expanded and a down arrow and normal text when collapsed. Child
 * rows show a title, an icon and a count badge when the count is not zero. Clicks on child rows
 * are passed to the NavigationCallBack given to setCustomListener, which is expected to be set
 * before a child row can be clicked.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.NavigationDrawerHeader;
import com.peltavio.bean.NavigationDrawerItem;
import com.peltavio.customview.RobotoTextViewRegular;
import com.peltavio.util.AppUtils;

import java.util.List;

public class NavigationAdapter extends BaseExpandableListAdapter {
    private final MainActivity mActivity;
    private LayoutInflater mInflater;
    private List<NavigationDrawerHeader> mHeaders;
    /**
     * Replaced only by a non-null argument to setCustomListener; a null argument leaves the
     * current value unchanged.
     */
    private NavigationCallBack mNavigationCallBack=null;

    public NavigationAdapter(Activity activity,List<NavigationDrawerHeader> headers){
        this.mActivity=(MainActivity)activity;
        mInflater= LayoutInflater.from(mActivity);
        mHeaders=headers;
    }

    @Override
    public int getGroupCount() {
        // A null or empty header list gives zero groups, so the drawer shows no rows.
        return (mHeaders!=null && mHeaders.size()>0)?mHeaders.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header's child count is the size of its item list.
        return mHeaders.get(groupPosition).getNavigationDrawerItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mHeaders.get(groupPosition).getNavigationDrawerItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NavigationDrawerHeader mHeader=(NavigationDrawerHeader)getGroup(groupPosition);
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.group_item1, null, false);
        }
        ImageView mArrow=(ImageView) convertView.findViewById(R.id.arrow_icon);
        RobotoTextViewRegular mTitle=(RobotoTextViewRegular) convertView.findViewById(R.id.headerTitle);
        ImageView mHeaderIcon=(ImageView) convertView.findViewById(R.id.header_icon);
        // The title is cleared first, so a recycled group view whose header has an empty title
        // does not keep the previous text.
        mTitle.setText("");
        // Both branches wrap the whole title in a StyleSpan: BOLD when the group is expanded and
        // NORMAL when it is collapsed. Only the arrow image and the span style differ between
        // them.
        if(isExpanded){
            mArrow.setImageResource(R.drawable.ic_facebook_arrow_up);
            if(AppUtils.stringNotEmpty(mHeader.getHeaderTitle())){
                SpannableString nameSpannable=new SpannableString(mHeader.getHeaderTitle());
                nameSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, mHeader.getHeaderTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTitle.setText(nameSpannable);
            }
        }else {
            mArrow.setImageResource(R.drawable.ic_facebook_arrow_down);
            if(AppUtils.stringNotEmpty(mHeader.getHeaderTitle())){
                SpannableString nameSpannable=new SpannableString(mHeader.getHeaderTitle());
                nameSpannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, mHeader.getHeaderTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTitle.setText(nameSpannable);;
            }
        }
        // The value from getDrawble is used directly as a drawable resource id.
        mHeaderIcon.setImageResource(mHeader.getDrawble());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.child_item,null,false);
        }
        TextView mItemNameTV=(TextView) convertView.findViewById(R.id.itemNameTV);
        ImageView mIcon=(ImageView) convertView.findViewById(R.id.icon);
        TextView mItemCount=(TextView) convertView.findViewById(R.id.countTV);
        final NavigationDrawerItem mItem=(NavigationDrawerItem)getChild(groupPosition,childPosition);
        if(mItem!=null){
            mItemNameTV.setText(mItem.getItemTitle());
            mIcon.setImageResource(mItem.getDrawble());
            // A count of 0 hides the badge and uses row_selector. A count from 1 to 99 shows the
            // number, and anything above 99 shows "99+", so 150 shows "99+". A nonzero count on an
            // item of type "inbox" gets the selected_row background; other types use row_selector.
            if(mItem.getItemCount()==0){
                mItemCount.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.row_selector);
            }else {
                mItemCount.setVisibility(View.VISIBLE);

                if(mItem.getItemCount() <= 99){
                    mItemCount.setText(mItem.getItemCount() + "");
                }else{
                    mItemCount.setText("99+");
                }

                if(mItem.getItemType().equals("inbox")){
                    convertView.setBackgroundResource(R.drawable.selected_row);
                }else{
                    convertView.setBackgroundResource(R.drawable.row_selector);
                }
            }
            // The click listener is attached only when the child item is non-null, and it passes
            // the clicked item to the callback.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavigationCallBack.onChildItemClick(mItem);
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable; clicks are handled by the listener set on
        // each child row view in getChildView.
        return false;
    }


    public void setCustomListener(NavigationCallBack navigationCallBack){
        if(navigationCallBack!=null){
            this.mNavigationCallBack=navigationCallBack;
        }else {
            new NullPointerException("Listenener can't be null!! Please provide a listener");
        }
    }

    /**
     * The host implements this to react to child row clicks; it receives the NavigationDrawerItem
     * that was tapped.
     */
    public interface NavigationCallBack{
        public void onChildItemClick(NavigationDrawerItem mItem);
    }
}
