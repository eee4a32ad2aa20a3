/* Stand-in for the face beauty library's start-up hook. */
package com.cydelor.facebeauty;

import android.content.Context;

/**
 * Start-up entry of the face beauty library; it only keeps the application context.
 */
public class BeautyUtil {
    private static volatile Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
