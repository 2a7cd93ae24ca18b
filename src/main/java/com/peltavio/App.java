package com.peltavio;

import android.app.Application;
import android.content.Context;

/**
 * Application class. Keeps the application context for code that has no Context of its own
 * (presenters, preference handler).
 */
public class App extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static Context getContext() {
        return mContext;
    }
}
