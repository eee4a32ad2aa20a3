package com.cydelor.codecsdk.base.param;

/**
 * Parameters of a video transcode: source and destination, target size and bitrate, an optional
 * clip range and a directory for intermediate files.
 * <p>
 * Callers use two naming schemes for the same values (inputPath/srcPath, outputPath/dstPath,
 * width/targetWidth, height/targetHeight, bitrate/bitRate, cacheDir/tempDir and
 * startTimeMs/clipStart, endTimeMs/clipEnd). {@link #fillAliases()} copies each value set under
 * one name to the other. Times are in milliseconds; -1 means no clip.
 */
public class TranscodeParam {
    public String inputPath;
    public String outputPath;
    public String srcPath;
    public String dstPath;

    public int width;
    public int height;
    public int targetWidth;
    public int targetHeight;

    public int bitrate = -1;
    public int bitRate = -1;

    public String cacheDir;
    public String tempDir;

    public long startTimeMs = -1;
    public long endTimeMs = -1;
    public long clipStart = -1;
    public long clipEnd = -1;

    public boolean muteAudio;

    public TranscodeParam() {
    }

    /**
     * Completes each unset field from its counterpart under the other name.
     */
    public TranscodeParam fillAliases() {
        if (srcPath == null) {
            srcPath = inputPath;
        }
        if (inputPath == null) {
            inputPath = srcPath;
        }
        if (dstPath == null) {
            dstPath = outputPath;
        }
        if (outputPath == null) {
            outputPath = dstPath;
        }
        if (targetWidth <= 0) {
            targetWidth = width;
        }
        if (width <= 0) {
            width = targetWidth;
        }
        if (targetHeight <= 0) {
            targetHeight = height;
        }
        if (height <= 0) {
            height = targetHeight;
        }
        if (bitRate < 0) {
            bitRate = bitrate;
        }
        if (bitrate < 0) {
            bitrate = bitRate;
        }
        if (tempDir == null) {
            tempDir = cacheDir;
        }
        if (cacheDir == null) {
            cacheDir = tempDir;
        }
        if (clipStart < 0) {
            clipStart = startTimeMs;
        }
        if (startTimeMs < 0) {
            startTimeMs = clipStart;
        }
        if (clipEnd < 0) {
            clipEnd = endTimeMs;
        }
        if (endTimeMs < 0) {
            endTimeMs = clipEnd;
        }
        return this;
    }
}
