package com.cydelor.util;

/**
 * Layout direction of the current locale.
 */
public final class RtlUtil {

    private RtlUtil() {
    }

    public static boolean isRtl() {
        return ActivityUtils.isRtl();
    }
}
