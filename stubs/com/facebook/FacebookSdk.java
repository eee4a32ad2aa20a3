/* Stand-in for the Facebook SDK's FacebookSdk: keeps the SDK settings in memory. */
package com.facebook;

import android.content.Context;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * SDK-wide settings: application id, debug flag, logging behaviors and the initialized state.
 */
public final class FacebookSdk {
    private static volatile String applicationId;
    private static volatile boolean debugEnabled;
    private static volatile Context applicationContext;
    private static final Set<LoggingBehavior> LOGGING_BEHAVIORS = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (LOGGING_BEHAVIORS) {
            LOGGING_BEHAVIORS.add(behavior);
        }
    }

    public static Set<LoggingBehavior> getLoggingBehaviors() {
        synchronized (LOGGING_BEHAVIORS) {
            return Collections.unmodifiableSet(EnumSet.copyOf(LOGGING_BEHAVIORS));
        }
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /** Marks the SDK initialized and keeps the application context. */
    public static synchronized void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 'applicationContext' cannot be null");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static Context getApplicationContext() {
        // Before sdkInitialize this stub returns null, unlike the Facebook SDK, which throws a
        // FacebookSdkNotInitializedException.
        return applicationContext;
    }
}
