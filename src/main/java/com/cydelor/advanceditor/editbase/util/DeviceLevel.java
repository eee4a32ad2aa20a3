package com.cydelor.advanceditor.editbase.util;

import android.app.ActivityManager;
import android.content.Context;

import com.cydelor.advanceditor.editbase.EditBaseManager;

/**
 * Rough device class from memory and processor count, used to pick working image sizes.
 */
public final class DeviceLevel {
    private static final long GB = 1024L * 1024L * 1024L;

    private DeviceLevel() {
    }

    /** Total device memory in bytes; the VM heap limit times 8 when no context is known. */
    static long totalMemory() {
        Context context = EditBaseManager.getInstance().getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                if (info.totalMem > 0) {
                    return info.totalMem;
                }
            }
        }
        return Runtime.getRuntime().maxMemory() * 8;
    }

    /** At least 4 GB of memory and 8 cores. */
    public static boolean isHighEnd() {
        return totalMemory() >= 4 * GB && Runtime.getRuntime().availableProcessors() >= 8;
    }

    /** At least 2 GB of memory and 4 cores. */
    public static boolean isMiddleOrAbove() {
        return totalMemory() >= 2 * GB && Runtime.getRuntime().availableProcessors() >= 4;
    }
}
