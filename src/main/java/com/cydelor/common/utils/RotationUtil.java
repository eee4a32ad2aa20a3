package com.cydelor.common.utils;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Orientation of image files, from their EXIF data.
 */
public final class RotationUtil {

    private RotationUtil() {
    }

    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) that shows the image upright; 0 when the
     * file has no readable orientation.
     */
    public static int getRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
