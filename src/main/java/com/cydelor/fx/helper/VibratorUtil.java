/*
 * Vibrates the device for a given number of milliseconds, looking up the Vibrator system service
 * once and reusing it on later calls.
 */
package com.cydelor.fx.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    /**
     * Static cache filled from the first context passed in and never cleared.
     */
    private static Vibrator vibrator;

    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    /**
     * Only lint's permission check is silenced; the app still needs the VIBRATE permission for the
     * call to work.
     */
    @SuppressLint("MissingPermission")
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = getVibrator(context);
        // Without a vibrator service the call quietly does nothing.
        if (vibrator == null) {
            return;
        }
        vibrator.vibrate(milliseconds);
    }
}
