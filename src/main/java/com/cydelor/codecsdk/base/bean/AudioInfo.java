package com.cydelor.codecsdk.base.bean;

/**
 * Metadata of an audio source; duration is in milliseconds.
 */
public class AudioInfo {
    public String path;
    public long duration;
    public int sampleRate;
    public int channelCount;
    public int bitrate;
    public String mime;

    public AudioInfo() {
    }
}
