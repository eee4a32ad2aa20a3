/* Stand-in for the camera library's size helpers. */
package com.lanrovo.camerabase.base;

import android.graphics.Point;

/**
 * Size arithmetic for laying a preview into a view.
 */
public class CameraSizeUtil {

    /**
     * Places a box of the given aspect (ratio.x long side, ratio.y short side, portrait) centred
     * in the view and returns {x, y, width, height}. Mode 0 fits the box inside the view; any
     * other mode makes it cover the view. A null or empty ratio gives the whole view.
     */
    public static int[] calcDisplayViewport(Size viewSize, Point ratio, int mode) {
        int viewW = viewSize.mWidth;
        int viewH = viewSize.mHeight;
        if (ratio == null || ratio.x <= 0 || ratio.y <= 0 || viewW <= 0 || viewH <= 0) {
            return new int[]{0, 0, viewW, viewH};
        }
        int longSide = Math.max(ratio.x, ratio.y);
        int shortSide = Math.min(ratio.x, ratio.y);
        // Portrait box: width / height = short / long.
        int width = viewW;
        int height = (int) ((long) viewW * longSide / shortSide);
        boolean fit = mode == 0;
        if (fit ? height > viewH : height < viewH) {
            height = viewH;
            width = (int) ((long) viewH * shortSide / longSide);
        }
        int x = (viewW - width) / 2;
        int y = (viewH - height) / 2;
        return new int[]{x, y, width, height};
    }
}
