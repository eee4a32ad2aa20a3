package com.cydelor.common.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Decoding with down-sampling, image bounds and rotation.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes image bytes, sub-sampled by a power of two so that the result is not needlessly
     * larger than maxWidth x maxHeight (it is never smaller). Null when the bytes are no image.
     */
    public static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Same as {@link #decode(byte[], int, int)} for a file. */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Pixel size of the image file as (0, 0, width, height); empty when it cannot be read. */
    public static Rect getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return new Rect(0, 0, Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    /**
     * The bitmap turned clockwise by degrees. 0 (or a multiple of 360) returns the source itself;
     * otherwise a new bitmap is returned and the source is left as it is.
     */
    public static Bitmap rotate(Bitmap source, int degrees) {
        if (source == null || degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }
}
