package com.cydelor.advanceditor.photoedit.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * The corner buttons of a selected sticker: where they sit, how they are drawn and which one a
 * touch hits.
 */
public final class StickerMenu {

    /** The corner buttons, each at its own corner of the sticker bounds. */
    public enum Button {
        DELETE, COPY, ADJUST, EDIT;

        /** The corner of the bounds the button sits on. */
        public PointF position(RectF bounds) {
            switch (this) {
                case DELETE:
                    return new PointF(bounds.left, bounds.top);
                case COPY:
                    return new PointF(bounds.right, bounds.top);
                case ADJUST:
                    return new PointF(bounds.right, bounds.bottom);
                default:
                    return new PointF(bounds.left, bounds.bottom);
            }
        }
    }

    private StickerMenu() {
    }

    /** Draws each button centred on its corner, radius r. */
    public static void draw(Canvas canvas, RectF bounds, List<StickerMenuItem> items, float radius) {
        if (items == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (StickerMenuItem item : items) {
            if (item == null || item.getButton() == null) {
                continue;
            }
            PointF p = item.getButton().position(bounds);
            RectF dst = new RectF(p.x - radius, p.y - radius, p.x + radius, p.y + radius);
            Bitmap icon = item.getIcon();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, null, dst, paint);
            } else {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, radius, paint);
            }
        }
    }

    /** The button within r of the point, or null. */
    public static StickerMenuItem hit(RectF bounds, List<StickerMenuItem> items, float x, float y, float radius) {
        if (items == null) {
            return null;
        }
        for (StickerMenuItem item : items) {
            if (item == null || item.getButton() == null) {
                continue;
            }
            PointF p = item.getButton().position(bounds);
            float dx = x - p.x;
            float dy = y - p.y;
            if (dx * dx + dy * dy <= radius * radius) {
                return item;
            }
        }
        return null;
    }
}
