/*
 * Answers two questions about the device's active network: whether it is connected at all, and
 * whether that connection counts as fast. Both public checks read the active NetworkInfo through
 * one shared lookup. The fast check also sorts the connection by its network type and its mobile
 * subtype.
 */
package com.peltavio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network checks on the active connection.
 */
public final class Connectivity {

    private Connectivity() {
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null. That case is treated as having no network, so callers
        // get false instead of a crash.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when connected over Wi-Fi, Ethernet or a 3G-or-better mobile network.
     */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // The checks short-circuit, so a missing or disconnected network returns false before its
        // type is read.
        return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
    }

    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // For mobile, only the subtypes listed below count as slow. Any subtype not listed,
            // including one added later, falls to default and counts as fast.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                default:
                    // EVDO, HSPA, UMTS, LTE and newer
                    return true;
            }
        }
        // Every other type, such as Bluetooth or VPN, is reported as not fast.
        return false;
    }
}
