package com.cydelor.storage.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space on the storage that holds recordings and downloads: external storage when mounted,
 * the data partition otherwise.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Bytes available to the app; 0 when the size cannot be read. */
    public static long getAvailableSize() {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory()
                : Environment.getDataDirectory();
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    /** Megabytes available to the app; 0 when the size cannot be read. */
    public static long getAvailableSpace() {
        return getAvailableSize() / (1024 * 1024);
    }
}
