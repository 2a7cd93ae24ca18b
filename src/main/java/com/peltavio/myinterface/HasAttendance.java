package com.peltavio.myinterface;

/**
 * Callback telling whether attendance has already been taken from the web.
 */
public interface HasAttendance {
    void onSuccess(boolean hasWebData);

    void onFailure();
}
