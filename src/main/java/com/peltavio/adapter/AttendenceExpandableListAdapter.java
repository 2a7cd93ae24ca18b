/*
 * Binds attendance data to a two-level expandable list: each group row is one student item from
 * the header list, and its child rows are that student's period items, found in the map under the
 * group's user id. Group rows show photo, name, class section, a strip of up to seven register
 * marks and present, late and absent buttons highlighted from the overall status, with taps sent
 * to AttendanceInfoListener. Child rows reuse the same layout with photo and register hidden, show
 * the period name, and read their mark from the group item's status list at the same index. A
 * child tap writes the new mark into that list, calls PeriodAttendanceInfoListener and redraws.
 * Taps of either kind do nothing until the matching listener is set.
 */
package com.peltavio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.customview.CircularImageView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttendenceExpandableListAdapter extends BaseExpandableListAdapter {
    private HashMap<String, List<AdvanceAttendanceInfo>> periodAttendencelist;// child rows keyed by user id
    private List<AdvanceAttendanceInfo> attendanceList=new ArrayList<>();// group rows
    private Context context;
    /**
     * Receives taps from group rows; while it is null those taps are ignored.
     */
    private AttendanceInfoListener mAttendenceListener;
    /**
     * Receives taps from child rows; while it is null a child tap neither records the new mark nor
     * redraws the list.
     */
    private PeriodAttendanceInfoListener mPeriodAttendenceListener;

    public void setOnAttendanceInfoListener(AttendanceInfoListener mOnAttendanceInfoListener) {
        this.mAttendenceListener = mOnAttendanceInfoListener;
    }

    public void setOnPeriodAttendanceInfoListener(PeriodAttendanceInfoListener mOnAttendanceInfoListener) {
        this.mPeriodAttendenceListener = mOnAttendanceInfoListener;
    }

    /**
     * Callbacks for taps on a group row, each given that row's student item.
     */
    public interface AttendanceInfoListener {

        void onPresent(AdvanceAttendanceInfo attendanceInfo);

        void onLate(AdvanceAttendanceInfo attendanceInfo);

        void onAbsent(AdvanceAttendanceInfo attendanceInfo);

        void onEntryTimeChange(AdvanceAttendanceInfo attendanceInfo);

        void onReasonChange(AdvanceAttendanceInfo attendanceInfo);

        void onProfileView(AdvanceAttendanceInfo attendanceInfo);
    }
    /**
     * Callbacks for taps on a child row, each given that row's period item from the child map
     * rather than the group item.
     */
    public interface PeriodAttendanceInfoListener {

        void onPresent(AdvanceAttendanceInfo attendanceInfo);

        void onLate(AdvanceAttendanceInfo attendanceInfo);

        void onAbsent(AdvanceAttendanceInfo attendanceInfo);

        void onEntryTimeChange(AdvanceAttendanceInfo attendanceInfo);

        void onReasonChange(AdvanceAttendanceInfo attendanceInfo);

        void onProfileView(AdvanceAttendanceInfo attendanceInfo);
    }

    /**
     * Both collections are stored by plain assignment, not copied, so later edits by the caller
     * show after notifyDataSetChanged. The map must already hold a list under every header item's
     * user id before the list is shown.
     */
    public AttendenceExpandableListAdapter(Context context, List<AdvanceAttendanceInfo> listDataHeader,
                                           HashMap<String, List<AdvanceAttendanceInfo>> listChildData) {
        this.context = context;
        this.attendanceList = listDataHeader;
        this.periodAttendencelist = listChildData;
    }

    @Override
    public int getGroupCount() {
        return this.attendanceList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's user id is the key into the child map, with no fallback when the key is
        // absent, so every header item needs a list there, even an empty one.
        return this.periodAttendencelist.get(attendanceList.get(groupPosition).getUserId())
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.attendanceList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Children are resolved in two steps, from group position to user id to list index;
        // childPosition must be below that list's size.
        return this.periodAttendencelist.get(attendanceList.get(groupPosition).getUserId())
                .get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups; hasStableIds returns false
        // to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AttendanceViewHolder attendanceViewHolder;
        // A new row is inflated, and its holder, which also saves the register cell backgrounds,
        // is kept in the view tag; a recycled row reuses that holder.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.peltavio_attendence_row1, null);
            attendanceViewHolder = new AttendanceViewHolder(convertView);
            convertView.setTag(attendanceViewHolder);
        } else {
            attendanceViewHolder = (AttendanceViewHolder) convertView.getTag();
        }
        // Every cell starts from its inflated background, so a recycled row shows only this row's entries
        for (int i = 0; i < attendanceViewHolder.registerBackgrounds.length; i++) {
            attendanceViewHolder.attendanceRegister.getChildAt(i).setBackgroundDrawable(attendanceViewHolder.registerBackgrounds[i]);
        }
        // Register entries are drawn right to left, newest at the last cell
        List<String> attedanceRegister = attendanceList.get(groupPosition).getAttendanceRegister();
        // Entry i goes to cell 6 - i. For a register of ["P", "A", "X"], cell 6 turns green, cell
        // 5 turns red, and cell 4 keeps its restored background, because only P, L and A (in any
        // case) are drawn. The register therefore needs at most seven entries and at least seven
        // cells.
        for (int i = 0; i < attedanceRegister.size(); i++) {
            if (attedanceRegister.get(i).equalsIgnoreCase("P")) {
                attendanceViewHolder.attendanceRegister.getChildAt(6 - i).setBackgroundResource(R.drawable.rounded_button_green);

            } else if (attedanceRegister.get(i).equalsIgnoreCase("L")) {
                attendanceViewHolder.attendanceRegister.getChildAt(6 - i).setBackgroundResource(R.drawable.rounded_button_orange);
            } else if (attedanceRegister.get(i).equalsIgnoreCase("A")) {
                attendanceViewHolder.attendanceRegister.getChildAt(6 - i).setBackgroundResource(R.drawable.rounded_button_red);
            }


        }
        // The same item as attendanceList.get(groupPosition), fetched again through getGroup.
        final AdvanceAttendanceInfo attedanceInfo = (AdvanceAttendanceInfo) getGroup(groupPosition);
        if (attedanceInfo != null) {

            // With no profile URL the placeholder is loaded explicitly, so a recycled row does not
            // keep the previous student's photo. With a URL the placeholder shows while loading
            // and stays if loading fails.
            if (AppUtils.stringNotEmpty(attedanceInfo.getUserProfile())) {
                Picasso.with(context)
                        .load(attedanceInfo.getUserProfile())
                        .placeholder(R.drawable.profile_place_holder)
                        .error(R.drawable.profile_place_holder)
                        .into(attendanceViewHolder.iAvtar);
            } else {
                Picasso.with(context).load(R.drawable.profile_place_holder).into(attendanceViewHolder.iAvtar);
            }
            attendanceViewHolder.iAvtar.setBorderWidth(2);
            attendanceViewHolder.profileNameTV.setText(attedanceInfo.getStudentName());
            attendanceViewHolder.profileNameTV.setTextColor(context.getResources().getColor(R.color.student_name_color));
            attendanceViewHolder.rollNoTV.setText(attedanceInfo.getClassSectionName());
            // Listeners are set again on every bind, so a recycled row reports the student it now
            // shows, captured in the final local attedanceInfo.
            attendanceViewHolder.iAvtar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mAttendenceListener != null) {
                        mAttendenceListener.onProfileView(attedanceInfo);
                    }

                }
            });
            // Each case sets background and text colour on all three buttons, so nothing from a
            // recycled row's earlier status survives. The chosen button gets green for P, orange
            // for L or red for A, with white text; the others get the plain background with black1
            // text. A String switch compares exactly, so "p" falls to the default, unlike the
            // case-insensitive register loop above.
            switch (attedanceInfo.getAllStatus()) {
                case "P":
                    attendanceViewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button_green);
                    attendanceViewHolder.presentTV.setTextColor(context.getResources().getColor(R.color.white));
                    attendanceViewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    attendanceViewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    attendanceViewHolder.absentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    attendanceViewHolder.lateTV.setTextColor(context.getResources().getColor(R.color.black1));
                    break;
                case "L":
                    attendanceViewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    attendanceViewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    attendanceViewHolder.absentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    attendanceViewHolder.presentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    attendanceViewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button_orange);
                    attendanceViewHolder.lateTV.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "A":
                    attendanceViewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    attendanceViewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    attendanceViewHolder.presentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    attendanceViewHolder.lateTV.setTextColor(context.getResources().getColor(R.color.black1));
                    attendanceViewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button_red);
                    attendanceViewHolder.absentTV.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                // Any other status leaves all three buttons plain.
                default:
                    attendanceViewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    attendanceViewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    attendanceViewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    attendanceViewHolder.lateTV.setTextColor(context.getResources().getColor(R.color.black1));
                    attendanceViewHolder.absentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    attendanceViewHolder.presentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    break;
            }

            // Group taps only notify the listener. Unlike child taps, nothing here changes the
            // item or redraws, so the highlight stays as it is until the data changes and the list
            // is refreshed.
            attendanceViewHolder.presentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mAttendenceListener != null) {
                        mAttendenceListener.onPresent(attedanceInfo);
                    }
                }
            });
            attendanceViewHolder.lateTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAttendenceListener != null) {
                        mAttendenceListener.onLate(attedanceInfo);
                    }
                }
            });

            attendanceViewHolder.absentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAttendenceListener != null) {
                        mAttendenceListener.onAbsent(attedanceInfo);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        PeriodAttendanceViewHolder periodAttendanceViewHolder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Child rows inflate the group layout too. PeriodAttendanceViewHolder hides its photo,
            // reason and register parts once, when the row is created.
            convertView = infalInflater.inflate(R.layout.peltavio_attendence_row1, null);
            periodAttendanceViewHolder = new PeriodAttendanceViewHolder(convertView);
            convertView.setTag(periodAttendanceViewHolder);
        } else {
            periodAttendanceViewHolder = (PeriodAttendanceViewHolder) convertView.getTag();
        }
        // The item comes from the child map, but the mark shown below comes from the group item.
        final AdvanceAttendanceInfo periodAttedanceInfo = (AdvanceAttendanceInfo) getChild(groupPosition, childPosition);

        if (periodAttedanceInfo != null) {
            if (AppUtils.stringNotEmpty(periodAttedanceInfo.getUserProfile())) {
                Picasso.with(context)
                        .load(periodAttedanceInfo.getUserProfile())
                        .placeholder(R.drawable.profile_place_holder)
                        .error(R.drawable.profile_place_holder)
                        .into(periodAttendanceViewHolder.iAvtar);
            } else {
                Picasso.with(context).load(R.drawable.profile_place_holder).into(periodAttendanceViewHolder.iAvtar);
            }

            // The name slot shows the period name instead of a student name.
            periodAttendanceViewHolder.profileNameTV.setText(periodAttedanceInfo.getPeriod().getPeriodName());
            periodAttendanceViewHolder.profileNameTV.setTextColor(context.getResources().getColor(R.color.student_name_color));
            // The group's status list is read at the child index, so it must follow the child
            // list's order and be at least as long. For example, the child at position 2 shows
            // getAttedenceStatus().get(2).
            String AtdStatus = attendanceList.get(groupPosition).getAttedenceStatus().get(childPosition);
            // Same highlighting as the group row, driven by this period's mark.
            switch (AtdStatus) {
                case "P":
                    periodAttendanceViewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button_green);
                    periodAttendanceViewHolder.presentTV.setTextColor(context.getResources().getColor(R.color.white));
                    periodAttendanceViewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    periodAttendanceViewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    periodAttendanceViewHolder.absentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    periodAttendanceViewHolder.lateTV.setTextColor(context.getResources().getColor(R.color.black1));
                    break;
                case "L":
                    periodAttendanceViewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    periodAttendanceViewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    periodAttendanceViewHolder.absentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    periodAttendanceViewHolder.presentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    periodAttendanceViewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button_orange);
                    periodAttendanceViewHolder.lateTV.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "A":
                    periodAttendanceViewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    periodAttendanceViewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    periodAttendanceViewHolder.presentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    periodAttendanceViewHolder.lateTV.setTextColor(context.getResources().getColor(R.color.black1));
                    periodAttendanceViewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button_red);
                    periodAttendanceViewHolder.absentTV.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                default:
                    periodAttendanceViewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    periodAttendanceViewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    periodAttendanceViewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    periodAttendanceViewHolder.lateTV.setTextColor(context.getResources().getColor(R.color.black1));
                    periodAttendanceViewHolder.absentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    periodAttendanceViewHolder.presentTV.setTextColor(context.getResources().getColor(R.color.black1));
                    break;
            }

            // A tap records the mark in the group's status list before calling the listener and
            // redrawing, so the redraw re-reads the new value and highlights the tapped button.
            // That list must support set. getAllStatus, which drives the group row, is not
            // touched. groupPosition and childPosition are the positions captured at bind time.
            periodAttendanceViewHolder.presentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mPeriodAttendenceListener != null) {
                        AdvanceAttendanceInfo attendenceInfo = attendanceList.get(groupPosition);
                        attendenceInfo.getAttedenceStatus().set(childPosition, "P");
                        mPeriodAttendenceListener.onPresent(periodAttedanceInfo);
                        // notifyDataSetChanged makes the list rebind its visible rows, which calls
                        // getChildView again.
                        notifyDataSetChanged();
                    }

                }
            });
            // Same steps as the present button, recording L.
            periodAttendanceViewHolder.lateTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (mPeriodAttendenceListener != null) {
                        AdvanceAttendanceInfo attendenceInfo = attendanceList.get(groupPosition);
                        attendenceInfo.getAttedenceStatus().set(childPosition, "L");
                        mPeriodAttendenceListener.onLate(periodAttedanceInfo);
                        notifyDataSetChanged();
                    }

                }
            });
            // Same steps, recording A.
            periodAttendanceViewHolder.absentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPeriodAttendenceListener != null) {
                        AdvanceAttendanceInfo attendenceInfo = attendanceList.get(groupPosition);
                        attendenceInfo.getAttedenceStatus().set(childPosition, "A");
                        mPeriodAttendenceListener.onAbsent(periodAttedanceInfo);
                        notifyDataSetChanged();
                    }

                }
            });

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves selectable, so the list can deliver child clicks as well as
        // the button taps.
        return true;
    }

    /**
     * Holder for child rows. The photo, absent reason and register hidden here stay hidden for the
     * life of the view, since binding never shows them again.
     */
    static class PeriodAttendanceViewHolder {

        CircularImageView iAvtar;
        TextView profileNameTV;
        TextView rollNoTV;
        TextView timeTV;
        TextView takeAttedence;
        TextView presentTV;
        TextView lateTV;
        TextView absentTV;
        String attendanceReason;
        String lateTime;
        LinearLayout attendanceRegister;
        TextView absentReasonTV;

        public PeriodAttendanceViewHolder(View view) {
            iAvtar = (CircularImageView) view.findViewById(R.id.profile_avtar);
            iAvtar.setVisibility(View.GONE);
            profileNameTV = (TextView) view.findViewById(R.id.profileNameTV);
            rollNoTV = (TextView) view.findViewById(R.id.rollNoTV);
            absentReasonTV = (TextView) view.findViewById(R.id.absentReasonTV);
            absentReasonTV.setVisibility(View.GONE);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            presentTV = (TextView) view.findViewById(R.id.presentTV);
            lateTV = (TextView) view.findViewById(R.id.lateTV);
            absentTV = (TextView) view.findViewById(R.id.absentTV);
            attendanceRegister = (LinearLayout) view.findViewById(R.id.attendanceTab);
            attendanceRegister.setVisibility(View.GONE);
            attendanceReason = "Reason";
            lateTime = "Entry Time";

        }
    }

    /**
     * Holder for group rows. Register backgrounds are read from the freshly inflated layout, so
     * they are the layout's defaults, which getGroupView restores on every bind.
     */
    static class AttendanceViewHolder {

        CircularImageView iAvtar;
        TextView profileNameTV;
        TextView rollNoTV;
        TextView timeTV;
        TextView takeAttedence;
        TextView presentTV;
        TextView lateTV;
        TextView absentTV;
        String attendanceReason;
        String lateTime;
        LinearLayout attendanceRegister;
        TextView one;
        TextView two;
        TextView three;
        TextView four;
        TextView five;
        TextView six;
        TextView seven;
        Drawable[] registerBackgrounds;

        public AttendanceViewHolder(View view) {
            iAvtar = (CircularImageView) view.findViewById(R.id.profile_avtar);
            profileNameTV = (TextView) view.findViewById(R.id.profileNameTV);
            rollNoTV = (TextView) view.findViewById(R.id.rollNoTV);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            presentTV = (TextView) view.findViewById(R.id.presentTV);
            lateTV = (TextView) view.findViewById(R.id.lateTV);
            absentTV = (TextView) view.findViewById(R.id.absentTV);
            attendanceRegister = (LinearLayout) view.findViewById(R.id.attendanceTab);
            // One saved drawable per register cell, indexed like the cells.
            registerBackgrounds = new Drawable[attendanceRegister.getChildCount()];
            for (int i = 0; i < registerBackgrounds.length; i++) {
                registerBackgrounds[i] = attendanceRegister.getChildAt(i).getBackground();
            }
            // The flag is read only when a row is first inflated. Changing it later affects new
            // rows, not recycled ones.
            if (MainActivity.hasAdvancedAttendance) {
                attendanceRegister.setVisibility(View.VISIBLE);
            } else {
                attendanceRegister.setVisibility(View.GONE);
            }
            one = (TextView) view.findViewById(R.id.oneTV);
            two = (TextView) view.findViewById(R.id.twoTV);
            three = (TextView) view.findViewById(R.id.threeTV);
            four = (TextView) view.findViewById(R.id.fourTV);
            five = (TextView) view.findViewById(R.id.fiveTV);
            six = (TextView) view.findViewById(R.id.sixTV);
            seven = (TextView) view.findViewById(R.id.sevenTV);
            attendanceReason = "Reason";
            lateTime = "Entry Time";

        }
    }


}
