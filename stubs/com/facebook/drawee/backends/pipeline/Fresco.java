/* Stand-in for Fresco's entry point: images are loaded with Glide instead of the Fresco pipeline. */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Keeps the application context and hands out controller builders.
 */
public final class Fresco {
    private static volatile Context applicationContext;

    private Fresco() {
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static boolean hasBeenInitialized() {
        return applicationContext != null;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
