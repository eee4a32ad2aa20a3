package com.cydelor.advanceditor.editbase.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-way flags the editor keeps across runs, such as "this tool was opened once".
 */
public final class EditorFlags {
    private static final String PREFS = "editor_flags";

    private EditorFlags() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sets the flag; it stays set. */
    public static void mark(Context context, String key) {
        if (context == null || key == null) {
            return;
        }
        prefs(context).edit().putBoolean(key, true).apply();
    }

    public static boolean isMarked(Context context, String key) {
        return context != null && key != null && prefs(context).getBoolean(key, false);
    }
}
