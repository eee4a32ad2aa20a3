/* Stand-in for the ad SDK's preference loader. */
package com.cydelor.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Loads the ad SDK preferences off the main thread, then runs the callback on that thread.
 */
public class SPUtil {
    static final String PREFS = "ad_sdk_config";
    private static volatile SharedPreferences preferences;

    public static void init(Context context, Runnable onLoaded) {
        Context app = context.getApplicationContext();
        Thread loader = new Thread(() -> {
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.getAll();
            preferences = prefs;
            if (onLoaded != null) {
                onLoaded.run();
            }
        }, "AdSpLoader");
        loader.start();
    }

    /** Null until init has loaded them. */
    public static SharedPreferences getPreferences() {
        return preferences;
    }
}
