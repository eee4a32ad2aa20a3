package com.cydelor.justshot.camera;

import android.content.Context;

/**
 * Icons used by push notifications, set once at start-up: the large app icon (also shown in
 * banner notifications) and the small status-bar icon. 0 means "not set".
 */
public final class NotificationIcons {

    /** Drawable id of the large app icon. */
    public static int appIconResId;

    /** Drawable id of the small status-bar icon. */
    public static int smallIconResId;

    private NotificationIcons() {
    }

    public static void setLargeIcon(Context context, int resId) {
        appIconResId = resId;
    }

    public static void setSmallIcon(int resId) {
        smallIconResId = resId;
    }
}
