/*
 * Turns connectivity broadcasts into two callbacks on one listener. The listener is held in a
 * static field, so every instance shares whichever listener was set last. onReceive asks the
 * system for the active network and reports connected only when its state is CONNECTED; every
 * other outcome reports disconnected.
 */
package com.peltavio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peltavio.util.AppUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Static, so setting a listener through any constructor or setter replaces it for all
     * receivers, including those the system creates with the no-argument constructor.
     */
    private static ConnectionChangeListener mConnectionChangeListener;

    public ConnectionChangeReceiver() {
    }

    public ConnectionChangeReceiver(ConnectionChangeListener l) {
        mConnectionChangeListener = l;
    }

    public void setOnConnectionChangeListener(ConnectionChangeListener l) {
        mConnectionChangeListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.error("onReceive");
        // Broadcasts without extras are ignored, and no callback fires for them.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

            if (mConnectionChangeListener != null) {
                mConnectionChangeListener.onNetworkConnected();
            }
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            if (mConnectionChangeListener != null) {
                mConnectionChangeListener.onNetworkDisconnected();
            }
        } else {
            if (mConnectionChangeListener != null) {
                mConnectionChangeListener.onNetworkDisconnected();
            }
        }
    }

    public interface ConnectionChangeListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }
}
