/* Stand-in for the media bridge's filter registry. */
package com.cydelor.mediabridgelib.util;

import android.content.Context;

import com.cydelor.mediabridgelib.bean.template.GlBaseTempLate;

/**
 * Keeps the application context for filter loading and hands out the empty (pass-through)
 * filter.
 */
public class FilterUtil {
    private static volatile Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * A new pass-through template named "Origin".
     */
    public static GlBaseTempLate getEmptyFilter() {
        return new GlBaseTempLate("Origin", null);
    }
}
