package com.cydelor.localization.text;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Text given in several languages as JSON keyed by language code, e.g.
 * {@code {"en":"Hearts","cn":"..."}}. Chinese is stored under "cn". Text that is not a JSON
 * object counts as the same text in every language.
 */
public class LocalizedText {

    private final String raw;
    private final JSONObject values;

    public LocalizedText(String text) {
        raw = text == null ? "" : text;
        JSONObject parsed = null;
        String trimmed = raw.trim();
        if (trimmed.startsWith("{")) {
            try {
                parsed = new JSONObject(trimmed);
            } catch (JSONException e) {
                parsed = null;
            }
        }
        values = parsed;
    }

    /**
     * The text in the locale's language; if that is missing, the English text, then the Chinese
     * one; "" when there is none.
     */
    public String getString(Locale locale) {
        if (values == null) {
            return raw;
        }
        String language = locale == null ? "en" : locale.getLanguage();
        String key = "zh".equals(language) ? "cn" : language;
        String value = values.optString(key, "");
        if (TextUtils.isEmpty(value)) {
            value = values.optString("en", "");
        }
        if (TextUtils.isEmpty(value)) {
            value = values.optString("cn", "");
        }
        return value;
    }
}
