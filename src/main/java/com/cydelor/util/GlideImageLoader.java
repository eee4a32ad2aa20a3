package com.cydelor.util;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry to Glide that does not throw for an activity that is already finishing or destroyed: such
 * requests go to the application-wide request manager instead.
 */
public final class GlideImageLoader {

    private GlideImageLoader() {
    }

    public static RequestManager with(Context context) {
        if (context instanceof Activity && ActivityUtils.isFinished((Activity) context)) {
            return Glide.with(context.getApplicationContext());
        }
        return Glide.with(context);
    }
}
