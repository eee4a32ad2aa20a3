/*
 * Static display queries: screen width and height in pixels from the window manager's default
 * display, and the system-wide density in dpi.
 */
package com.cydelor.fx.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕相关工具类
 */
public class ScreenUtil {

    /**
     * 获取设备的宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // -1 signals that no window manager was returned.
            return -1;
        }

        Point point = new Point();
        // getSize reports the app's usable area, which can leave out system bars, while
        // getScreenHeight uses getRealMetrics for the full panel.
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * 获取设备的高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenDensity() {
        // Reads the system Resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

}
