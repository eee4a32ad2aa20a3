/* Stand-in for the maker's native YUV-to-bitmap converter of the codec SDK; converts in plain Java. */
package com.cydelor.codecsdk.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a decoded frame into a bitmap: I420 (or NV21 / RGBA, told apart by the data length)
 * pixels are converted, rotated by the frame rotation and scaled down by the given factor.
 */
public class BitmapConverter {
    private final Context context;

    public BitmapConverter(Context context) {
        this.context = context;
    }

    /**
     * @param scale the frame is divided by this factor (values below 1 keep the size)
     * @return the bitmap, or null when the data does not fit the size
     */
    public Bitmap convertYuv(byte[] data, int width, int height, int rotation, float scale) {
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        int[] argb;
        if (data.length >= width * height * 4) {
            argb = new int[width * height];
            for (int i = 0; i < argb.length; i++) {
                argb[i] = ((data[i * 4 + 3] & 0xff) << 24) | ((data[i * 4] & 0xff) << 16)
                        | ((data[i * 4 + 1] & 0xff) << 8) | (data[i * 4 + 2] & 0xff);
            }
        } else if (data.length >= width * height * 3 / 2) {
            argb = FrameConversions.yuvToArgb(data, width, height, false);
        } else {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        float factor = scale > 1f ? 1f / scale : 1f;
        if (rotation % 360 == 0 && factor == 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
