package com.cydelor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static key/value store over named SharedPreferences files, bound to the application context
 * given to {@link #init(Context)}. The type of the value (or default) picks the typed accessor;
 * any other type is stored as its toString().
 */
public final class SharedPrefsUtils {

    private static volatile Context appContext;

    private SharedPrefsUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs(String file) {
        Context ctx = appContext;
        return ctx == null ? null : ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Stores the value under the key in the given file; a null value removes the key. */
    public static void put(String key, Object value, String file) {
        SharedPreferences sp = prefs(file);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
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
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Reads the key with the accessor matching the default's type. Before init, or with a null
     * default, the default is returned.
     */
    public static Object get(String key, Object defaultValue, String file) {
        SharedPreferences sp = prefs(file);
        if (sp == null || defaultValue == null) {
            return defaultValue;
        }
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            // A number stored as a long (time stamps written with put(Long)) is read as an int.
            Object stored = sp.getAll().get(key);
            return stored instanceof Number ? ((Number) stored).intValue() : (Integer) defaultValue;
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue.toString());
    }

    /** Removes every key of the given file. */
    public static void clear(String file) {
        SharedPreferences sp = prefs(file);
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }
}
