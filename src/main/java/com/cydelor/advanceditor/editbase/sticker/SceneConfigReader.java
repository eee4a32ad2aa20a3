package com.cydelor.advanceditor.editbase.sticker;

import android.content.Context;

import com.cydelor.advanceditor.editbase.util.TextFileReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the settings a sticker scene carries in its JSON config ("Scene/Config"): the filter to
 * switch to and whether the camera keeps the user's own beauty levels. A missing or unreadable
 * config means: no filter, keep every local level.
 */
public class SceneConfigReader {
    private final JSONObject config;

    public SceneConfigReader(Context context, String configPath) {
        this.config = parse(TextFileReader.read(context, configPath));
    }

    static JSONObject parse(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** A flag written as true/false or 1/0 under any of the given keys. */
    static boolean flag(JSONObject json, boolean fallback, String... keys) {
        for (String key : keys) {
            if (json.has(key)) {
                Object value = json.opt(key);
                if (value instanceof Boolean) {
                    return (Boolean) value;
                }
                if (value instanceof Number) {
                    return ((Number) value).intValue() != 0;
                }
                if (value instanceof String) {
                    String s = ((String) value).trim();
                    return "true".equalsIgnoreCase(s) || "1".equals(s);
                }
            }
        }
        return fallback;
    }

    /** Name of the filter the scene applies, or null. */
    public String getFilterName() {
        String name = config.optString("filterName", config.optString("filter", ""));
        return name.isEmpty() ? null : name;
    }

    /** Whether the scene asks for the plain default filter. */
    public boolean isDefaultFilter() {
        return flag(config, false, "defaultFilter", "isDefaultFilter");
    }

    /** Keep the user's beauty (smoothing, whitening) levels. */
    public boolean useLocalBeautyLevel() {
        return flag(config, true, "useLocalBeautyLevel", "localBeautyLevel");
    }

    /** Keep the user's face-shape levels of the beauty panel. */
    public boolean useLocalBeautyStickerLevel() {
        return flag(config, true, "useLocalBeautyStickerLevel", "localBeautyStickerLevel");
    }

    /** Keep the user's face-shape levels of the sticker panel. */
    public boolean useLocalStickerLevel() {
        return flag(config, true, "useLocalStickerLevel", "localStickerLevel");
    }
}
