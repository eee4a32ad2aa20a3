/*
 * Checks a boolean condition; a false one stops a debug build with an AssertionError.
 */
package com.cydelor.common.utils;

/**
 * Internal consistency checks: fatal in debug builds, logged otherwise.
 */
public final class AssertUtil {

    private static final String TAG = "AssertUtil";

    private AssertUtil() {
    }

    public static void assertTrue(boolean condition) {
        if (condition) {
            return;
        }
        if (DebugConfig.isDebug()) {
            throw new AssertionError("assertion failed");
        }
        // Release builds keep running; the exception is only logged, so its stack trace shows
        // which caller failed.
        LogUtils.e(TAG, new IllegalStateException("assertion failed"));
    }
}
