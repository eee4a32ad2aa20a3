package com.cydelor.advanceditor.editbase.util;

import android.os.Looper;

/**
 * Thread checks for handlers of presses that may arrive from worker threads.
 */
public final class PressGuard {
    private PressGuard() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
