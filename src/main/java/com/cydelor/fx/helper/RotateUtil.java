/*
 * In-place geometry on RectF and Point: rotating a rectangle's center or a point about a pivot by
 * an angle in degrees, and growing or shrinking a rectangle about its own center.
 */
package com.cydelor.fx.helper;

import android.graphics.Point;
import android.graphics.RectF;

public class RotateUtil {

    // 绕 (cx, cy) 旋转矩形中心，矩形大小不变
    public static void rotateRect(RectF rectF, float cx, float cy, float angle) {
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        float sinA = (float) Math.sin(Math.toRadians(angle));
        float cosA = (float) Math.cos(Math.toRadians(angle));
        float dx = centerX - cx;
        float dy = centerY - cy;
        // Shifts by the rotated center minus the old center, so width and height stay as they
        // were; center (10, 0) about (0, 0) at 90 degrees moves to (0, 10), a clockwise turn on a
        // y-down screen.
        rectF.offset(cx + dx * cosA - dy * sinA - centerX, cy + dy * cosA + dx * sinA - centerY);
    }

    public static void scaleRect(RectF rectF, float scale) {
        float width = rectF.width();
        float height = rectF.height();

        // Half the size change goes to each side: width 100 at scale 1.5 adds 25 left and right,
        // giving 150 with the same center; a scale below 1 shrinks it.
        float scaleWidth = (scale * width - width) / 2;
        float scaleHeight = (scale * height - height) / 2;

        rectF.left -= scaleWidth;
        rectF.top -= scaleHeight;
        rectF.right += scaleWidth;
        rectF.bottom += scaleHeight;
    }

    public static void rotatePoint(Point point, float cx, float cy, float angle) {
        float sinA = (float) Math.sin(Math.toRadians(angle));
        float cosA = (float) Math.cos(Math.toRadians(angle));
        // Same rotation formula as rotateRect, but the int casts truncate toward zero, so a
        // computed 9.99 becomes 9.
        int x = (int) ((point.x - cx) * cosA + cx - (point.y - cy) * sinA);
        int y = (int) (cy + (point.y - cy) * cosA + (point.x - cx) * sinA);
        point.set(x, y);
    }
}
