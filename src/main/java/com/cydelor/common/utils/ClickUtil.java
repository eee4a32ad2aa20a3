package com.cydelor.common.utils;

import android.os.SystemClock;

/**
 * Click debounce shared by all callers: a click is "fast" when it comes within the interval of the
 * last accepted click. Only accepted clicks move the reference time.
 */
public final class ClickUtil {

    /** Default debounce interval in milliseconds. */
    public static final int DEFAULT_INTERVAL = 500;

    private static long lastClickTime;

    private ClickUtil() {
    }

    /** True when the click comes within {@code intervalMillis} of the last accepted click. */
    public static synchronized boolean isFastClick(int intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /** The negation of {@link #isFastClick(int)}: true when the click is accepted. */
    public static boolean isClickValid(int intervalMillis) {
        return !isFastClick(intervalMillis);
    }
}
