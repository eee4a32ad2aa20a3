package com.cydelor.common.utils;

import android.util.Log;

import java.util.Locale;

import retrofit2.Response;

/**
 * Logging facade over {@link android.util.Log}. The code calls it under many names; each name
 * maps to one log level. Null messages are logged as "null".
 */
public final class LogUtils {

    private LogUtils() {
    }

    private static String text(String msg) {
        return String.valueOf(msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logD(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    /** Lifecycle traces of codec and player components. */
    public static void logLifecycle(String tag, String msg) {
        d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, text(msg));
    }

    public static void trace(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void e(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logE(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    /** Logs {@code String.format(format, args)} at error level (used for GL failures). */
    public static void logFormat(String tag, String format, Object... args) {
        e(tag, String.format(Locale.US, format, args));
    }

    /** Logs the HTTP code, message and body of a Retrofit response. */
    public static void printResponse(Response<?> response) {
        if (response == null) {
            d("HttpResponse", "null response");
            return;
        }
        d("HttpResponse", response.code() + " " + response.message() + " body=" + response.body());
    }
}
