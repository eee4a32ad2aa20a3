/* Stand-in for the face tracker's still-image helper. */
package com.lanrovo.rttracker.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Runs a FaceTracker over a bitmap.
 */
public class RtTrackerDetectHelper {

    /**
     * The face rectangle {left, top, right, bottom} (normalized) found in the bitmap, or an empty
     * array.
     */
    public static float[] detectFaceRect(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return new float[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luma = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luma[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        FaceTracker tracker = new FaceTracker(context, true);
        tracker.track(luma, width, height);
        float[] rect = tracker.getEulerAngles();
        tracker.release();
        return rect;
    }
}
