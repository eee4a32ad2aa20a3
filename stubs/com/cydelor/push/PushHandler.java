/* Stand-in for the push SDK's intent handler: keeps the push payload of the last opened notification. */
package com.cydelor.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles the intent a push notification opened the app with (registered with the push
 * manager at start-up, called by the launch activity).
 */
public class PushHandler {

    private static volatile PushHandler instance;

    private Map<String, String> lastPayload = Collections.emptyMap();

    protected PushHandler() {
    }

    public static PushHandler getInstance() {
        if (instance == null) {
            synchronized (PushHandler.class) {
                if (instance == null) {
                    instance = new PushHandler();
                }
            }
        }
        return instance;
    }

    /** Reads the intent's extras as the push payload; an intent without extras leaves it empty. */
    public void handleIntent(Context context, Intent intent) {
        Map<String, String> payload = new LinkedHashMap<>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                payload.put(key, String.valueOf(extras.get(key)));
            }
        }
        synchronized (this) {
            lastPayload = Collections.unmodifiableMap(payload);
        }
    }

    /** The payload read by the last {@link #handleIntent} call. */
    public synchronized Map<String, String> getLastPayload() {
        return lastPayload;
    }
}
