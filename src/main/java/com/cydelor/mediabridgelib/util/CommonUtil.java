package com.cydelor.mediabridgelib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small helpers shared by the media bridge screens.
 */
public class CommonUtil {
    /** Turns on extra logging in the editors; off in release builds. */
    public static boolean DEBUG = false;

    /**
     * The screen size, read fresh from the display metrics.
     */
    public static ScreenSize getScreenSize(Context context) {
        return ScreenSizeUtil.initScreenSize(context);
    }

    /**
     * Whether an active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
