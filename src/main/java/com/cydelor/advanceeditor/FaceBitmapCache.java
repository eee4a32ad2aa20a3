package com.cydelor.advanceeditor;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Hands bitmaps from one editor screen to the next under a key sent along in the intent (bitmaps
 * are too big for the intent itself).
 */
public class FaceBitmapCache {
    private static volatile FaceBitmapCache instance;

    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public static FaceBitmapCache getInstance() {
        if (instance == null) {
            synchronized (FaceBitmapCache.class) {
                if (instance == null) {
                    instance = new FaceBitmapCache();
                }
            }
        }
        return instance;
    }

    public synchronized void putBitmap(int key, Bitmap bitmap) {
        if (bitmap == null) {
            bitmaps.remove(key);
        } else {
            bitmaps.put(key, bitmap);
        }
    }

    public synchronized Bitmap getBitmap(int key) {
        return bitmaps.get(key);
    }

    /** Returns the bitmap and forgets it. */
    public synchronized Bitmap takeBitmap(int key) {
        Bitmap bitmap = bitmaps.get(key);
        bitmaps.remove(key);
        return bitmap;
    }

    public synchronized void clear() {
        bitmaps.clear();
    }
}
