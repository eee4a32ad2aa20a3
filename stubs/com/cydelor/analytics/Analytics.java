/* Stand-in for the maker's analytics event logger (backed by an analytics SDK in the app): records every event in memory. */
package com.cydelor.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs named events with optional parameters. The code calls it under many method names for
 * three shapes: (context, name), (context, name, key, value) and (context, name, params); every
 * name records one {@link Event}.
 */
public final class Analytics {

    /** One logged event: its name and parameters (values as strings). */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private Analytics() {
    }

    private static void record(String name, Map<String, ?> params) {
        Map<String, String> copy = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                copy.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        synchronized (EVENTS) {
            EVENTS.add(new Event(name, copy));
        }
    }

    private static void record(String name, String key, Object value) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(key, String.valueOf(value));
        record(name, params);
    }

    /** The events logged so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    // (context, name)

    public static void logEvent(Context context, String name) {
        record(name, null);
    }

    public static void onEvent(Context context, String name) {
        record(name, null);
    }

    public static void logEventName(Context context, String name) {
        record(name, null);
    }

    public static void logEventOnly(Context context, String name) {
        record(name, null);
    }

    public static void logPlainEvent(Context context, String name) {
        record(name, null);
    }

    public static void logScreen(Context context, String name) {
        record(name, null);
    }

    public static void logShowEvent(Context context, String name) {
        record(name, null);
    }

    public static void logSimpleEvent(Context context, String name) {
        record(name, null);
    }

    public static void onSimpleEvent(Context context, String name) {
        record(name, null);
    }

    // (context, name, key, value)

    public static void logEvent(Context context, String name, String key, Object value) {
        record(name, key, value);
    }

    public static void onEvent(Context context, String name, String key, Object value) {
        record(name, key, value);
    }

    public static void logClickEvent(Context context, String name, String key, Object value) {
        record(name, key, value);
    }

    public static void logEventParam(Context context, String name, String key, Object value) {
        record(name, key, value);
    }

    public static void logEventValue(Context context, String name, String key, Object value) {
        record(name, key, value);
    }

    public static void logEventWithParam(Context context, String name, String key, Object value) {
        record(name, key, value);
    }

    public static void onEventWithParam(Context context, String name, String key, Object value) {
        record(name, key, value);
    }

    public static void onEventWithValue(Context context, String name, String key, Object value) {
        record(name, key, value);
    }

    // (context, name, params)

    public static void logEvent(Context context, String name, Map<String, ?> params) {
        record(name, params);
    }

    public static void onEvent(Context context, String name, Map<String, ?> params) {
        record(name, params);
    }

    public static void logEventParams(Context context, String name, Map<String, ?> params) {
        record(name, params);
    }

    public static void logEventWithMap(Context context, String name, Map<String, ?> params) {
        record(name, params);
    }

    public static void logEventWithParams(Context context, String name, Map<String, ?> params) {
        record(name, params);
    }

    public static void onEventWithMap(Context context, String name, Map<String, ?> params) {
        record(name, params);
    }
}
