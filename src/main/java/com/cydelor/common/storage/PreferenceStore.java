package com.cydelor.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Key/value store over one SharedPreferences file. Strings and primitives are stored as
 * themselves; any other object is stored as JSON and read back with {@link #getObject} or
 * {@link #getList}.
 */
public class PreferenceStore {

    /** Name of the preferences file. */
    public static final String FILE_NAME = "preference_store";

    private static volatile PreferenceStore instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private PreferenceStore(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public static PreferenceStore from(Context context) {
        return getInstance(context);
    }

    /** Static shortcut: stores a string. */
    public static void put(Context context, String key, String value) {
        getInstance(context).put(key, value);
    }

    /** Static shortcut: reads a string, or the default when unset. */
    public static String get(Context context, String key, String defValue) {
        return getInstance(context).prefs.getString(key, defValue);
    }

    /** Stores the value; a null value removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    /** Reads the key with the accessor matching the default's type; null default reads a string. */
    public Object get(String key, Object defValue) {
        if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else if (defValue == null || defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        }
        return prefs.getString(key, defValue.toString());
    }

    /** The object stored as JSON under the key, or null when unset or unreadable. */
    public <T> T getObject(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The list stored as a JSON array under the key, or null when unset or unreadable. */
    public <T> List<T> getList(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
