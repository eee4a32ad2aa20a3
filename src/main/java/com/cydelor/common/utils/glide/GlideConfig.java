/*
 * Builds Glide request options per instance (high priority, automatic disk cache, no memory cache,
 * no hardware bitmaps, no animation, fixed override size) and opens one private SharedPreferences
 * file that all instances share. The override size sits in static fields, so once a small screen
 * lowers it, every later instance uses the lower size too.
 */
package com.cydelor.common.utils.glide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;

import cache.memory.SizeBoundCache;

import java.util.HashMap;

public final class GlideConfig {
    private static int overrideWidth = 1024;
    private static int overrideHeight = 1024;

    /**
     * This runs before the constructor body, so it reads the static size as it stands at that
     * moment.
     */
    private final RequestOptions requestOptions = new RequestOptions()
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true)
            .disallowHardwareConfig()
            .dontAnimate()
            .override(overrideWidth, overrideHeight);

    static {
        new HashMap<>();
        new SizeBoundCache<String, Bitmap>(5000000) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts the bitmap's pixel bytes; a 1024x1024 bitmap with 4096-byte rows counts
                // 4,194,304 against the 5,000,000 bound.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    private static SharedPreferences sharedPrefs;

    private Context context;

    private GlideConfig(Context context) {
        this.context = context;
        BitmapServerUtil.Type webpType = BitmapServerUtil.Type.WEBP;
        // Small screens get a smaller override size
        if ((overrideWidth == 1024) && (overrideHeight == 1024) && DensityUtil.getScreenWidth(context) <= 480) {
            overrideWidth = 640;
            overrideHeight = 640;
            requestOptions.override(640, 640);
        }
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("lanrovo_glide", Context.MODE_PRIVATE);
        }
    }

    public static GlideConfig create(Context context) {
        return new GlideConfig(context);
    }
}
