/* Stand-in for the AppLovin SDK entry point (MAX mediation); no ad network is contacted. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One SDK per process. {@link #initializeSdk} completes on the main thread right after the call.
 * {@link #setLoadFailureForTests(boolean)} makes every later ad load fail with "no fill";
 * {@link #setLoadDelayForTests(long)} sets how long a load takes to answer (a slow network).
 */
public final class AppLovinSdk {
    private static volatile AppLovinSdk instance;
    private static volatile boolean loadsFail;
    /** How long an ad load takes to answer; 300 ms unless a test sets it. */
    private static volatile long loadDelayMs = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String mediationProvider;
    private volatile boolean initialized;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        if (instance == null) {
            synchronized (AppLovinSdk.class) {
                if (instance == null) {
                    instance = new AppLovinSdk();
                }
            }
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        mainHandler.post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration(mediationProvider));
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Test switch: while true, ad loads report a no-fill failure instead of loading. */
    public static void setLoadFailureForTests(boolean fail) {
        loadsFail = fail;
    }

    public static boolean isLoadFailureForTests() {
        return loadsFail;
    }

    /** Test switch: ad loads answer this many milliseconds after they start. */
    public static void setLoadDelayForTests(long millis) {
        loadDelayMs = millis;
    }

    public static long getLoadDelay() {
        return loadDelayMs;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
