/*
 * Holds one video frame's pixel buffer together with its size, timestamp, format code, rotation
 * and orientation. The constructors size the buffer from the format code: codes 1 and 5 get four
 * bytes per pixel, codes 3, 4 and 7 get width*height*3/2 bytes, and any other code leaves the
 * buffer null until setData supplies one. setSize reallocates with the same rule when the
 * dimensions change, so the old contents are dropped.
 */
package com.cydelor.codecsdk.base.bean;

/**
 * Holder of frame data and meta information
 */
public class VideoFrame extends BaseFrame {
    /**
     * video size metadata
     */
    private int width;
    private int height;

    /**
     * video frame metadata
     */
    private long timestamp = 0L;
    private int format = 3;
    private int rotation;
    private int orientation = 0;

    /**
     * video frame data
     */
    private byte[] data;
    private int dataSize = 0;

    public VideoFrame(int width, int height) {
        this(width, height, 3);
    }

    public VideoFrame(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;

        if (this.format == 1 || this.format == 5) {
            // Four bytes per pixel, so a 1920x1080 frame gets 8294400 bytes.
            this.dataSize = this.width * this.height * 4;
            this.data = new byte[this.dataSize];
        } else if (this.format == 3 ||
                this.format == 4 ||
                this.format == 7){
            // Multiplication runs before the integer division, so 1920x1080 gives 3110400 bytes,
            // and an odd product such as 3x3x3 = 27 truncates to 13.
            this.dataSize = this.width * this.height * 3 / 2;
            this.data = new byte[this.dataSize];
        } else {
            // dataSize stays 0 here, so a frame with an unlisted code has no buffer until setData
            // is called.
            this.data = null;
        }
    }

    public byte[] getData() {
        return this.data;
    }

    public int getHeight() {
        return this.height;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getFormat() {
        return this.format;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isYuv420() {
        return format == 3;
    }

    public boolean isYuv420Semi() {
        // Code 6 is not among the codes the constructor allocates for, so such a frame starts with
        // null data.
        return format == 6;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * dataSize is not touched, so it keeps the size of the last allocation, or 0.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSize(int width, int height) {
        // Non-positive or unchanged dimensions are ignored and the current buffer is kept. For
        // formats outside both lists only width and height change and data is left as it was.
        if (width > 0 && height > 0 && (this.width != width || this.height != height)) {
            this.width = width;
            this.height = height;

            if (format == 3 || format == 4 || format == 7) {
                dataSize = this.width * this.height * 3 / 2;
                data = new byte[dataSize];
            } else if (format == 1 || format == 5) {
                dataSize = this.width * this.height * 4;
                data = new byte[dataSize];
            }
        }
    }
}
