package com.cydelor.fx.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;

/**
 * Thumbnail decoding and scaling.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** Decodes the image file, or null when it is missing or no image. */
    public static Bitmap decodeFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * A new width x height bitmap filled with the source scaled to cover it and centred (the
     * overflow is cropped). Null for a null source or a non-positive size.
     */
    public static Bitmap zoomBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0 || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
