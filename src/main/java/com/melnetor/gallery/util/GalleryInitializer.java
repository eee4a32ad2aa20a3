package com.melnetor.gallery.util;

import android.content.Context;

/**
 * Keeps the application context for the gallery library.
 */
public final class GalleryInitializer {

    private static volatile Context appContext;

    private GalleryInitializer() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** The context given to {@link #init(Context)}, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
