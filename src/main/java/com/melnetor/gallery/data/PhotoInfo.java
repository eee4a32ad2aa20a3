package com.melnetor.gallery.data;

import java.io.File;
import java.io.Serializable;

/**
 * One picture of the device's media store. {@code path} and {@code _data} are both the file path
 * (the second under the media store's column name).
 */
public class PhotoInfo implements Serializable {

    public static final int MEDIA_TYPE_PHOTO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private static final long serialVersionUID = 1L;

    /** Media store row id. */
    public long id;
    public String path;
    public String _data;
    public String bucketId;
    public String bucketName;
    public String mimeType;
    /** Bytes. */
    public long size;
    public int width;
    public int height;
    /** Clockwise degrees. */
    public int orientation;
    /** Milliseconds since 1970; the time taken when known, else the time added. */
    public long date;
    /** Milliseconds; 0 for pictures. */
    public float duration;
    /** False once the file was found gone by {@link #refresh()}. */
    public boolean exists = true;

    public PhotoInfo() {
    }

    public PhotoInfo(String path) {
        setPath(path);
        refresh();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        this._data = path;
    }

    public int getMediaType() {
        return MEDIA_TYPE_PHOTO;
    }

    public boolean isVideo() {
        return getMediaType() == MEDIA_TYPE_VIDEO;
    }

    /** Re-reads what the file itself tells: whether it exists, its size and its change time. */
    public void refresh() {
        if (path == null) {
            exists = false;
            return;
        }
        File file = new File(path);
        exists = file.isFile();
        if (exists) {
            size = file.length();
            if (date <= 0) {
                date = file.lastModified();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoInfo)) {
            return false;
        }
        PhotoInfo other = (PhotoInfo) o;
        return path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
