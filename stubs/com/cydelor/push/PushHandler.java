/* Stand-in for the push SDK's intent handler (also named com.cydelor.justshot.camera.PushHandler):
 * keeps the push payload of the last opened notification and passes a pushed sticker on to the
 * camera screen. */
package com.cydelor.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.camera.CameraEventDispatcher;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles the intent a push notification opened the app with (registered with the push
 * manager at start-up, called by the launch activity).
 */
public class PushHandler {

    private static volatile PushHandler instance;

    /** Payload key of a pushed sticker: "sceneId/stickerId", e.g. "151/104". */
    public static final String KEY_STICKER = "deeplink_sticker";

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
        SpecialSticker sticker = pushedSticker(payload.get(KEY_STICKER));
        if (sticker != null) {
            CameraEventDispatcher.getInstance().dispatchSpecialSticker(sticker);
        }
    }

    /** The sticker of a "sceneId/stickerId" entry, or null when there is none or it is malformed. */
    private static SpecialSticker pushedSticker(String value) {
        if (value == null) {
            return null;
        }
        String[] ids = value.trim().split("/");
        if (ids.length != 2) {
            return null;
        }
        try {
            return new SpecialSticker(Integer.parseInt(ids[0].trim()), Integer.parseInt(ids[1].trim()), true);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The payload read by the last {@link #handleIntent} call. */
    public synchronized Map<String, String> getLastPayload() {
        return lastPayload;
    }
}
