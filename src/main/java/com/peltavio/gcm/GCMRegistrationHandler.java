/*
 * Keeps one handler per process, built on the application context so that it holds no activity.
 * regGCM blocks on GoogleCloudMessaging registration off the main thread. It then posts the
 * outcome, giving the id to onSuccess or the error text to onFailure.
 */
package com.peltavio.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltavio.util.AppUtils;

/**
 * Registers this device with GCM on a worker thread and hands the registration id to the listener
 * on the main thread. The listener may be set after regGCM() is called.
 */
public class GCMRegistrationHandler {

    private static final String SENDER_ID = "peltavio";
    private static GCMRegistrationHandler mInstance;
    private final Context mContext;
    /**
     * Read only when the posted result runs, so the listener set last before then receives it;
     * with none set, the result is dropped.
     */
    private GCMRegListener mListener;

    private GCMRegistrationHandler(Context context) {
        mContext = context;
    }

    public static synchronized GCMRegistrationHandler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GCMRegistrationHandler(context.getApplicationContext());
        }
        return mInstance;
    }

    public void setGCMlistener(GCMRegListener listener) {
        mListener = listener;
    }

    public void regGCM() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String regId = null;
                String status = null;
                try {
                    regId = GoogleCloudMessaging.getInstance(mContext).register(SENDER_ID);
                } catch (Exception e) {
                    status = "GCM registration failed: " + e.getMessage();
                    AppUtils.error(status);
                }
                final String mRegId = regId;
                final String mStatus = status;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        // An empty id counts as failure too; with no exception thrown, status is
                        // still null, so onFailure can receive null.
                        if (AppUtils.stringNotEmpty(mRegId)) {
                            mListener.onSuccess(mRegId);
                        } else {
                            mListener.onFailure(mStatus);
                        }
                    }
                });
            }
        }).start();
    }

    public interface GCMRegListener {
        void onSuccess(String mGCMRegID);

        void onFailure(String status);
    }
}
