/* Stand-in for the maker's bitrate calculator of the codec SDK. */
package com.cydelor.codecsdk.mediacodec.util;

/**
 * Bitrate from frame size: 4.5 bits per pixel of one frame, scaled by a quality factor, at least
 * 1 Mbit/s.
 */
public final class BitrateUtils {

    private BitrateUtils() {
    }

    public static long calculateBitrate(int width, int height, float factor) {
        long bitrate = (long) (width * (long) height * 4.5f * factor);
        return Math.max(bitrate, 1_000_000L);
    }
}
