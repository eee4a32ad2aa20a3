/* Stand-in for the Facebook SDK's AppEventsLogger: records app events in memory. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logs app events into an in-memory list, readable through {@link #getLoggedEvents()}, each with
 * the application id the SDK had when it was logged. activateApp logs the activation event.
 */
public class AppEventsLogger {
    /** Name of the event {@link #activateApp(Application)} logs. */
    public static final String EVENT_ACTIVATED_APP = "fb_mobile_activate_app";

    private static final List<Event> EVENTS = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        record(EVENT_ACTIVATED_APP, null);
    }

    public void logEvent(String eventName) {
        record(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters == null ? null : new Bundle(parameters));
    }

    private static void record(String name, Bundle params) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(FacebookSdk.getApplicationId(), name, params));
        }
    }

    /** The events logged so far, oldest first. */
    public static List<Event> getLoggedEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    public static void clearLoggedEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    /** One logged event. */
    public static final class Event {
        public final String applicationId;
        public final String name;
        public final Bundle params;

        Event(String applicationId, String name, Bundle params) {
            this.applicationId = applicationId;
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + (params == null ? "" : " " + params);
        }
    }
}
