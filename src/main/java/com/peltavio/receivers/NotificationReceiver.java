package com.peltavio.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.peltavio.services.NotificationCronService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationReceiver extends WakefulBroadcastReceiver {

    /**
     * NotificationReceiver: this class has been added to invoke {@link NotificationCronService} to
     * show notifications for added user.
     * Class responsibility:
     * 1. Invoke WakeService
     * 2. Check current time, should be between 5am to 1am.
     * 3. Add schedular of the Service
     **/

    AlarmManager alarmManager;
    private PendingIntent pendingReceiverIntent;
    private Intent receiverIntent;
    public static final int INTERVAL_MILLIS = 5 * 60 * 1000;//min
    public static final int INTERVAL_MILLIS_LATE = 10 * 60 * 1000;//min

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notificationService = new Intent(context,NotificationCronService.class);
        // Between 01:00 and 04:59 local time the tick is dropped and no service starts.
        // startWakefulService holds a wake lock while the service is started.
        if(!letUserRest())
            startWakefulService(context, notificationService);
    }

    private boolean letUserRest(){
        //if in between 1 and 5am, don't disturb user.
        final long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String cTimeStr = formatter.format(new Date(currentTime));
        // Hour is taken from the "HH:mm" text, for example "04:59" gives 4 and "05:00" gives 5, so
        // 5 is outside the quiet range.
        int hour = Integer.parseInt(cTimeStr.substring(0,cTimeStr.indexOf(':')));
        if(hour >= 1 && hour < 5)
            return true;

        return false;
    }

    public void setAlarm(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // repeat at an interval that depends on the battery level
        receiverIntent = new Intent(context, NotificationReceiver.class);
        // Request code 0 with the same component intent matches an existing PendingIntent, so
        // calling this again reuses it rather than stacking a second alarm.
        pendingReceiverIntent = PendingIntent.getBroadcast(context, 0,
                receiverIntent, 0);

        // A trigger time of 1000 ms after boot has already passed, so the first tick comes almost
        // at once. The interval is chosen once here and is not re-read until setAlarm runs again.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                1000, getInterval(context), pendingReceiverIntent);

        // Receiver to be enabled so that when device is rebooted broadcast will
        // be received.
        ComponentName component = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    private long getInterval(Context context){
        // Below 50% battery the interval is 10 minutes, otherwise 5. An unreadable level (-1) also
        // gives 5 minutes.
        if(getBatteryPercentage(context) < 50 && getBatteryPercentage(context) != -1)
            return INTERVAL_MILLIS_LATE;
        return INTERVAL_MILLIS;
    }

    // -1 when the battery level cannot be read on this API level
    private int getBatteryPercentage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return -1;
    }

    public void cancelAllAlarms() {
        // Only the instance that called setAlarm holds the manager and intent. On any other
        // instance this does nothing.
        if(alarmManager!= null)
            alarmManager.cancel(pendingReceiverIntent);
    }
}
