package com.cydelor.common.utils;

import android.app.ActivityManager;

/**
 * Tap throttling and the app's foreground state.
 */
public final class AppStateUtil {

    private static final int FAST_CLICK_INTERVAL = 500;
    private static final int BUSY_INTERVAL = 1000;

    private static long lastBusyTime;

    private AppStateUtil() {
    }

    /** True for a tap within 500 ms of the last accepted tap (shared with {@link ClickUtil}). */
    public static boolean isFastClick() {
        return ClickUtil.isFastClick(FAST_CLICK_INTERVAL);
    }

    /**
     * True while the action started by the previous accepted tap is still considered under way,
     * i.e. for one second after it; a call outside that window is accepted and starts a new one.
     */
    public static synchronized boolean isBusy() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastBusyTime != 0 && now - lastBusyTime < BUSY_INTERVAL) {
            return true;
        }
        lastBusyTime = now;
        return false;
    }

    /** True when this process hosts a visible foreground activity. */
    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        try {
            ActivityManager.getMyMemoryState(info);
        } catch (RuntimeException e) {
            return true;
        }
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static boolean isAppInBackground() {
        return !isAppInForeground();
    }
}
