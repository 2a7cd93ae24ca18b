/*
 * Fetches pending notifications for accounts linked to the signed-in profile and shows them. Each
 * intent runs on the IntentService worker thread: it reads the profile id from preferences, posts
 * it to the server synchronously, parses the JSON reply into NotificationAddedUser records and
 * hands them to NotificationDownloader. For each user with entries, the downloader turns every
 * ';'-separated entry into a line that starts in bold. It then either posts one inbox-style system
 * notification per user or, when the app is in the foreground, asks MainActivity to show an in-app
 * prompt. The wake lock taken by the starting receiver is released after every run.
 */
package com.peltavio.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AddedUserNotification;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.receivers.NotificationReceiver;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationCronService extends IntentService {
    private static final String TAG = NotificationCronService.class.getCanonicalName();
    /**
     * Extra key that carries the user id into MainActivity when the notification is tapped.
     */
    public static final String NOTIFICATION_USER_ID = "com.peltavio.notification.user.id";

    public NotificationCronService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //network call
        try {
            // Null unless a stored profile reports message "1", and in that case no request is
            // made.
            String u_id = readUserId();
            if (AppUtils.stringNotEmpty(u_id)) {
                downloadNotifications(u_id, new NotificationDownloader());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the wake lock that the alarm's receiver took to start this service.
            NotificationReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Posts one system notification per user, using the numeric user id as the notification id, so
     * a later call for the same user replaces the earlier one. A non-numeric userId throws
     * NumberFormatException before anything is shown. notificationList must hold at least one
     * line, because its first entry becomes the collapsed text.
     */
    public void makeNotification(String userId, String name, CharSequence[] notificationList) {
        final int NOTIFY_ME_ID = Integer.parseInt(userId);
        CharSequence notificationTitle = getNotificationTitleStyled(name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationCronService.this)
                .setContentTitle(notificationTitle).setSmallIcon(getSmallIcon()).
                        setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_notif))
                .setContentText(notificationList[0]).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_PROMO)
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setSound(RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // The expanded view lists every formatted line in server order.
        for (int i = 0; i < notificationList.length; i++) {
            inboxStyle.addLine(notificationList[i]);
        }
        inboxStyle.setSummaryText("New notification");
        builder.setStyle(inboxStyle);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(NOTIFICATION_USER_ID, userId);

        // The request code comes from the clock, so each posting gets its own PendingIntent
        // instead of FLAG_UPDATE_CURRENT overwriting the user-id extra of one shared intent.
        int pendingValue = (int) (System.currentTimeMillis() & 0xffffffff);
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), pendingValue, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pIntent);// intent will invoked when use
        // clicks on notification bar
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(NotificationCronService.this);
        notificationManager.notify(NOTIFY_ME_ID, builder.build());
    }

    private int getSmallIcon() {
        // Uses a dedicated notification icon above API 18 and reuses the large-icon drawable on
        // older versions.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 ? R.drawable.ic_peltavio_notif : R.drawable.ic_notif;
    }

    private CharSequence getNotificationTitleStyled(String title) {
        Spannable titleSpaned = new SpannableString(title);
        // Bolds the whole account name used as the notification title.
        titleSpaned.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return titleSpaned;
    }

    // nStrings is one notification split on ';': either [name, type] or [type, student name, date]
    private CharSequence getNotificationTypeContent(String[] nStrings) {
        // Length of the bold prefix: by default the first field, the actor's name, and for
        // attendance types the student name instead. Example: ["Ann","poll"] becomes "Ann posted a
        // poll" with characters 0..3 ("Ann") bold; ["student_late","Bob","<date>"] becomes "Bob
        // was late on <date>" with "Bob" bold.
        int offset = 0;
        int lenght = nStrings[0].length();
        // Field 1 is read before field 0, so an entry needs at least two fields; one without ';'
        // throws ArrayIndexOutOfBoundsException here. The three attendance types also need a third
        // field for the date. An unknown type leaves field 0 unchanged and bolds it whole.
        if ("poll".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " posted a poll";
        } else if ("announcement".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " posted an announcement";
        } else if ("announcementcancel".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " cancelled an announcement ";
        } else if ("event".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " posted an event ";
        } else if ("eventcancel".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " cancelled an event";
        } else if ("feedshare".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " shared your feed ";
        } else if ("like".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " liked your feed ";
        } else if ("comment".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " commented on your feed ";
        } else if ("commentlike".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " liked your comment ";
        } else if ("daily_routine".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " added a routine for your child ";
        } else if ("student_absent".equals(nStrings[0])) {
            lenght = nStrings[1].length();
            nStrings[0] = nStrings[1] + " was absent on " + nStrings[2];
        } else if ("student_present".equals(nStrings[0])) {
            lenght = nStrings[1].length();
            nStrings[0] = nStrings[1] + " was present on " + nStrings[2];
        } else if ("student_late".equals(nStrings[0])) {
            lenght = nStrings[1].length();
            nStrings[0] = nStrings[1] + " was late on " + nStrings[2];
        } else if ("post".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " posted a post";
        } else if ("picture".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " posted an image";
        } else if ("file".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " posted an file";
        } else if ("message".equals(nStrings[1])) {
            nStrings[0] = nStrings[0] + " sent you a message";
        }

        // The array is changed in place, and element 0 now holds the full sentence.
        return getStyledName(nStrings[0], offset, lenght);
    }

    /**
     * Returns strName with the range [offset, lenght) in bold when the range passes these checks;
     * otherwise it returns the plain string, so an empty name or a zero length yields unstyled
     * text.
     */
    private CharSequence getStyledName(String strName, int offset, int lenght) {
        CharSequence nString;
        if (AppUtils.stringNotEmpty(strName) && offset >= 0 && lenght - 1 <= strName
                .length() && lenght > 0 && offset < lenght) {
            nString = new SpannableStringBuilder(strName);
            ((SpannableStringBuilder) nString).setSpan(new StyleSpan(Typeface.BOLD), offset, lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            nString = strName;
        }
        return nString;
    }

    /**
     * Runs the HTTP call synchronously, which works here because onHandleIntent already runs off
     * the main thread. Only a successful status is parsed. Any other status is dropped without
     * calling the listener, and the response is closed in both cases.
     */
    private void downloadNotifications(String u_id, final AddedUserNotification.NotificationListener listener) throws Exception {
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder().add("user_id", u_id).build();
        Request request = new Request.Builder().url("https://www.schoolapp.example/api/get_added_account_notifications").
                post(requestBody).build();

        final Response response = client.newCall(request).execute();
        try {
            if (response.isSuccessful()) {
                String data = response.body().string();
                List<NotificationAddedUser> notificationList = parseResponse(data);
                listener.onDownload(notificationList);
            }
        } finally {
            response.close();
        }
    }

    /**
     * Expects {"message":"1","data":[{"user_id","user_name","notification_list":[strings]}]}. Any
     * other message returns an empty list, missing keys throw JSONException, and a non-string list
     * element throws ClassCastException at the cast below.
     */
    private List<NotificationAddedUser> parseResponse(String data) throws Exception {
        List<NotificationAddedUser> notificationsListList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(data);
        String resMsg = jsonObject.getString("message");
        if ("1".equals(resMsg)) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray.length() > 0) {
                NotificationAddedUser notificationAddedUser;
                for (int i = 0; i < jsonArray.length(); i++) {
                    notificationAddedUser = new NotificationAddedUser();
                    JSONObject data1 = jsonArray.getJSONObject(i);
                    notificationAddedUser.setUserId(data1.getString("user_id"));
                    notificationAddedUser.setUserName(data1.getString("user_name"));
                    JSONArray notificationArray = data1.getJSONArray("notification_list");
                    String[] nArray = new String[notificationArray.length()];
                    String temp;
                    for (int j = 0; j < notificationArray.length(); j++) {
                        temp = (String) notificationArray.get(j);
                        nArray[j] = temp;
                    }
                    notificationAddedUser.setNotificationList(nArray);
                    notificationsListList.add(notificationAddedUser);
                }
            }
        }
        return notificationsListList;
    }

    /**
     * Returns the profile id only when a stored profile exists and its message field is "1";
     * otherwise it returns null, which skips the download.
     */
    private String readUserId() {
        final ProfileDetails profileDetails = AppInfoInPreference.getFromPrefProfileDetails(this);
        if (profileDetails != null && profileDetails.getMessage().equals("1")) {
            return profileDetails.getProfileID();
        }
        return null;
    }

    /**
     * Turns the parsed list into notifications; its onError is empty, and downloadNotifications
     * never calls it.
     */
    class NotificationDownloader implements AddedUserNotification.NotificationListener {

        @Override
        public void onError(Exception ex) {

        }

        @Override
        public void onDownload(List<NotificationAddedUser> list) {
            for (final NotificationAddedUser user : list) {
                String[] n_List = user.getNotificationList();
                final CharSequence[] notificationSequence = new CharSequence[n_List.length];
                for (int j = 0; j < n_List.length; j++) {
                    // Each raw entry is split on ';' into the fields getNotificationTypeContent
                    // expects.
                    notificationSequence[j] = getNotificationTypeContent(n_List[j].split(";"));
                }
                // Users with an empty list are skipped, which keeps makeNotification's read of the
                // first line in bounds.
                if (notificationSequence.length > 0) {
                    // While the app is in the foreground, the system notification is replaced by
                    // an in-app prompt through the static MainActivity reference, and the prompt
                    // shows only the account name.
                    if (!AppBaseActivity.isAppActive)
                        makeNotification(user.getId(), user.getName(), notificationSequence);
                    else
                        MainActivity.mAct.showAddedAccountNotification(user.getName());
                }
            }
        }
    }

    /**
     * One linked account from the server reply: its id, its display name and its raw ';'-separated
     * notification strings.
     */
    public static class NotificationAddedUser implements Serializable {
        private String userId;
        private String userName;
        private String[] notificationList;

        public String getName() {
            return userName;
        }

        public void setUserName(String name) {
            userName = name;
        }

        public String getId() {
            return userId;
        }

        public void setUserId(String id) {
            this.userId = id;
        }

        public String[] getNotificationList() {
            return notificationList;
        }

        public void setNotificationList(String[] notificationList) {
            this.notificationList = notificationList;
        }

        /**
         * equals and hashCode both parse userId as an int, so a non-numeric id makes either of
         * them throw NumberFormatException.
         */
        private int getIntId() {
            return Integer.parseInt(userId);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof NotificationAddedUser) {
                NotificationAddedUser object = (NotificationAddedUser) obj;
                // Two records are equal when their numeric ids, their names and their notification
                // lists all match, the lists element by element.
                return getIntId() == object.getIntId() && getName().equals(object.getName()) && notificationListDuplicate(object.getNotificationList());
            }
            return false;
        }

        private boolean notificationListDuplicate(String[] arrayString) {
            boolean isDuplicate = true;
            final String[] myArrayString = this.notificationList;
            // Arrays of different lengths are not duplicates; otherwise compares position by position.
            if (arrayString.length != myArrayString.length) {
                return false;
            }
            for (int i = 0; i < arrayString.length; i++) {
                // TextUtils.equals treats two null entries as equal.
                if (!TextUtils.equals(arrayString[i], myArrayString[i])) {
                    isDuplicate = false;
                    break;
                }
            }
            return isDuplicate;
        }

        @Override
        public int hashCode() {
            // Multiplies the numeric id, the name's hash and the list hash together.
            return getIntId() * getName().hashCode() * getNotificationListHashCode();
        }

        private int getNotificationListHashCode() {
            int hashCode = 0;
            for (int i = 0; i < this.notificationList.length; i++) {
                hashCode *= this.notificationList[i].hashCode();
            }
            return hashCode;
        }
    }
}
