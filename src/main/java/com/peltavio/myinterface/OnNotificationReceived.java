package com.peltavio.myinterface;

/**
 * Receives the unread notification count once it has been loaded.
 */
public interface OnNotificationReceived {
    void OnReceive(int notificationCount);
}
