package com.cydelor.codecsdk.base.param;

/**
 * Parameters of a video encode: output file, source frame size, frame rate, rotation and the
 * bitrate mode (0 derives the bitrate from the frame size; larger values are taken as the bitrate
 * itself by encoders that accept one).
 */
public class EncodeParam {
    public String savePath;
    public int srcWidth;
    public int srcHeight;
    public int videoRate;
    public int videoRotate;
    public int bitRateMode;

    public EncodeParam() {
    }

    /**
     * Returns an independent copy, so the caller can change the copy's save path.
     */
    public EncodeParam copy() {
        EncodeParam param = new EncodeParam();
        param.savePath = savePath;
        param.srcWidth = srcWidth;
        param.srcHeight = srcHeight;
        param.videoRate = videoRate;
        param.videoRotate = videoRotate;
        param.bitRateMode = bitRateMode;
        return param;
    }
}
