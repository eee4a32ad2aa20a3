package com.cydelor.fx.helper;

/**
 * Playback time labels.
 */
public final class TimeFormatUtil {

    private TimeFormatUtil() {
    }

    /** "mm:ss" (or "h:mm:ss") of a time in milliseconds; see {@link MiscUtil#formatTime(int)}. */
    public static String formatTime(int timeMs) {
        return MiscUtil.formatTime(timeMs);
    }
}
