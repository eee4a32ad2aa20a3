package com.cydelor.component.videoeditor.util;

import android.graphics.Bitmap;

/**
 * Bitmap resizing helper.
 */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    /**
     * Returns the bitmap scaled to width x height (filtered). The source is returned as is when
     * it already has that size or a size is not positive.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
