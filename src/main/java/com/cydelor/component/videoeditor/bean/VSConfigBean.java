/*
 * Holds a video-template configuration that Gson fills from JSON through the serialized names. It
 * exposes the values through the VSConfig getters plus key-frame, frame-count and version
 * accessors, and can decode the key-frame image from disk.
 */
package com.cydelor.component.videoeditor.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cydelor.component.videoeditor.util.VSConfig;

import org.jetbrains.annotations.NotNull;

public class VSConfigBean implements VSConfig {
    /**
     * A JSON key that is absent leaves its field at the Java default: 0 for the ints, null for the
     * strings.
     */
    @SerializedName(value="img")
    private String imgFolder;
    @SerializedName(value="defaultHeight")
    private int defaultHeight;
    @SerializedName(value="defaultWidth")
    private int defaultWidth;
    /**
     * Path of an image file on disk, decoded by getKeyFrameBitmap.
     */
    @SerializedName(value = "keyFrame")
    private String keyFrame;
    @SerializedName(value = "totalFrame")
    private int totalFrame;
    @SerializedName(value = "version")
    private int version;
    @SerializedName(value = "fps")
    private int fps;

    @Override
    public int getDefaultHeight() {
        return defaultHeight;
    }

    @Override
    public int getDefaultWidth() {
        return defaultWidth;
    }

    @Override
    public int getFPS() {
        return this.fps;
    }

    @Override
    public String getImgFolder() {
        return this.imgFolder;
    }

    public String getKeyFrame() {
        return this.keyFrame;
    }

    public int getTotalFrameCount() {
        return this.totalFrame;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Decodes the file again on every call, so each call returns a separate bitmap. Returns null
     * for an empty path, for a file BitmapFactory cannot decode, or for a recycled result.
     */
    public Bitmap getKeyFrameBitmap() {
        Bitmap frameBitmap = null;
        if (!TextUtils.isEmpty(keyFrame)) {
            frameBitmap = BitmapFactory.decodeFile(keyFrame);
            if (frameBitmap != null && frameBitmap.isRecycled()) {
                return null;
            }
        }
        return frameBitmap;
    }

    @NotNull
    @Override
    public String toString() {
        // fps and imgFolder are not included.
        return "VSConfigBean{" +
                "keyFrame='" + keyFrame + '\'' +
                ", defaultHeight=" + defaultHeight +
                ", totalFrame=" + totalFrame +
                ", version=" + version +
                ", defaultWidth=" + defaultWidth +
                '}';
    }
}
