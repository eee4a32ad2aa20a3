package com.cydelor.advanceditor.editbase.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelor.advanceditor.editbase.EditBaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the shop type of each resource the editor has seen (0 free, 1 locked, 2 unlocked by a
 * video, 3 consumable), keyed by category and name, so a saved edit can tell which paid resources
 * it used. Types are kept in memory and, once the library has a context, in preferences.
 */
public final class ResourceHelper {
    private static final String PREFS = "editor_resource_types";
    private static final Map<String, Integer> TYPES = new HashMap<>();

    private ResourceHelper() {
    }

    private static String key(int category, String name) {
        return category + "/" + name;
    }

    private static SharedPreferences prefs() {
        Context context = EditBaseManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records the shop type of a named resource of the category. */
    public static synchronized void setShopType(int category, String name, int shopType) {
        if (name == null) {
            return;
        }
        TYPES.put(key(category, name), shopType);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key(category, name), shopType).apply();
        }
    }

    /** Records the shop type of a resource as the shop described it. */
    public static void record(ResourceInfo<?> info) {
        if (info != null) {
            setShopType(info.getCategory(), info.getResourceName(), info.getShoptype());
        }
    }

    /** The recorded shop type of a resource; 0 (free) for one never recorded. */
    public static synchronized int getShopType(int category, String name) {
        if (name == null) {
            return 0;
        }
        Integer type = TYPES.get(key(category, name));
        if (type != null) {
            return type;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null && prefs.contains(key(category, name))) {
            int stored = prefs.getInt(key(category, name), 0);
            TYPES.put(key(category, name), stored);
            return stored;
        }
        return 0;
    }
}
