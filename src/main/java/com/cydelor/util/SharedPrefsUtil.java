/*
 * Reads and writes typed values in SharedPreferences, with the default pair of methods fixed to
 * the "share_data" file. getValue picks the typed getter from the runtime class of defValue.
 * putValue picks the typed setter from the class of value and passes the editor to
 * SharedPrefCompat, whose single background thread commits it later.
 */
package com.cydelor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.reflect.Method;

public class SharedPrefsUtil {
    public static Object getDefaultValue(Context context, String key, Object defValue) {
        return getValue(context, "share_data", key, defValue);
    }

    public static void putDefaultValue(Context context, String key, Object value) {
        putValue(context, "share_data", key, value);
    }

    /**
     * A null context, a null defValue or a type other than String, Integer, Boolean, Float or Long
     * returns null, so callers that unbox the result must pass a supported, non-null default.
     */
    public static Object getValue(Context context, String spName, String key, Object defValue) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, ((Integer) defValue).intValue());
        } else if (defValue instanceof Boolean) {
            return Boolean.valueOf(sp.getBoolean(key, ((Boolean) defValue).booleanValue()));
        } else if (defValue instanceof Float) {
            return Float.valueOf(sp.getFloat(key, ((Float) defValue).floatValue()));
        } else if (!(defValue instanceof Long)) {
            return null;
        } else {
            return Long.valueOf(sp.getLong(key, ((Long) defValue).longValue()));
        }
    }

    public static void putValue(Context context, String spName, String key, Object value) {
        // A null value or context makes this a no-op, and any exception while editing is
        // swallowed, so a failed write is silent.
        if (value != null && context != null) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Float) {
                    editor.putFloat(key, ((Float) value).floatValue());
                } else if (value instanceof Long) {
                    editor.putLong(key, ((Long) value).longValue());
                } else {
                    // Other types are stored as their toString text, so they can be read back only
                    // through getValue with a String default.
                    editor.putString(key, value.toString());
                }
                // The commit runs later on the handler thread; until it does, reading the same key
                // still returns the old value.
                SharedPrefCompat.getInstance().applyAsync(editor);
            } catch (Exception e) {
            }
        }
    }

    private static class SharedPrefCompat {
        // Probes for Editor.apply(); the result is not used
        static {
            findApplyMethod();
        }

        private Handler mHandler = null;

        /**
         * Created lazily with double-checked locking; volatile makes the fully built instance
         * visible to other threads.
         */
        private static volatile SharedPrefCompat instance = null;

        private SharedPrefCompat() {
            // The thread is started once and never quit; it runs every commit in turn, so writes
            // land in the order putValue posted them.
            HandlerThread thread = new HandlerThread("SharedPref Compat Thread");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }

        public static SharedPrefCompat getInstance() {
            if (instance == null) {
                synchronized (SharedPrefCompat.class) {
                    if (instance == null) {
                        instance = new SharedPrefCompat();
                    }
                }
            }
            return instance;
        }

        private static Method findApplyMethod() {
            try {
                return android.content.SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        public void applyAsync(final SharedPreferences.Editor editor) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }
    }
}
