package com.peltavio.myinterface;

import com.peltavio.bean.Notification;

import java.util.List;

/**
 * Callback for the user's notification list.
 */
public interface OnNotificationListLoad {
    void onSuccess(List<Notification> mData);

    void onFailure(String status);
}
