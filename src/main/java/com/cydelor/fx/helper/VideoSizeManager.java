/*
 * Reads a video file's rotation, width and height with MediaMetadataRetriever and passes the
 * display-oriented size to a SizeListener. measure() does the work on the calling thread and calls
 * the listener before returning, so setSizeListener must come first or the result is dropped.
 */
package com.cydelor.fx.helper;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import lombok.SneakyThrows;

public class VideoSizeManager {

    /**
     * Given at construction and echoed back in each callback.
     */
    private String videoPath;

    private SizeListener sizeListener;

    public interface SizeListener {
        void onSizeMeasured(String videoPath, float videoWidth, float videoHeight);
    }

    public VideoSizeManager(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Lets checked exceptions from the body escape without a throws clause.
     */
    @SneakyThrows
    public void measure() {
        int rotation = 0;
        float videoWidth = 0;
        float videoHeight = 0;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Keys are read in the order rotation, width, height; a missing key gives null, which
            // parseInt or parseFloat rejects with an exception.
            rotation = Integer.parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            videoWidth = Float.parseFloat(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Float.parseFloat(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            // A failure keeps values parsed before it and then zeroes width; a failure on rotation
            // leaves all three at 0, and rotation 0 keeps the stored orientation.
            e.printStackTrace();
            // 读取失败时宽高都按 0 处理
            videoWidth = 0;
        } finally {
            // Released in finally so the native retriever is freed on success and failure alike.
            retriever.release();
        }

        // Only rotations 90 and 270 swap the sides; 0 and 180 report the stored order.
        if (sizeListener != null) {
            Log.d("SizeManager", String.format("videoWidth:%s " + " videoHeight:%s", videoWidth, videoHeight));
            // At 90 or 270 degrees width and height are swapped, so a stored 1920x1080 is reported
            // as 1080x1920.
            sizeListener.onSizeMeasured(videoPath,
                    rotation == 90 || rotation == 270 ? videoHeight : videoWidth,
                    rotation == 90 || rotation == 270 ? videoWidth : videoHeight);
        }
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }
}
