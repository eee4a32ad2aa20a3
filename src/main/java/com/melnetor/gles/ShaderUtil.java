package com.melnetor.gles;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image output helpers of the GL editors.
 */
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";
    private static final int JPEG_QUALITY = 95;

    /**
     * Writes the bitmap as a JPEG file at path, creating missing parent folders. Returns false for
     * a null or recycled bitmap, an empty path or a write failure.
     */
    public static boolean compressBitmapToJpeg(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Log.e(TAG, "cannot create " + parent);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            return written;
        } catch (IOException e) {
            Log.e(TAG, "write " + path, e);
            return false;
        }
    }
}
