package com.cydelor.codecsdk.base.strategy;

/**
 * Presentation times of a video's frames, in milliseconds and ascending order.
 */
public class VideoPtsInfo {
    public long[] pts = new long[0];

    public VideoPtsInfo() {
    }
}
