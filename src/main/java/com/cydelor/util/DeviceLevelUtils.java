package com.cydelor.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * The "level" kept in SnapConfig is the status bar height in pixels: screens use it as the top
 * offset of their content.
 */
public final class DeviceLevelUtils {

    private static final float DEFAULT_STATUS_BAR_DP = 24f;

    private DeviceLevelUtils() {
    }

    /**
     * Status bar height from the system dimension, or 24 dp when the system does not define it.
     */
    public static int getLevel(Context context) {
        Resources resources = context.getResources();
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int height = Resources.getSystem().getDimensionPixelSize(id);
            if (height > 0) {
                return height;
            }
        }
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STATUS_BAR_DP,
                resources.getDisplayMetrics()));
    }
}
