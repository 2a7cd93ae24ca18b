/*
 * Handles incoming push payloads on the service's worker thread. Each intent's extras are first
 * rebroadcast under the action "gcm_listener". A semicolon-separated "data" or "message" string is
 * then turned into one sentence. When AppBaseActivity.isAppActive is false, that sentence becomes
 * a system notification that opens MainActivity; otherwise a bundled sound plays instead. After
 * either path the static listener set through setGCMEventListener is told to refresh, and last the
 * wake lock held by GcmBroadcastReceiver is released.
 */
package com.peltavio.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.util.AppUtils;

public class GcmMessageHandler extends IntentService {

    private static final String TAG = "GcmMessageHandler";
    /**
     * Static, so every instance of the service shares one listener, and it stays set until
     * replaced. It is called from onHandleIntent's worker thread, not the main thread, and only
     * for payloads whose first two fields are non-empty.
     */
    private static GCMEventListener gListener;

    public GcmMessageHandler() {
        // The name passed to super names the worker thread that IntentService creates.
        super(TAG);
    }

    @NonNull
    private static CharSequence getStyledString(String text, CharSequence notificationContent) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(notificationContent);
        stringBuilder.append(" " + text);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), stringBuilder.length() - text.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * Replaces any earlier listener; passing null stops the refresh callbacks.
     */
    public static void setGCMEventListener(GCMEventListener listener) {
        gListener = listener;
    }

    public interface GCMEventListener {
        void updateNotificationList();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent skips both the extras handling and the wake-lock release.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging.getInstance(this);
            if (extras != null) {
                // Uses the application context rather than the service for the broadcast and the
                // notification builder.
                updateMyActivity(getApplicationContext(), extras);
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Any exception thrown while parsing or notifying is caught at the end and only logged, so the
     * remaining steps for that payload are skipped.
     */
    private void updateMyActivity(Context context, Bundle mBundle) {
        try {
            NotificationManagerCompat mNotifyMgr;

            // The broadcast carries every extra and is sent before any parsing, so receivers get
            // it even when the payload has no usable data.
            Intent intent = new Intent("gcm_listener");

            intent.putExtras(mBundle);
            context.sendBroadcast(intent);

            // The "data" extra wins; "message" is read only when "data" is absent.
            String mReceivedData = mBundle.getString("data");

            if (mReceivedData == null)
                mReceivedData = mBundle.getString("message");

            boolean isMsg = false, isAttendance = false;

            if (AppUtils.stringNotEmpty(mReceivedData)) {
                // The regex removes one double quote at the very start and one at the very end, so
                // "\"A;like\"" splits into A and like.
                mReceivedData = mReceivedData.replaceAll("^\"|\"$", "");
                // Fields by position: usually [0] is the actor's name and [1] the type. Attendance
                // payloads put the type in [0], the student name in [1], the date in [2] and extra
                // text in [3]. Message payloads put the text to be bolded in [2].
                String mData[] = mReceivedData.split(";");

                if (mData != null && AppUtils.stringNotEmpty(mData[0]) && AppUtils.stringNotEmpty(mData[1])) {

                    // Types are tested in order and the first match wins. An unknown type leaves
                    // mData[0] as the bare name, and that is still shown.
                    if ("poll".equals(mData[1])) {
                        mData[0] = mData[0] + " posted a poll";
                    } else if ("announcement".equals(mData[1])) {
                        mData[0] = mData[0] + " posted an announcement";
                    } else if ("announcementcancel".equals(mData[1])) {
                        mData[0] = mData[0] + " cancelled an announcement ";
                    } else if ("event".equals(mData[1])) {
                        mData[0] = mData[0] + " posted an event ";
                    } else if ("eventcancel".equals(mData[1])) {
                        mData[0] = mData[0] + " cancelled an event";
                    } else if ("feedshare".equals(mData[1])) {
                        mData[0] = mData[0] + " shared your feed ";
                    } else if ("like".equals(mData[1])) {
                        mData[0] = mData[0] + " liked your feed ";
                    } else if ("comment".equals(mData[1])) {
                        mData[0] = mData[0] + " commented on your feed ";
                    } else if ("commentlike".equals(mData[1])) {
                        mData[0] = mData[0] + " liked your comment ";
                    } else if ("daily_routine".equals(mData[1])) {
                        mData[0] = mData[0] + " added a routine for your child ";
                    } else if ("student_absent".equals(mData[0])) {
                        isAttendance = true;
                        mData[0] = mData[1] + " was absent on " + mData[2];
                    } else if ("student_present".equals(mData[0])) {
                        isAttendance = true;
                        mData[0] = mData[1] + " was present on " + mData[2];
                    } else if ("student_late".equals(mData[0])) {
                        isAttendance = true;
                        mData[0] = mData[1] + " was late on " + mData[2];
                    } else if ("post".equals(mData[1])) {
                        mData[0] = mData[0] + " posted a post";
                    } else if ("picture".equals(mData[1])) {
                        mData[0] = mData[0] + " posted an image";
                    } else if ("file".equals(mData[1])) {
                        mData[0] = mData[0] + " posted an file";
                    } else if ("message".equals(mData[1])) {
                        mData[0] = mData[0] + " sent you a message";
                        // Makes the third field be appended in bold to the sentence.
                        isMsg = true;
                    }
                    // While the app is in the foreground no system notification is posted; only
                    // the in-app sound in the else branch plays.
                    if (!AppBaseActivity.isAppActive) {
                        Intent resultIntent = new Intent(context, MainActivity.class);
                        resultIntent.putExtra("GCM", true);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for
                        // every notification and replaces its extras each time.
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        CharSequence notificationContent = mData[0];
                        if (isMsg)
                            notificationContent = getStyledString(mData[2], notificationContent);
                        else if (isAttendance)
                            notificationContent = getStyledString(mData[3], notificationContent);
                        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notif);
                        // The vibration array alternates wait and vibrate times in milliseconds:
                        // wait 1000, vibrate 800, wait 600, vibrate 400, wait 200. Auto-cancel
                        // removes the notification once it is tapped.
                        Notification notification = new NotificationCompat.Builder(context)
                                .setSmallIcon(getSmallIcon())
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getNotificationTitleStyled("Peltavio"))
                                .setContentText(notificationContent)
                                .setContentIntent(resultPendingIntent)
                                .setSound(uri)
                                .setAutoCancel(true)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setCategory(Notification.CATEGORY_PROMO)
                                .setVibrate(new long[]{1000, 800, 600, 400, 200})
                                .build();

                        mNotifyMgr = NotificationManagerCompat.from(context);
                        // The fixed id 1 makes each new notification replace the one before it, so
                        // only the latest payload is visible.
                        mNotifyMgr.notify(1, notification);
                    } else {
                        // MediaPlayer.create returns an already prepared player, so start can be
                        // called directly.
                        MediaPlayer mediaPlayer =
                                MediaPlayer.create(getApplicationContext(), R.raw.app_foreground_notification_ringtone);
                        mediaPlayer.start();
                    }
                    // Runs after either branch, so the list refreshes whether or not a system
                    // notification was shown.
                    if (gListener != null) {
                        gListener.updateNotificationList();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.debug("GcmMessageHandler Exception occurred On Push Notification");
        }
    }

    /**
     * Bolds the whole given string; it is used for the notification title.
     */
    private CharSequence getNotificationTitleStyled(String userName) {
        SpannableString spannableString = new SpannableString(userName);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private int getSmallIcon() {
        // JELLY_BEAN_MR2 is API 18, so API 19 and later get ic_peltavio_notif and older devices
        // get ic_notif.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) ? R.drawable.ic_peltavio_notif : R.drawable.ic_notif;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
