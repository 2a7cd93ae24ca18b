/*
 * Builds the rows of an attendance-taking list. Each row shows a student's avatar, name and roll
 * number, plus Present, Late and Absent buttons with the one matching the entry's status
 * highlighted. The adapter never changes attendance itself: every tap is forwarded, with the row's
 * AttendanceInfo, to the one listener set through setOnAttendanceInfoListener. A Late row may show
 * a tappable check-in time and an Absent row a tappable reason, both in absentReasonTV. Rows are
 * recycled through a ViewHolder kept in the view tag, so getView resets all styling and listeners
 * on each call.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.customview.CircularImageView;
import com.peltavio.util.AppUtils;

import java.util.List;

public class TakeAttendanceAdapter extends BaseAdapter {
    /**
     * Entries shown one per row in list order. This is the caller's list and must not be null.
     */
    private List<AttendanceInfo> mAttendanceInfos;

    private final LayoutInflater mInflater;
    private MainActivity mActivity;
    /**
     * Receives every tap. While it is null, taps do nothing, because each handler checks it first.
     */
    private AttendanceInfoListener mListener;

    /**
     * Matched against AttendanceInfo.getStatus(). Any other value falls to the default branch,
     * where no button is highlighted.
     */
    public static final int PRESENT = 0;
    public static final int LATE = 1;
    public static final int ABSENT = 2;



    public TakeAttendanceAdapter(Activity activity, List<AttendanceInfo> attendanceInfos) {
        // Throws ClassCastException unless the activity passed in is a MainActivity.
        this.mActivity = (MainActivity) activity;
        this.mAttendanceInfos = attendanceInfos;
        mInflater = LayoutInflater.from(this.mActivity.getApplicationContext());

    }

    @Override
    public int getCount() {
        // Equal to the list size, since a size is never below 0, so an empty list gives no rows.
        return mAttendanceInfos.size() <= 0 ? 0 : mAttendanceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mAttendanceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Works whether it is called before or after rows are drawn, because the click handlers read
     * mListener at tap time instead of copying it.
     */
    public void setOnAttendanceInfoListener(AttendanceInfoListener listener) {
        this.mListener = listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated without a parent only when no recycled view is offered; the holder then
            // does the view lookups once for this row view.
            convertView = mInflater.inflate(R.layout.peltavio_attendence_row1, null, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips all binding, so a recycled row keeps showing whatever it held last.
        final AttendanceInfo attendanceInfo = (AttendanceInfo) getItem(position);

        if (attendanceInfo != null) {
            // A non-empty profile URL loads with profile_place_holder shown while loading and on
            // failure; otherwise the placeholder is loaded directly, so a recycled row never keeps
            // another student's photo.
            if(AppUtils.stringNotEmpty(attendanceInfo.getUserProfile()))
                Picasso.with(mActivity.getBaseContext())
                        .load(attendanceInfo.getUserProfile())
                        .placeholder(R.drawable.profile_place_holder)
                        .error(R.drawable.profile_place_holder)
                        .into(viewHolder.iAvtar);
            else
                Picasso.with(mActivity.getBaseContext())
                        .load(R.drawable.profile_place_holder)
                        .into(viewHolder.iAvtar);

            viewHolder.iAvtar.setBorderWidth(2);
            viewHolder.profileNameTV.setText(attendanceInfo.getUserName());
            viewHolder.profileNameTV.setTextColor(mActivity.getResources().getColor(R.color.student_name_color));
            AppUtils.setTextOnTextView(viewHolder.rollNoTV,attendanceInfo.getRollNumber());

            // Name and avatar taps both ask for the profile. Each bind replaces these listeners so
            // they report this row's entry, not the one a recycled view held before.
            viewHolder.profileNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null) {
                        mListener.onProfileView(attendanceInfo);
                    }
                }
            });

            viewHolder.iAvtar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null) {
                        mListener.onProfileView(attendanceInfo);
                    }
                }
            });

            // Each branch sets all three buttons' backgrounds and text colours, because a recycled
            // row still carries the styling of whatever status it showed before. For example,
            // status LATE (1) gives lateTV the orange background with white text and leaves
            // Present and Absent plain with black1 text.
            switch (attendanceInfo.getStatus()) {
                case PRESENT:
                    // GONE removes the line from the layout, while the INVISIBLE used by other
                    // branches keeps its space.
                    viewHolder.absentReasonTV.setVisibility(View.GONE);

                    viewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button_green);
                    viewHolder.presentTV.setTextColor(mActivity.getResources().getColor(R.color.white));

                    viewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);

                    viewHolder.absentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.lateTV.setTextColor(mActivity.getResources().getColor(R.color.black1));

                    break;
                case LATE:
                    // With no check-in time the line turns INVISIBLE, which keeps its space and
                    // hides text left from an earlier bind.
                    if(AppUtils.stringNotEmpty(attendanceInfo.getCheckinTime())) {
                        viewHolder.absentReasonTV.setVisibility(View.VISIBLE);

                        // The "Entry Time" placeholder shows as it is, like a real time.
                        viewHolder.absentReasonTV.setText(attendanceInfo.getCheckinTime());
                        // Logs the shown check-in time through AppUtils.error on each bind of a
                        // Late row.
                        AppUtils.error("Checkin Time (Adapter):-"+attendanceInfo.getCheckinTime());
                        viewHolder.absentReasonTV.setTextColor(mActivity.getResources().getColor(R.color.orange));
                        // Tapping the time asks the listener to change this entry's entry time.
                        viewHolder.absentReasonTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mListener!=null) {
                                    mListener.onEntryTimeChange(attendanceInfo);
                                }
                            }
                        });
                    }else{
                        viewHolder.absentReasonTV.setVisibility(View.INVISIBLE);
                    }

                    viewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);

                    viewHolder.absentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.presentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));

                    viewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button_orange);
                    viewHolder.lateTV.setTextColor(mActivity.getResources().getColor(R.color.white));


                    break;
                case ABSENT:
                    // Always visible for Absent rows. Its text is either the description or the
                    // reason_txt prompt, both underlined.
                    viewHolder.absentReasonTV.setVisibility(View.VISIBLE);

                    if (AppUtils.stringNotEmpty(attendanceInfo.getAttdenceDescrpction())) {
                        SpannableString content = new SpannableString(attendanceInfo.getAttdenceDescrpction());
                        // Span 0 to length underlines the whole text; a 6-character reason gets
                        // all 6 characters underlined.
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        // The "Reason" placeholder shows as it is, like a real reason.
                        viewHolder.absentReasonTV.setText(content);

                        // Uses a ColorStateList, so the blue2 resource can give different colours
                        // for the view's states.
                        viewHolder.absentReasonTV.setTextColor(mActivity.getResources().getColorStateList(R.color.blue2));
                        // Tapping the reason asks the listener to edit it, the same callback as
                        // when no description exists yet.
                        viewHolder.absentReasonTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onReasonChange(attendanceInfo);
                                }
                            }
                        });
                    }
                    else {
                        // With no description, the row shows the underlined reason_txt string as a
                        // link.
                        SpannableString content = new SpannableString(mActivity.getString(R.string.reason_txt));
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        viewHolder.absentReasonTV.setText(content);

                        viewHolder.absentReasonTV.setTextColor(mActivity.getResources().getColorStateList(R.color.blue2));

                        viewHolder.absentReasonTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onReasonChange(attendanceInfo);
                                }
                            }
                        });
                    }

                    viewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.presentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.lateTV.setTextColor(mActivity.getResources().getColor(R.color.black1));

                    // Absent alone gets the red highlight with white text.
                    viewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button_red);
                    viewHolder.absentTV.setTextColor(mActivity.getResources().getColor(R.color.white));

                    break;
                default:

                    // For unknown status values, no button is highlighted and the reason line is
                    // hidden but keeps its space.
                    viewHolder.absentReasonTV.setVisibility(View.INVISIBLE);

                    viewHolder.presentTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.lateTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.absentTV.setBackgroundResource(R.drawable.rounded_button);
                    viewHolder.lateTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.absentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));
                    viewHolder.presentTV.setTextColor(mActivity.getResources().getColor(R.color.black1));

                    break;

            }

            // Fresh listeners on each bind pass this row's entry. The highlight only moves once
            // the entry's status changes and the row is drawn again.
            viewHolder.presentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null) {
                        mListener.onPresent(attendanceInfo);
                    }
                }
            });

            viewHolder.lateTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null) {
                        mListener.onLate(attendanceInfo);
                    }
                }
            });

            viewHolder.absentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null) {
                        mListener.onAbsent(attendanceInfo);
                    }
                }
            });


        }
        return convertView;
    }


    /**
     * Implemented by the host. onEntryTimeChange can fire only from a Late row with a check-in
     * time, and onReasonChange only from an Absent row.
     */
    public interface AttendanceInfoListener {
        void onProfileView(AttendanceInfo attendanceInfo);
        void onEntryTimeChange(AttendanceInfo attendanceInfo);
        void onReasonChange(AttendanceInfo attendanceInfo);
        void onPresent(AttendanceInfo attendanceInfo);

        void onLate(AttendanceInfo attendanceInfo);

        void onAbsent(AttendanceInfo attendanceInfo);
    }

    /**
     * Holds the row's view lookups.
     */
    static class ViewHolder {
        CircularImageView iAvtar;
        TextView profileNameTV;
        TextView rollNoTV;
        TextView absentReasonTV;
        TextView takeAttedence;
        TextView timeTV;
        TextView presentTV;
        TextView lateTV;
        TextView absentTV;

        /**
         * The row layout must provide each id that getView binds.
         */
        public ViewHolder(View view) {
            iAvtar = (CircularImageView) view.findViewById(R.id.profile_avtar);
            profileNameTV = (TextView) view.findViewById(R.id.profileNameTV);
            rollNoTV = (TextView) view.findViewById(R.id.rollNoTV);
            absentReasonTV = (TextView) view.findViewById(R.id.absentReasonTV);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            presentTV = (TextView) view.findViewById(R.id.presentTV);
            lateTV = (TextView) view.findViewById(R.id.lateTV);
            absentTV = (TextView) view.findViewById(R.id.absentTV);
        }
    }

}
