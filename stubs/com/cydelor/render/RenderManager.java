/* Stand-in for the render engine's start-up hook. */
package com.cydelor.render;

import android.content.Context;

/**
 * Start-up entry of the render engine; it only keeps the application context.
 */
public class RenderManager {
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
