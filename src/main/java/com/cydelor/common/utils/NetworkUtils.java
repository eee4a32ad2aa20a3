/*
 * Reports whether the device has a usable connection and what kind it is, all through one private
 * lookup of the active network. Each public method goes through activeInfo, so a null context, a
 * missing ConnectivityManager or a SecurityException all read as no network rather than an error.
 * getNetworkType narrows step by step: not connected, then Wi-Fi, then any non-mobile type, then
 * the mobile subtype sorted into 2G, 3G or 4G.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state read from {@link ConnectivityManager}. A missing service or permission reads as
 * "no network".
 */
public final class NetworkUtils {

    /** Codes returned by {@link #getNetworkType(Context)} (SceneFileUtils maps them to names). */
    public static final int NETWORK_NONE = 4111;
    public static final int NETWORK_WIFI = 4112;
    public static final int NETWORK_2G = 4113;
    public static final int NETWORK_3G = 4114;
    public static final int NETWORK_4G = 4115;
    public static final int NETWORK_OTHER = 4116;

    private NetworkUtils() {
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** True when the active network is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** True when the active, connected network is Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** One of the NETWORK_* codes for the active network. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // An active network that is still connecting or is disconnected counts as NETWORK_NONE,
        // the same as having no network at all.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any other connection type, such as Ethernet or Bluetooth, returns NETWORK_OTHER without
        // its subtype being checked.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Subtypes not listed, including unknown ones and newer ones, fall through to here;
            // for example, a mobile network with subtype NETWORK_TYPE_NR returns NETWORK_OTHER,
            // not NETWORK_4G.
            default:
                return NETWORK_OTHER;
        }
    }
}
