package com.cydelor.util;

/**
 * Output file names for saved media.
 */
public final class FileNameUtil {

    private FileNameUtil() {
    }

    /**
     * Path of a new JPEG in the effects folder, named after the given time
     * (see {@link AppSettings#getEffectJpgPath(long)}).
     */
    public static String createImagePath(long timeMillis) {
        return AppSettings.getEffectJpgPath(timeMillis);
    }
}
