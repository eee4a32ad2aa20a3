package com.cydelor.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Device facts: screen size and player quirks.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Full display size in pixels (system bars included).
     */
    public static ScreenSize2 getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new ScreenSize2(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True on systems where a MediaPlayer loses its surface while paused in the background, so
     * the source must be prepared again on resume (Android 7.x and lower).
     */
    public static boolean needReloadOnResume() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
