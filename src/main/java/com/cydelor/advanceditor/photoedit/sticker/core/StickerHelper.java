/*
 * Loads sticker bitmaps by path and caches each decoded one under that path, so loading the same
 * path again returns the same Bitmap until release recycles every cached bitmap and empties the
 * map. Paths starting with "/" are decoded from files; any other path is opened from the assets,
 * which needs a context.
 */
package com.cydelor.advanceditor.photoedit.sticker.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads sticker bitmaps (an absolute path from disk, else from the assets) and keeps them until
 * {@link #release()}.
 */
public class StickerHelper {
    private final Context context;
    private final Map<String, Bitmap> cache = new HashMap<>();

    public StickerHelper(Context context) {
        // With a null context only absolute paths can load; asset paths then give null.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /** The bitmap at the path, or null when it cannot be decoded. */
    public synchronized Bitmap load(String path) {
        if (path == null) {
            return null;
        }
        Bitmap cached = cache.get(path);
        // A cached bitmap recycled elsewhere is decoded again and replaces its entry.
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        Bitmap bitmap = null;
        if (path.startsWith("/")) {
            bitmap = BitmapFactory.decodeFile(path);
        } else if (context != null) {
            try (InputStream in = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
                bitmap = null;
            }
        }
        // Failed decodes are not cached, so a bad path is retried on each call.
        if (bitmap != null) {
            cache.put(path, bitmap);
        }
        return bitmap;
    }

    public synchronized void release() {
        for (Bitmap bitmap : cache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        cache.clear();
    }
}
