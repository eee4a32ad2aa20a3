/* Stand-in for the remote-config SDK wrapper: serves values from in-memory defaults, optionally loaded from a bundled JSON asset. */
package com.cydelor.justshot.manager;

import android.content.Context;

import com.cydelor.app.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote configuration values by key. {@link #load()} reads the defaults from the asset
 * {@value #DEFAULTS_ASSET} (a flat JSON object) when it exists; {@link #setDefaults(Map)} adds
 * values directly. Keys with no value answer the caller's default.
 */
public final class RemoteConfigManager {

    /** Asset holding the default values as a JSON object of key to value. */
    public static final String DEFAULTS_ASSET = "remote_config_defaults.json";

    private static volatile RemoteConfigManager instance;

    private final Map<String, String> values = new ConcurrentHashMap<>();

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /** Loads the default values from the bundled asset, if any. */
    public void load() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(DEFAULTS_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
        } catch (IOException | JSONException e) {
            // No readable defaults: every key answers its caller's default.
        }
    }

    /** Adds or replaces values. */
    public void setDefaults(Map<String, String> defaults) {
        for (Map.Entry<String, String> e : defaults.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                values.put(e.getKey(), e.getValue());
            }
        }
    }

    /** The value of the key, or {@code defaultValue} when the key has none. */
    public String getString(String key, String defaultValue) {
        String value = key == null ? null : values.get(key);
        return value != null ? value : defaultValue;
    }
}
