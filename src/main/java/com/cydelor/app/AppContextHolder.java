package com.cydelor.app;

import android.content.Context;

/**
 * Holds the application Context for code that has no Context of its own. The application sets it
 * at start-up; getters return null until then.
 */
public final class AppContextHolder {

    private static volatile Context appContext;

    private AppContextHolder() {
    }

    /** Stores the application context of the given context. */
    public static void init(Context context) {
        setContext(context);
    }

    /** Replaces the held context with the application context of a non-null context. */
    public static void setContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context get() {
        return appContext;
    }
}
