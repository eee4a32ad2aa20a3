/* Stand-in for the editor library's analytics reporter: keeps the reported events in memory. */
package com.cydelor.advanceditor.editbase.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports editor events with their parameters.
 */
public final class EditAnalytics {
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();

    private EditAnalytics() {
    }

    /** Report name of a resource category. */
    public static String getCategory(int category) {
        switch (category) {
            case 4:
                return "filter";
            case 7:
                return "stamp";
            case 9:
                return "collage";
            case 12:
                return "font";
            case 14:
                return "graffiti";
            case 16:
                return "makeup";
            case 17:
                return "particle";
            default:
                return String.valueOf(category);
        }
    }

    /** Records the event; the map is copied and the event name stored under "event". */
    public static void report(Context context, String event, Map<String, String> params) {
        Map<String, String> copy = params == null ? new HashMap<>() : new HashMap<>(params);
        copy.put("event", event);
        synchronized (EVENTS) {
            EVENTS.add(copy);
        }
    }

    /** Every event reported so far, oldest first. */
    public static List<Map<String, String>> getEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }
}
