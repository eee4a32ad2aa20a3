/* Stand-in for the Bugsnag entry point (named k in this code base); nothing is sent anywhere. */
package com.bugsnag.android;

import android.content.Context;

/**
 * {@link #c(Context)} starts crash reporting: the first call installs an uncaught-exception
 * handler that keeps the last uncaught throwable in memory ({@link #lastUncaught()}) and then
 * hands it to the previous handler. Later calls do nothing.
 */
public final class k {
    private static volatile Context appContext;
    private static volatile Throwable lastUncaught;

    private k() {
    }

    /** Bugsnag.start(context). */
    public static synchronized void c(Context context) {
        if (appContext != null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            lastUncaught = throwable;
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static boolean isStarted() {
        return appContext != null;
    }

    /** The last throwable no thread caught since start, or null. */
    public static Throwable lastUncaught() {
        return lastUncaught;
    }
}
