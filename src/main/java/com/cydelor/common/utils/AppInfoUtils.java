package com.cydelor.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks whether other apps (share targets) are installed.
 */
public final class AppInfoUtils {

    private static Context appContext;

    private AppInfoUtils() {
    }

    /** Keeps the application context as a fallback for calls made with a null context. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** True when a package with the given name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
