package com.cydelor.push;

import android.os.Build;

/**
 * Which vendor system the device runs (some vendors draw notifications differently).
 */
public final class RomUtils {

    private RomUtils() {
    }

    /** True on Xiaomi devices (MIUI, including the Redmi and POCO brands). */
    public static boolean isXiaomi() {
        return isBrand("xiaomi") || isBrand("redmi") || isBrand("poco");
    }

    private static boolean isBrand(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
