package com.cydelor.util;

import android.media.MediaPlayer;

/**
 * Null and validity checks used before touching views, dialogs and players that may already be
 * released.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /** True when every argument is non-null (and at least one is given). */
    public static boolean isNotNull(Object... objects) {
        if (objects == null || objects.length == 0) {
            return false;
        }
        for (Object o : objects) {
            if (o == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean notNull(Object... objects) {
        return isNotNull(objects);
    }

    public static boolean allNotNull(Object... objects) {
        return isNotNull(objects);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /** A string is valid when non-empty; any other object when non-null. */
    public static boolean isValid(Object object) {
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() > 0;
        }
        return object != null;
    }

    public static boolean isAvailable(MediaPlayer player) {
        return player != null;
    }
}
