/* Stand-in for the maker's multi-network event tracker: events are kept in memory. */
package com.cydelor.moblie.universal_track;

import com.cydelor.moblie.universal_track.bean.EventDataCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends events to Adjust, Facebook and Firebase; here each event is recorded in order.
 */
public class UniversalTracker {
    private static final UniversalTracker INSTANCE = new UniversalTracker();

    private final List<EventDataCreator.EventData> events = new ArrayList<>();

    private UniversalTracker() {
    }

    public static UniversalTracker getInstance() {
        return INSTANCE;
    }

    public void trackAdjustEvent(EventDataCreator.EventData data) {
        record(data);
    }

    public void trackFaceBookEvent(EventDataCreator.EventData data) {
        record(data);
    }

    public void trackFirebaseEvent(EventDataCreator.EventData data) {
        record(data);
    }

    private void record(EventDataCreator.EventData data) {
        if (data == null) {
            return;
        }
        synchronized (events) {
            events.add(data);
        }
    }

    /**
     * Every event tracked so far, oldest first.
     */
    public List<EventDataCreator.EventData> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
