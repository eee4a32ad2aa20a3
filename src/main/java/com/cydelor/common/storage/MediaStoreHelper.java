package com.cydelor.common.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Registers saved JPEG files in the MediaStore so they show up in the gallery (legacy
 * file-path insert, used up to API 29).
 */
public final class MediaStoreHelper {

    private MediaStoreHelper() {
    }

    /** Makes sure the public DCIM directory exists before an image is saved. */
    public static void prepare() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim != null && !dcim.exists()) {
            dcim.mkdirs();
        }
    }

    /**
     * Inserts an image row for the JPEG at {@code path}.
     *
     * @param dateTaken   capture time in ms
     * @param orientation rotation in degrees
     * @param size        file size in bytes; 0 reads it from the file
     * @param location    where the picture was taken, or null
     * @return the new content Uri, or null when the insert fails
     */
    @SuppressWarnings("deprecation")
    public static Uri insertImage(String path, long dateTaken, int orientation, long size,
                                  Location location, ContentResolver resolver) {
        if (path == null || resolver == null) {
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String title = dot > 0 ? name.substring(0, dot) : name;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, size > 0 ? size : file.length());
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Uri save(String path, long dateTaken, int orientation, long size,
                           Location location, ContentResolver resolver) {
        return insertImage(path, dateTaken, orientation, size, location, resolver);
    }
}
