/* Stand-in for the maker's native encoder parameter bean (com.cydelor.nativecodec). */
package com.cydelor.nativecodec;

/**
 * Parameters of a native recording: input frame size and pixel format, output size, frame rate,
 * rotation, bitrate mode/value and audio settings.
 */
public class NativeEncodeParam {
    public String outputPath;
    public int srcWidth;
    public int srcHeight;
    public int targetWidth;
    public int targetHeight;
    public int videoRate;
    public int videoRotate;
    public boolean hasAudio;
    public int sampleRate;
    public int nbSamples;
    public boolean needFlipVertical;
    public boolean allFrameIsKey;
    public boolean synEncode;
    public int pixelFormat;
    public String extraFilterParam;
    public int bitRateMode;
    /**
     * Bitrate in bit/s for mode 0; a quality value (CRF) for modes 1 and 2.
     */
    public long bitRateValue;

    public NativeEncodeParam() {
    }
}
