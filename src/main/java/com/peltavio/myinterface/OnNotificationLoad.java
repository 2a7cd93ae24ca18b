package com.peltavio.myinterface;

import java.util.Map;

/**
 * Callback for the badge counters (notification, announcement and event counts by key).
 */
public interface OnNotificationLoad {
    void onSuccess(Map<String, Integer> mData);

    void onFailure(String status);
}
