package com.cydelor.mediabridgelib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Caches the screen size read from the display metrics.
 */
public class ScreenSizeUtil {
    private static volatile ScreenSize screenSize;

    /**
     * Reads the current display metrics and keeps them as the screen size.
     */
    public static ScreenSize initScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenSize = new ScreenSize(metrics.widthPixels, metrics.heightPixels);
        return screenSize;
    }

    /**
     * The cached size, or null before initScreenSize.
     */
    public static ScreenSize getScreenSize() {
        return screenSize;
    }
}
