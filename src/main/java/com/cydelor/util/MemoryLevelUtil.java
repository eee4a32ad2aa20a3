/*
 * Grades the device into performance levels 0 to 2 from the Android version, the shorter screen
 * side and the total RAM read from /proc/meminfo.
 */
package com.cydelor.util;

import android.content.Context;
import android.os.Build;

import com.cydelor.common.utils.DensityUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryLevelUtil {
    /**
     * 读取机器总内存，单位为MB，读取失败时返回2048
     */
    public static int readTotalMemoryMb() {
        BufferedReader br = null;
        String tmp = null;
        try {
            // Only the first line is read, which is MemTotal in kB; all non-digits are stripped
            // and the number is divided by 1024, e.g. "MemTotal: 3891236 kB" gives 3800 MB.
            FileReader f = new FileReader("/proc/meminfo");
            br = new BufferedReader(f, 8192);
            tmp = br.readLine();
            br.close();
        } catch (IOException e) {
        }

        if (tmp != null) {
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(tmp);
            tmp = m.replaceAll("").trim();
            return Integer.parseInt(tmp) / 1024;
        }

        return 2048;
    }

    public static int getPerformanceLevel(Context context) {
        int SDKVersion = Build.VERSION.SDK_INT;
        // Android 6.0 and older always get level 0, whatever the screen or memory.
        if (SDKVersion <= Build.VERSION_CODES.M) {
            return 0;
        }
        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight(context);
        int vWidth = Math.min(screenWidth, screenHeight);
        int level = 0;
        // The shorter screen side picks the base level: exactly 720 gives 1, wider gives 2,
        // narrower gives 0.
        if (vWidth == 720) {
            level = 1;
        }
        if (vWidth > 720) {
            level = 2;
        }
        if (vWidth < 720) {
            level = 0;
        }

        int totalMemory = readTotalMemoryMb();
        // For 1080x1920 this is 3037.5; with 2048 MB total, level 2 drops to 1. At most one step
        // is removed, and level 0 never changes.
        float origMemory = screenWidth * screenHeight * 1.5f / 1024;  //kb，float
        if (totalMemory < origMemory && level > 0) {
            level--;
        }
        return level;
    }
}
