/*
 * Fits the largest box with a 9:16 width-to-height ratio inside the screen size from AppSettings
 * and returns it as a Point.
 */
package com.cydelor.fx.helper;

import android.content.Context;
import android.graphics.Point;

import com.cydelor.util.AppSettings;

public class AspectRatioUtil {
    public static Point getAspectSize(Context context) {
        int width = AppSettings.getScreenSize(context).getWidth();
        int height = AppSettings.getScreenSize(context).getHeight();
        // A zero or negative side yields (0, 0).
        if (width * height <= 0) {
            width = height = 0;
        } else {
            // Height a 9:16 box would need at full width; for 1080x1800 this is 1920, too tall, so
            // width becomes 9*1800/16 = 1012, while for 1080x2340 it fits and height becomes 1920.
            int tempWidth = 16 * width / 9;
            if (tempWidth > height) {
                width = 9 * height / 16;
            } else {
                height = tempWidth;
            }
        }
        return new Point(width, height);
    }
}
