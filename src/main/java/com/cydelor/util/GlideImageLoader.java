package com.cydelor.util;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry to Glide that does not throw for an activity that is already destroyed: such requests go
 * to the application-wide request manager instead. A finishing activity keeps its own manager, so
 * pausing its loads leaves the rest of the app's loads alone.
 */
public final class GlideImageLoader {

    private GlideImageLoader() {
    }

    public static RequestManager with(Context context) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return Glide.with(context.getApplicationContext());
        }
        return Glide.with(context);
    }
}
