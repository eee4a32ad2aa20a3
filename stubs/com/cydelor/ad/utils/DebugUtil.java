/* Stand-in for the ad SDK's debug logger. */
package com.cydelor.ad.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Logging of the ad SDK. A message with '%' is a format for the arguments; otherwise the
 * arguments are appended. Reported errors are kept in memory.
 */
public class DebugUtil {
    private static final String TAG = "AdSdk";
    private static final List<String> reportedErrors = new ArrayList<>();

    public static boolean sIsDebug = false;

    static String message(String format, Object... args) {
        if (format == null) {
            return Arrays.toString(args);
        }
        if (args == null || args.length == 0) {
            return format;
        }
        if (format.contains("%")) {
            try {
                return String.format(Locale.US, format, args);
            } catch (RuntimeException e) {
                return format + " " + Arrays.toString(args);
            }
        }
        StringBuilder builder = new StringBuilder(format);
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }

    public static void logV(String format, Object... args) {
        Log.v(TAG, message(format, args));
    }

    public static void logE(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }

    public static void logJsonInfo(String tag, Object info) {
        Log.v(TAG, tag + ": " + new Gson().toJson(info));
    }

    public static void reportError(String format, Object... args) {
        String msg = message(format, args);
        synchronized (reportedErrors) {
            reportedErrors.add(msg);
        }
        Log.e(TAG, msg);
    }

    public static List<String> getReportedErrors() {
        synchronized (reportedErrors) {
            return new ArrayList<>(reportedErrors);
        }
    }

    /**
     * Throws in debug mode when the condition is false; logs otherwise.
     */
    public static void assertTrue(boolean condition) {
        if (condition) {
            return;
        }
        if (sIsDebug) {
            throw new AssertionError("ad sdk assertion failed");
        }
        Log.w(TAG, "assertion failed");
    }
}
