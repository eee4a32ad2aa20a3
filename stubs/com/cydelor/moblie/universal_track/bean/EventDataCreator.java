/* Stand-in for the universal tracker's event data builder. */
package com.cydelor.moblie.universal_track.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the event records the universal tracker sends to each network.
 */
public class EventDataCreator {

    /**
     * One event for one network: name (or token), optional revenue, currency, transaction id and
     * source, and its parameters.
     */
    public static class EventData {
        public final String network;
        public final String name;
        public final Double revenue;
        public final String currency;
        public final String transactionId;
        public final String source;
        public final Map<String, String> params;

        EventData(String network, String name, Double revenue, String currency,
                  String transactionId, String source, Map<String, String> params) {
            this.network = network;
            this.name = name;
            this.revenue = revenue;
            this.currency = currency;
            this.transactionId = transactionId;
            this.source = source;
            this.params = params == null ? Collections.emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(params));
        }

        @Override
        public String toString() {
            return network + ":" + name + " revenue=" + revenue + " " + currency + " tx="
                    + transactionId + " source=" + source + " " + params;
        }
    }

    public static EventData createAdjustEventData(String token, Double revenue, String currency,
                                                  String transactionId, Map<String, String> params) {
        return new EventData("adjust", token, revenue, currency, transactionId, null, params);
    }

    public static EventData createFaceBookEventData(String name, Double revenue, String currency,
                                                    String transactionId, Map<String, String> params) {
        return new EventData("facebook", name, revenue, currency, transactionId, null, params);
    }

    public static EventData createFireBaseEventData(String name, Double revenue, String currency,
                                                    String transactionId, String source,
                                                    Map<String, String> params) {
        return new EventData("firebase", name, revenue, currency, transactionId, source, params);
    }
}
