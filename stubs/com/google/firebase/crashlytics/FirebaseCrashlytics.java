/* Stand-in for Firebase Crashlytics: records the user id in memory. */
package com.google.firebase.crashlytics;

/**
 * Crash reporting is not sent anywhere; the user id set is readable through
 * {@link #getRecordedUserId()}.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    /** The last user id set, or null. */
    public static String getRecordedUserId() {
        return userId;
    }
}
