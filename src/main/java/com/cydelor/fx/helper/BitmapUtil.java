/*
 * Decodes a drawable resource and stretches it to an exact target size; loadScaledBitmap hands the
 * decoded bitmap straight to scaleBitmap, so a failed decode comes back as null.
 */
package com.cydelor.fx.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil {

    public static Bitmap loadScaledBitmap(Context context, int resId, int scaleWidth, int scaleHeight) {
        // 获取原始的Bitmap
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // 使用工具类来缩放Bitmap
        return scaleBitmap(originalBitmap, scaleWidth, scaleHeight);
    }

    public static Bitmap scaleBitmap(Bitmap originalBitmap, int scaleWidth, int scaleHeight) {
        if (originalBitmap == null) {
            return null;
        }
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 bitmap asked
        // for 100x100 gets ratios 0.5 and 1.0.
        float ratioWidth = (float) scaleWidth / width;
        float ratioHeight = (float) scaleHeight / height;
        matrix.postScale(ratioWidth, ratioHeight);
        // The final true turns on bilinear filtering while sampling the source.
        return Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
    }

}
