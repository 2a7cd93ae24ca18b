package com.peltavio.handlers;

import android.util.Log;

/**
 * Records usage events of the bus-tracking screens (which screen, what happened). No analytics
 * service is bundled with the app, so the events go to the device log under the tag
 * "AnalyticsHandler".
 */
public class AnalyticsHandler {

    private static final String TAG = AnalyticsHandler.class.getSimpleName();
    private static AnalyticsHandler instance;

    private AnalyticsHandler() {
    }

    public static synchronized AnalyticsHandler getInstance() {
        if (instance == null)
            instance = new AnalyticsHandler();
        return instance;
    }

    /**
     * @param screen name of the screen or service that reports the event
     * @param event  what happened, e.g. "Trip started"
     */
    public void logEvent(String screen, String event) {
        Log.i(TAG, screen + ": " + event);
    }
}
