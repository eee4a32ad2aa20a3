/* Stand-in for the media bridge SDK's start-up hook. */
package com.cydelor.mediabridgelib;

import android.content.Context;

/**
 * Start-up entry of the media bridge: keeps the application context and the debug flag.
 */
public class MediaBridgeSDK {
    private static volatile Context appContext;
    private static volatile boolean debug;

    public static void init(Context context, boolean isDebug) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        debug = isDebug;
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
