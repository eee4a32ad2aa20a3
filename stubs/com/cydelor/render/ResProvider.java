/* Stand-in for the render engine's resource context holder. */
package com.cydelor.render;

import android.content.Context;

/**
 * Holds the context the render engine reads its resources through.
 */
public class ResProvider {
    private static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
