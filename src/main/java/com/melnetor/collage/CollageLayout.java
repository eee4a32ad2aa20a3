package com.melnetor.collage;

import android.content.res.Resources;
import android.graphics.RectF;

import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;

/**
 * Geometry shared by the collage views: the frame shape, where each cell lies in a frame of a
 * given size, which cell a point hits, and where the watermark goes.
 */
final class CollageLayout {
    private CollageLayout() {
    }

    /** Width over height of the whole frame; 1 without a collage. */
    static float frameAspect(Collage collage) {
        if (collage == null || collage.getCellsCount() <= 0) {
            return 1f;
        }
        RectF cell = collage.getCellRect(0);
        double cellAspect = collage.getAspectRatio(0);
        if (cell == null || cell.width() <= 0 || cell.height() <= 0 || cellAspect <= 0) {
            return 1f;
        }
        return (float) (cellAspect * cell.height() / cell.width());
    }

    /** Cell bounds inside the frame rectangle, less half the gap on each side. */
    static RectF cellRect(Collage collage, int index, RectF frame, float gap) {
        RectF unit = collage.getCellRect(index);
        RectF cell = new RectF(frame.left + unit.left * frame.width(), frame.top + unit.top * frame.height(),
                frame.left + unit.right * frame.width(), frame.top + unit.bottom * frame.height());
        cell.inset(gap / 2f, gap / 2f);
        return cell;
    }

    /** The cell under the point, or -1. */
    static int hitCell(Collage collage, RectF frame, float x, float y) {
        if (collage == null) {
            return -1;
        }
        for (int i = 0; i < collage.getCellsCount(); i++) {
            if (cellRect(collage, i, frame, 0).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** The largest rectangle of the frame's shape centred in the box. */
    static RectF fitFrame(float aspect, float boxWidth, float boxHeight) {
        if (boxWidth <= 0 || boxHeight <= 0 || aspect <= 0) {
            return new RectF();
        }
        float w = boxWidth;
        float h = w / aspect;
        if (h > boxHeight) {
            h = boxHeight;
            w = h * aspect;
        }
        float left = (boxWidth - w) / 2f;
        float top = (boxHeight - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    /**
     * Watermark placement in a width x height picture, top right, as the video export places it:
     * its height (2 * width + height) / mScale, margins 27 and 31 px at 720 px width.
     */
    static RectF watermarkRect(Resources resources, Watermark watermark, int width, int height) {
        if (watermark == null || width <= 0 || height <= 0 || watermark.mScale <= 0) {
            return null;
        }
        int imageHeight = watermark.getHeight(resources);
        if (imageHeight <= 0) {
            return null;
        }
        float unit = width / 720f;
        float wmHeight = (width * 2f + height) / watermark.mScale;
        float wmWidth = watermark.getWidth(resources) * wmHeight / imageHeight;
        float left = width - wmWidth - 27 * unit;
        float top = 31 * unit;
        return new RectF(left, top, left + wmWidth, top + wmHeight);
    }
}
