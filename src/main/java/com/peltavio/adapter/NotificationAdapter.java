/*
 * Backs a list of notifications, binding each row's avatar, styled title, body text and time, and
 * choosing a row click action from the notification type string. Row-level click handlers capture
 * the row position and first call updateNotificationReadStatus. That method sets isRead to "yes"
 * on a background thread and sends the notification through ApiCallLegacy, putting the earlier
 * value back on failure. On success it informs the listener and calls refreshAdapter, which posts
 * notifyDataSetChanged to the main looper. The notification list field is shared by getView, the
 * handlers and updateNotificationList, which swaps it only for a non-empty list.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.FragmentTags;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Feed;
import com.peltavio.bean.Notification;
import com.peltavio.customview.CircularImageView;
import com.peltavio.util.AppUtils;

import java.util.List;

/**
 * Name: NotificationAdapter.java
 * Description: Notification Adapter to show the list of notifications
 */
public class NotificationAdapter extends BaseAdapter {

    /**
     * Taken from the activity's system services in the constructor; rows are inflated without a
     * parent.
     */
    private LayoutInflater inflater;
    /**
     * The constructor casts the given Activity to MainActivity, so passing any other Activity
     * throws ClassCastException there. Navigation, network checks and alerts all go through this
     * reference.
     */
    private MainActivity mActivity;
    /**
     * Held by reference, not copied; getView and every click handler read it by position, and
     * updateNotificationList may replace it.
     */
    private List<Notification> mNotifications;
    /**
     * May be null; both callback sites check it before calling.
     */
    private NotificationAdapter.NotificationAdapterListener mAdapterListener;
    /**
     * Read once in the constructor; when empty, updateNotificationReadStatus starts its thread but
     * neither changes the notification nor contacts the server.
     */
    private String loggedInuserID = "";

    /**
     * onNotificationReadRead fires after the server confirms a read update;
     * onAbsentReasonChangeByParent fires when a student_absent row is tapped.
     */
    public interface NotificationAdapterListener {

        public void onNotificationReadRead();

        public void onAbsentReasonChangeByParent(Notification notification);
    }

    public NotificationAdapter(Activity activity, List<Notification> data, NotificationAdapter.NotificationAdapterListener adapterListener) {
        this.mActivity = (MainActivity) activity;
        this.mNotifications = data;
        this.mAdapterListener = adapterListener;
        inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        loggedInuserID = MainActivity.getLoggedInUserId();
    }

