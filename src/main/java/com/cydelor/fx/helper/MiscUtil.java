/*
 * Small standalone helpers: a random opaque color, a tap test on touch coordinates and times, left
 * and right bound checks of a drag offset against a TrackEffect, and a millisecond-to-clock-text
 * formatter.
 */
package com.cydelor.fx.helper;

import android.graphics.Color;

import com.cydelor.fx.view.track.model.TrackEffect;

import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

public class MiscUtil {

    public static int randomColor() {
        // A new Random per call; Color.rgb fixes alpha at 255, so every result is fully opaque.
        Random random = new Random();
        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);
        return Color.rgb(red, green, blue);
    }

    public static boolean isTapGesture(float startX, float endX, float startY, float endY, long startTime,
                                       long endTime, int touchSlop, long tapTimeout) {
        float xDiff = Math.abs(endX - startX);
        float yDiff = Math.abs(endY - startY);

        // True when either axis moved within the slop (x strictly below it, y up to it) and the
        // press lasted at least tapTimeout.
        return (xDiff < touchSlop || yDiff <= touchSlop) && (endTime - startTime) >= tapTimeout;
    }

    public static boolean isOutOfLeftBound(float dx, TrackEffect trackClip) {
        // A null clip is treated as out of bounds, here and in the right-bound check.
        if (trackClip == null) {
            return true;
        } else {
            // Only a leftward move (negative dx) whose size reaches getScale() is out of bounds.
            return dx < 0 && Math.abs(dx) >= trackClip.getScale();
        }
    }

    public static boolean isOutOfRightBound(float dx, TrackEffect trackClip) {
        if (trackClip == null) {
            return true;
        } else {
            // Only a rightward move counts, and it is out once dx plus getBlendMode() plus
            // getScale() reaches getZIndex().
            return dx >= 0 && (dx + trackClip.getBlendMode() + trackClip.getScale()) >= trackClip.getZIndex();
        }
    }

    public static String formatTime(int timeMs) {
        String timeText = "00:00";
        // Zero, negative and any span of a day or more all stay "00:00".
        if (timeMs > 0 && timeMs < 24 * 60 * 60 * 1000) {
            // Rounds to the nearest second: 59500 ms becomes 60 s and prints "01:00"; 3725400 ms
            // becomes 3725 s, so 1 h, 2 min, 5 s, printed "1:02:05" with an unpadded hour.
            int totalSeconds = Math.round(timeMs / 1000f);
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;

            // Locale.US keeps the digits ASCII whatever the device locale.
            Formatter formatter = new Formatter(new StringBuilder(), Locale.US);
            if (hours > 0) {
                timeText = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                timeText = formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        }

        return timeText;
    }
}
