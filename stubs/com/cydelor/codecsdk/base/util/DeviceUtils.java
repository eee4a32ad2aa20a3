/* Stand-in for the maker's device blacklist of the codec SDK (models whose software codec path misbehaves). */
package com.cydelor.codecsdk.base.util;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Device checks of the codec SDK.
 */
public final class DeviceUtils {
    /**
     * Models (upper case) that must use the hardware codecs. Empty by default: no model is known
     * to need it.
     */
    private static final Set<String> BLACKLIST = new HashSet<>(Arrays.<String>asList());

    private DeviceUtils() {
    }

    public static boolean isBlacklistedModel() {
        String model = Build.MODEL;
        return model != null && BLACKLIST.contains(model.toUpperCase(Locale.US));
    }
}
