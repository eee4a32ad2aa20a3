package com.cydelor.codecsdk.base.bean;

/**
 * Metadata of a video source: path, display size, rotation, duration in ms, bitrate in bit/s,
 * frame rate and file size in MB.
 */
public class VideoInfo {
    public String path;
    public int width;
    public int height;
    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270).
     */
    public int rotation;
    /**
     * Duration in milliseconds.
     */
    public long duration;
    public int bitrate;
    public float frameRate;
    /**
     * File size in megabytes.
     */
    public float size;

    public VideoInfo() {
    }

    @Override
    public String toString() {
        return "VideoInfo{path=" + path + ", " + width + "x" + height + ", rotation=" + rotation
                + ", duration=" + duration + ", bitrate=" + bitrate + ", frameRate=" + frameRate
                + ", size=" + size + "}";
    }
}
