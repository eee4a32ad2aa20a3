/* Stand-in for the maker's attribution event tracker (sends event tokens to an attribution SDK in the app): records the tokens in memory. */
package com.cydelor.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks attribution events by token ({@link #trackEvent(String)}, also called as
 * {@link #track(String)}); {@link #onEvent} logs a plain analytics event.
 */
public final class EventTracker {

    private static final List<String> TOKENS = new ArrayList<>();

    private EventTracker() {
    }

    public static void trackEvent(String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        synchronized (TOKENS) {
            TOKENS.add(token);
        }
    }

    public static void track(String token) {
        trackEvent(token);
    }

    /** Logs an analytics event with one parameter. */
    public static void onEvent(Context context, String name, String key, String value) {
        Analytics.logEvent(context, name, key, value);
    }

    /** The event tokens tracked so far, oldest first. */
    public static List<String> getTrackedTokens() {
        synchronized (TOKENS) {
            return new ArrayList<>(TOKENS);
        }
    }
}