    @Override
    public int getCount() {
        // An empty list reports no rows.
        return mNotifications.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings({"ResourceType", "deprecation"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycles the row view and its cached ViewHolder from the tag, inflating only when the
        // list supplies no view to reuse.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notification_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A reused row may still carry the previous notification's listener, clickable state,
        // background and text, so all are reset before binding; types that set no listener below
        // stay unclickable.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        convertView.setBackgroundResource(R.drawable.card_bg_selector);
        viewHolder.notificationAvtar.setOnClickListener(null);
        viewHolder.profileName.setText("");
        viewHolder.contentTV.setText("");

        final Notification notification = mNotifications.get(position);
        // Rows whose notification has no notified users keep the cleared texts and default
        // background; only the time is set for them below.
        if (null != notification && null != notification.getNotifiedUsersList() && notification.getNotifiedUsersList().size() > 0) {
            setAvatar(viewHolder, notification, position);

            final String notificationType = notification.getNotificationType();
            // The three attendance types get a green title built from the child name, with the
            // attendance date and school name as body text.
            if ("student_present".equals(notificationType) || "student_absent".equals(notificationType) || "student_late".equals(notificationType)) {
                SpannableStringBuilder styledName = getStyledName(notification, Color
                        .parseColor("#5DB00D"));

                viewHolder.profileName.setText(styledName);
                viewHolder.contentTV
                        .setText(TextUtils.concat(notification.getAttendanceDate(), " ", notification.getSchoolName()));
                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row is marked read first; for a student_absent row the listener is
                        // then asked to let the parent change the absent reason.
                        updateNotificationReadStatus(notification, position);

                        /**
                         Lets the parent change the absent reason from the notification
                         **/
                        if ("student_absent".equals(notification.getNotificationType())) {
                            if (mAdapterListener != null) {
                                mAdapterListener.onAbsentReasonChangeByParent(notification);
                            }
                        }
                    }
                });
            } else {
                // Every other type is titled with the first notified user's name in that user's
                // own color, above the notification message.
                SpannableStringBuilder styledName = getStyledName(notification);
                viewHolder.profileName.setText(styledName);
                viewHolder.contentTV.setText(notification.getNotificationMessage());
            }

            // Overrides the message set just above, so a daily_routine row reads as the activity
            // date followed by " at " and the activity time.
            if ("daily_routine".equals(notificationType)) {
                viewHolder.contentTV
                        .setText(notification.getDailySheetActivityOnDate() + " at " + notification.getDailySheetActivityOnTime());
            }
            // Uses the stored absent reason, falling back to the uns_txt string when it is empty,
            // after " due to ".
            if ("child_absent".equals(notificationType)) {
                if (AppUtils.stringNotEmpty(notification.getAbsentReason())) {
                    viewHolder.contentTV.setText(notification.getAttendanceDate() + " due to " + notification.getAbsentReason());
                } else {
                    viewHolder.contentTV.setText(notification.getAttendanceDate() + " due to " + mActivity.getString(R.string.uns_txt));
                }
            }

            // A child_absent row only marks itself read on tap.
            if ("child_absent".equals(notificationType)) {
                convertView.setClickable(true);
                convertView.setOnClickListener(new OnReadNotificationUpdate(position));
            }
            if ("message".equals(notificationType)) {
                convertView.setClickable(true);
                convertView.setOnClickListener(new OnMessageNotificationClick(position));
            }

            // Feed-related types open the single feed, comment opens the comment screen, the two
            // cancellation types only mark read, and daily_routine opens the daily report. The
            // attendance and message listeners set earlier are never replaced here, because none
            // of their types appears in this chain.
            if ("poll".equals(notificationType) || "announcement".equals(notificationType) || "event".equals(notificationType) || "feedshare".equals(notificationType)
                    || "like".equals(notificationType) || "commentlike".equals(notificationType) || "post".equals(notificationType) || "file".equals(notificationType)
                    || "picture".equals(notificationType)) {
                convertView.setClickable(true);
                convertView.setOnClickListener(new OnNotificationDetailsClickListener(position));
            } else if ("comment".equals(notificationType)) {
                convertView.setClickable(true);
                convertView.setOnClickListener(new OnCommentClickListener(position));
            } else if ("announcementcancel".equals(notificationType) || "eventcancel".equals(notificationType)) {
                convertView.setClickable(true);
                convertView.setOnClickListener(new OnReadNotificationUpdate(position));
            } else if ("daily_routine".equals(notificationType)) {
                convertView.setClickable(true);
                convertView.setOnClickListener(new OnDailyRoutineNotificationClick(position));
            }
            // Only an isRead of exactly "yes" counts as read; any other value, null included, gets
            // the green unread tint.
            if ("yes".equals(notification.getIsRead())) {
                convertView.setBackgroundResource(R.drawable.card_bg_selector);
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.materialGreenShade));
            }

        }

        // Runs for every row, including those skipped by the notified-users check.
        viewHolder.notificationTime.setText(notification.getNotificationFormattedTime());


        return convertView;
    }

    /**
     * Attendance title: the child name in the given color and bold, then the type description, if
     * non-empty, appended directly after it with gray normal-weight spans.
     */
    private SpannableStringBuilder getStyledName(Notification notinotification, int color) {
        SpannableStringBuilder nameSpannable = new SpannableStringBuilder(notinotification.getChildName());
        int name_len = nameSpannable.length();
        nameSpannable.setSpan(new ForegroundColorSpan(color), 0, name_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameSpannable.setSpan(new RelativeSizeSpan(1.00f), 0, name_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, name_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String description = notinotification.getNotificationTypeDescripction();
        if (AppUtils.stringNotEmpty(description)) {
            nameSpannable.append(description);
            nameSpannable.setSpan(new ForegroundColorSpan(ContextCompat
                    .getColor(mActivity, R.color.app_gray1)), ++name_len, nameSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameSpannable.setSpan(new StyleSpan(Typeface.NORMAL), ++name_len, nameSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameSpannable.setSpan(new RelativeSizeSpan(1.00f), ++name_len, nameSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return nameSpannable;
    }

    /**
     * Reads element 0 of the notified users list, so it relies on getView having checked that list
     * is non-null and non-empty.
     */
    private SpannableStringBuilder getStyledName(Notification notification) {

        SpannableStringBuilder nameSpannable = new SpannableStringBuilder(notification.getNotifiedUsersList().get(0).getUserName());
        int name_len = nameSpannable.length();
        nameSpannable.setSpan(new ForegroundColorSpan(notification.getNotifiedUsersList().get(0).getUserNameColor()), 0, name_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameSpannable.setSpan(new RelativeSizeSpan(1.00f), 0, name_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, name_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String description = notification.getNotificationTypeDescripction();
        if (AppUtils.stringNotEmpty(description)) {
            nameSpannable.append(description);
            nameSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.app_gray1)), ++name_len, nameSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameSpannable.setSpan(new StyleSpan(Typeface.NORMAL), ++name_len, nameSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameSpannable.setSpan(new RelativeSizeSpan(1.00f), ++name_len, nameSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return nameSpannable;
    }


    /**
     * Loads the first notified user's photo URL with the placeholder shown while loading and on
     * error, or the placeholder alone when no URL is set. A tap on the avatar opens that user's
     * profile.
     */
    private void setAvatar(ViewHolder viewHolder, Notification notification, int position) {


        if (AppUtils.stringNotEmpty(notification.getNotifiedUsersList().get(0).getUserProfilePhoto())) {
            Picasso.with(mActivity.getBaseContext()).load(notification.getNotifiedUsersList().get(0).getUserProfilePhoto())
                    .placeholder(
                            R.drawable.profile_place_holder).error(R.drawable.profile_place_holder).into(viewHolder.notificationAvtar);


        } else {
            Picasso.with(mActivity.getBaseContext()).load(R.drawable.profile_place_holder).into(viewHolder.notificationAvtar);
        }

        viewHolder.notificationAvtar.setBorderWidth(2);
        viewHolder.notificationAvtar.setOnClickListener(new OnProfileClickListener(position));
    }

    /**
     * Acts only when the notification has exactly one notified user with a non-empty ID, so a tap
     * on a multi-user notification's avatar does nothing.
     */
    class OnProfileClickListener implements View.OnClickListener {

        final int mPosition;

        public OnProfileClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {

            if (null != mNotifications.get(mPosition).getNotifiedUsersList() && mNotifications.get(mPosition).getNotifiedUsersList().size() == 1) {
                String userID = mNotifications.get(mPosition).getNotifiedUsersList().get(0).getUserID();
                AppUtils.debug(userID);
                if (AppUtils.stringNotEmpty(userID)) {
                    //redirect to profile.
                    mActivity.showUserProfile(userID);
                }
            }
        }

    }

    /**
     * The position is captured at bind time and the notification is looked up from the current
     * list on click.
     */
    class OnReadNotificationUpdate implements View.OnClickListener {

        final int mPosition;

        public OnReadNotificationUpdate(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            updateNotificationReadStatus(mNotifications.get(mPosition), mPosition);
        }

    }

    /**
     * Marks the notification read regardless, then opens the parent's daily sheet report only when
     * the activity date is non-empty.
     */
    class OnDailyRoutineNotificationClick implements View.OnClickListener {

        final int mPosition;

        public OnDailyRoutineNotificationClick(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            updateNotificationReadStatus(mNotifications.get(mPosition), mPosition);
            String selected_date = mNotifications.get(mPosition).getDailySheetActivityOnDate();

            if (AppUtils.stringNotEmpty(selected_date)) {
                //show the daily sheet report for that date.
                mActivity.showPeltavio_DS_Report_For_Parent_Fragment(selected_date);
            }
        }

    }

    /**
     * Marks read, then hands a Feed object carrying only the feed ID to the activity's comment
     * screen.
     */
    class OnCommentClickListener implements View.OnClickListener {

        final int mPosition;

        public OnCommentClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            updateNotificationReadStatus(mNotifications.get(mPosition), mPosition);

            Feed feed = new Feed();
            feed.setFeedID(mNotifications.get(mPosition).getFeedID());

            mActivity.onShareOrComment(feed);
        }

    }

    /**
     * Marks read and switches to the message inbox fragment.
     */
    class OnMessageNotificationClick implements View.OnClickListener {

        private int position;

        public OnMessageNotificationClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            updateNotificationReadStatus(mNotifications.get(position), position);
            mActivity.selectFragmentScreen(FragmentTags.MESSAGE_INBOX_FRAGMENT);
        }
    }

    /**
     * Marks read and opens the single feed for the notification's feed ID.
     */
    class OnNotificationDetailsClickListener implements View.OnClickListener {

        final int mPosition;

        public OnNotificationDetailsClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {

            updateNotificationReadStatus(mNotifications.get(mPosition), mPosition);
            mActivity.showSingleFeed(mNotifications.get(mPosition).getFeedID());
        }
    }

    /**
     * Checks connectivity on the calling thread; when offline it shows no_internet and leaves the
     * notification untouched. Otherwise it does the request on a new thread.
     */
    private void updateNotificationReadStatus(final Notification notification, final int position) {
        if (mActivity.isNetWorkAvailble()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String previousIsRead = null;
                    try {

                        if (notification != null && AppUtils.stringNotEmpty(loggedInuserID)) {

                            // The previous value is kept so every failure path below can restore
                            // it; the user ID and isRead "yes" are set on the object before it is
                            // passed to updateNotification.
                            previousIsRead = notification.getIsRead();
                            notification.setUserID(loggedInuserID);
                            notification.setIsRead("yes");
                            String notJsonData = ApiCallLegacy.updateNotification(notification);

                            if (AppUtils.stringNotEmpty(notJsonData)) {
                                // Only a parsed status of exactly "1" counts as success; any other
                                // status or an empty response puts the old isRead back and shows
                                // err_txt.
                                String status = JSONParser.parseSuccessStatus(notJsonData);


                                if ("1".equals(status)) {
                                    // The notification that was sent is the one marked read.
                                    notification.setIsRead("yes");
                                    if (mAdapterListener != null) {
                                        mAdapterListener.onNotificationReadRead();
                                    }
                                    refreshAdapter();
                                } else {
                                    notification.setIsRead(previousIsRead);
                                    mActivity.alertShort(mActivity.getString(R.string.err_txt));
                                }
                            } else {
                                notification.setIsRead(previousIsRead);
                                mActivity.alertShort(mActivity.getString(R.string.err_txt));
                            }
                        }

                    } catch (final Exception e) {
                        // Restores isRead only when the guarded branch could have changed it, then
                        // shows err_txt.
                        e.printStackTrace();
                        if (notification != null && AppUtils.stringNotEmpty(loggedInuserID)) {
                            notification.setIsRead(previousIsRead);
                        }
                        mActivity.alertShort(mActivity.getString(R.string.err_txt));
                    }
                }
            }).start();

        } else {
            mActivity.alertShort(mActivity.getString(R.string.no_internet));
        }
    }

    /**
     * updateNotificationReadStatus calls this from a worker thread, so the refresh is posted to
     * the main looper where list views must be updated.
     */
    private void refreshAdapter() {
        new Handler(mActivity.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                notifyDataSetChanged();
            }

        });
    }

    /**
     * Caches the four row views looked up once per inflated row, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView contentTV;
        TextView notificationTime, profileName;
        CircularImageView notificationAvtar;

        public ViewHolder(View convertView) {
            contentTV = (TextView) convertView.findViewById(R.id.contentTV);
            notificationTime = (TextView) convertView.findViewById(R.id.notificationTime);
            profileName = (TextView) convertView.findViewById(R.id.profileName);
            notificationAvtar = (CircularImageView) convertView.findViewById(R.id.profile_avtar);
        }

    }

    /**
     * A null or empty list is ignored and the old rows stay on screen, so this method cannot clear
     * the adapter.
     */
    public void updateNotificationList(List<Notification> data) {
        if (null != data && data.size() > 0) {
            mNotifications = data;
            refreshAdapter();
        }
    }

}
