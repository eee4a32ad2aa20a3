package com.cydelor.justshot.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cydelor.app.AppContextHolder;

import java.util.Collections;
import java.util.Map;

/**
 * Persistent share counters (e.g. "share_photo_num") and the user properties reported with
 * analytics (account creation date, install type, network type, last active date).
 */
public final class ShareStatistics {

    private static final String COUNTS_FILE = "share_statistics";
    private static final String PROPERTIES_FILE = "user_properties";
    private static final String KEY_ACCOUNT_CREATED = "account_created_time";

    private static volatile ShareStatistics instance;

    private ShareStatistics() {
    }

    public static ShareStatistics getInstance() {
        if (instance == null) {
            synchronized (ShareStatistics.class) {
                if (instance == null) {
                    instance = new ShareStatistics();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context, String file) {
        Context ctx = context != null ? context : AppContextHolder.getAppContext();
        return ctx == null ? null : ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Adds one to the counter and returns the new count (0 when nothing could be stored). */
    public synchronized int increment(Context context, String key) {
        SharedPreferences sp = prefs(context, COUNTS_FILE);
        if (sp == null) {
            return 0;
        }
        int count = sp.getInt(key, 0) + 1;
        sp.edit().putInt(key, count).apply();
        return count;
    }

    public int increaseCount(Context context, String key) {
        return increment(context, key);
    }

    public int addCount(Context context, String key) {
        return increment(context, key);
    }

    public int recordShare(Context context, String key) {
        return increment(context, key);
    }

    public int getCount(Context context, String key) {
        SharedPreferences sp = prefs(context, COUNTS_FILE);
        return sp == null ? 0 : sp.getInt(key, 0);
    }

    /** Stores a user property; a null value removes it. */
    public void setUserProperty(Context context, String key, String value) {
        SharedPreferences sp = prefs(context, PROPERTIES_FILE);
        if (sp == null) {
            return;
        }
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getUserProperties(Context context) {
        SharedPreferences sp = prefs(context, PROPERTIES_FILE);
        return sp == null ? Collections.emptyMap() : (Map<String, String>) sp.getAll();
    }

    /** The stored account creation date, or "" when none was stored. */
    public static String getAccountCreatedTime() {
        SharedPreferences sp = prefs(null, COUNTS_FILE);
        return sp == null ? "" : sp.getString(KEY_ACCOUNT_CREATED, "");
    }

    public static void setAccountCreatedTime(String date) {
        SharedPreferences sp = prefs(null, COUNTS_FILE);
        if (sp != null) {
            sp.edit().putString(KEY_ACCOUNT_CREATED, date).apply();
        }
    }

    /**
     * "new" when the installed version is the first one installed, "update" when it replaced an
     * earlier version, "" when unknown.
     */
    public static String getInstallType() {
        Context ctx = AppContextHolder.getAppContext();
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime ? "new" : "update";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
