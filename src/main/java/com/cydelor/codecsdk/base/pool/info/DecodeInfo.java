package com.cydelor.codecsdk.base.pool.info;

/**
 * Describes the decoder a decoding core uses: codec name, mime type, whether it is a hardware
 * codec, and the frame size it was configured with.
 */
public class DecodeInfo {
    public String codecName;
    public String mimeType;
    public boolean hardware;
    public int width;
    public int height;

    public DecodeInfo() {
    }

    @Override
    public String toString() {
        return "DecodeInfo{" + codecName + ", " + mimeType + ", hardware=" + hardware + ", "
                + width + "x" + height + "}";
    }
}
