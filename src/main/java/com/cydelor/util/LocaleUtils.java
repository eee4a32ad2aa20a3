/*
 * Picks a display string for the system language from a JSON object keyed by language, and loads
 * the facial makeup config from app assets into a FacialMakeupBean. getLocalizedString first looks
 * for an exact key match with getSystemLanguage's result, then falls back through
 * pickLocalizedValue to the cn or en entries.
 */
package com.cydelor.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydelor.justshot.menu.FacialMakeupBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleUtils {

    /**
     * Returns an empty string for empty input, malformed JSON or no usable entry. Example:
     * {"en":"Hi","cn":"Ni hao"} on a zh system has no zh key, so the fallback returns the cn
     * value.
     */
    public static String getLocalizedString(String jsonStr) {
        String localeStr = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                Iterator<String> iterator = json.keys();
                String language = getSystemLanguage();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (TextUtils.equals(language, key)) {
                        localeStr = json.getString(key);
                        break;
                    }
                }

                if (TextUtils.isEmpty(localeStr)) {
                    localeStr = pickLocalizedValue(json, language);
                }
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        }

        return localeStr;
    }

    /**
     * Reads the whole asset in 512-char chunks with the platform default charset and parses it; an
     * IOException yields null.
     */
    public static FacialMakeupBean loadFacialMakeupConfig(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("fcmakeup/config.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            char[] buffer = new char[512];
            StringBuilder stringBuilder = new StringBuilder();
            int len = 0;
            while ((len = inputStreamReader.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, len);
            }
            String jsonStr = stringBuilder.toString();
            inputStreamReader.close();
            return new Gson().fromJson(jsonStr, FacialMakeupBean.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the system-wide configuration, not the app's own; on API 24 and later it takes the
     * first entry of the locale list.
     */
    public static String getSystemLanguage() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        if (locale != null) {
            return locale.getLanguage();
        } else {
            return "en";
        }
    }

    /**
     * A zh system prefers cn and then en; every other language prefers en and then cn; with
     * neither key the result is empty.
     */
    private static String pickLocalizedValue(JSONObject json, String language) throws JSONException {
        String value = "";

        if (TextUtils.equals(language, "zh")) {
            if (json.has("cn")) {
                value = (String) json.get("cn");
            } else if (json.has("en")) {
                value = (String) json.get("en");
            }
        } else {
            if (json.has("en")) {
                value = (String) json.get("en");
            } else if (json.has("cn")) {
                value = (String) json.get("cn");
            }
        }

        return value;
    }
}
