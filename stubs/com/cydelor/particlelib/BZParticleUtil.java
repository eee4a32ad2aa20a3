/* Stand-in for the particle effect engine's start-up hook. */
package com.cydelor.particlelib;

import android.content.Context;

/**
 * Start-up entry of the particle engine: keeps the context and the debug flag.
 */
public class BZParticleUtil {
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
}
