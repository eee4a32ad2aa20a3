/* Stand-in for Firebase Analytics: records events and user properties in memory. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every logged event (with a copy of its parameters), the user properties and the user id
 * in memory, readable back through {@link #getLoggedEvents()}, {@link #getUserProperties()} and
 * {@link #getRecordedUserId()}.
 */
public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics instance;

    private static final List<Event> EVENTS = new ArrayList<>();
    private static final Map<String, String> USER_PROPERTIES = new LinkedHashMap<>();
    private static String userId;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(name, params == null ? null : new Bundle(params)));
        }
    }

    /** Sets a user property; a null value removes it. */
    public void setUserProperty(String name, String value) {
        synchronized (USER_PROPERTIES) {
            if (value == null) {
                USER_PROPERTIES.remove(name);
            } else {
                USER_PROPERTIES.put(name, value);
            }
        }
    }

    public void setUserId(String id) {
        synchronized (FirebaseAnalytics.class) {
            userId = id;
        }
    }

    /** The events logged so far, oldest first. */
    public static List<Event> getLoggedEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    /** The user properties set so far. */
    public static Map<String, String> getUserProperties() {
        synchronized (USER_PROPERTIES) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(USER_PROPERTIES));
        }
    }

    /** The last user id set, or null. */
    public static String getRecordedUserId() {
        synchronized (FirebaseAnalytics.class) {
            return userId;
        }
    }

    /** Forgets all recorded events, properties and the user id. */
    public static void clearRecorded() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
        synchronized (USER_PROPERTIES) {
            USER_PROPERTIES.clear();
        }
        synchronized (FirebaseAnalytics.class) {
            userId = null;
        }
    }

    /** One logged event: its name and parameters (null when logged without). */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + (params == null ? "" : " " + params);
        }
    }
}
