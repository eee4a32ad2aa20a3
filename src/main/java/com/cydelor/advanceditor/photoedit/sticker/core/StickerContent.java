package com.cydelor.advanceditor.photoedit.sticker.core;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * What a sticker layer shows and where: its centre and rotation inside the viewport (the area of
 * the view the layer may be placed in). Text content extends it.
 */
public class StickerContent {
    private RectF viewport;
    private final PointF center = new PointF();
    private float rotation;
    private boolean centered;

    public StickerContent() {
    }

    /** The area the content lives in; a new viewport re-centres content never placed. */
    public void setViewport(RectF viewport) {
        this.viewport = viewport == null ? null : new RectF(viewport);
        if (!centered && this.viewport != null) {
            center.set(this.viewport.centerX(), this.viewport.centerY());
            centered = true;
        }
    }

    public RectF getViewport() {
        return viewport == null ? null : new RectF(viewport);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float degrees) {
        rotation = degrees % 360f;
    }

    public PointF getCenter() {
        return new PointF(center.x, center.y);
    }

    public void setCenter(float x, float y) {
        center.set(x, y);
        centered = true;
    }

    /** Moves the content by the given distance, kept inside the viewport when there is one. */
    public void offset(float dx, float dy) {
        float x = center.x + dx;
        float y = center.y + dy;
        if (viewport != null) {
            x = Math.max(viewport.left, Math.min(viewport.right, x));
            y = Math.max(viewport.top, Math.min(viewport.bottom, y));
        }
        center.set(x, y);
        centered = true;
    }

    /** Copies position, rotation and viewport to another content. */
    public void copyTo(StickerContent other) {
        other.viewport = viewport == null ? null : new RectF(viewport);
        other.center.set(center.x, center.y);
        other.rotation = rotation;
        other.centered = centered;
    }
}
