package com.peltavio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the notification alarm again after a reboot. Disabled in the manifest;
 * NotificationReceiver.setAlarm enables it.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new NotificationReceiver().setAlarm(context);
        }
    }
}
