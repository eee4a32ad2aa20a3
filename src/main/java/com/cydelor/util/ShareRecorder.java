package com.cydelor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelor.app.AppContextHolder;

/**
 * Counts shares: how many were started and when the last one was.
 */
public final class ShareRecorder {

    private static final String PREFS = "share_record";
    private static final String KEY_COUNT = "share_count";
    private static final String KEY_LAST_TIME = "last_share_time";

    private ShareRecorder() {
    }

    /** Adds one share; does nothing before the application context is set. */
    public static void record() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt(KEY_COUNT, prefs.getInt(KEY_COUNT, 0) + 1)
                .putLong(KEY_LAST_TIME, System.currentTimeMillis())
                .apply();
    }
}
