/*
 * Draws a bitmap placed by a StickerContent (centre, rotation) and scaled by a StickerTransform.
 * getMatrix builds the bitmap-to-view mapping that computeBounds, contains and draw all use.
 * bounds is a cached axis-aligned box; setBitmap, setRotation, setViewport and setTransform
 * refresh it. contains instead inverts the matrix for an exact test of the rotated rectangle. The
 * optional StickerManager is used only to ask for a redraw.
 */
package com.cydelor.advanceditor.photoedit.sticker.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One layer of a sticker panel: a bitmap placed by its content (centre, rotation, viewport) and
 * scaled by its transform. It draws itself, with a frame and the corner buttons when selected.
 */
public class BaseSticker {
    /** Style: frame and buttons drawn when selected. */
    public static final int STYLE_DEFAULT = 0;
    /** Style: never draws a frame or buttons. */
    public static final int STYLE_PLAIN = 1;

    protected final Context mContext;
    protected Bitmap bitmap;
    /**
     * Holds centre and rotation; the constructor substitutes an empty content for null, so it is
     * not null after construction.
     */
    protected StickerContent content;
    protected StickerTransform transform;
    protected int style = STYLE_DEFAULT;
    protected List<StickerMenuItem> menuItems = new ArrayList<>();
    protected StickerManager stickerManager;
    protected boolean selected;
    /**
     * Cached axis-aligned box of the placed bitmap in view coordinates, refreshed by
     * computeBounds; getBounds hands out copies.
     */
    protected final RectF bounds = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseSticker(Context context, Bitmap bitmap) {
        this(context, bitmap, new StickerContent());
    }

    public BaseSticker(Context context, Bitmap bitmap, StickerContent content) {
        this.mContext = context;
        this.bitmap = bitmap;
        this.content = content != null ? content : new StickerContent();
        this.transform = new StickerTransform();
        // Binds the transform back to this sticker; setTransform leaves this step to the caller.
        this.transform.attachSticker(this);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // The frame stroke is 2 dp, e.g. 6 pixels at density 3.
        framePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The bounds depend on the bitmap size, so they are recomputed before the redraw.
        computeBounds();
        invalidate();
    }

    public StickerContent getContent() {
        return content;
    }

    public StickerTransform getTransform() {
        return transform;
    }

    /** Replaces the transform; call {@link StickerTransform#attachSticker} to bind it. */
    public void setTransform(StickerTransform transform) {
        this.transform = transform != null ? transform : new StickerTransform();
        computeBounds();
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setRotation(float degrees) {
        content.setRotation(degrees);
        computeBounds();
    }

    public void setViewport(RectF viewport) {
        content.setViewport(viewport);
        computeBounds();
    }

    public void setScale(float scaleX, float scaleY) {
        transform.setScale(scaleX, scaleY);
    }

    public void setMenuItems(List<StickerMenuItem> items) {
        // Null becomes an empty list, so draw can pass it on without a check.
        this.menuItems = items != null ? items : new ArrayList<>();
    }

    public List<StickerMenuItem> getMenuItems() {
        return menuItems;
    }

    public void setStickerManager(StickerManager manager) {
        this.stickerManager = manager;
    }

    public StickerManager getStickerManager() {
        return stickerManager;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Maps bitmap pixels to view coordinates. */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap == null) {
            return matrix;
        }
        PointF c = content.getCenter();
        // Order matters: the bitmap centre goes to the origin, so scale and rotation turn around
        // it, then the result moves to the content centre. Example: a 100x50 bitmap at scale 2,
        // unrotated, centred on (300,200) spans 200..400 by 150..250.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(transform.getScaleX(), transform.getScaleY());
        matrix.postRotate(content.getRotation());
        matrix.postTranslate(c.x, c.y);
        return matrix;
    }

    /** Recomputes the axis-aligned bounds of the placed bitmap. */
    public void computeBounds() {
        if (bitmap == null || content == null || transform == null) {
            bounds.setEmpty();
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // mapRect gives the box enclosing the rotated rectangle, so for a rotated sticker bounds
        // covers more than the bitmap; contains tests the exact shape.
        getMatrix().mapRect(rect);
        bounds.set(rect);
    }

    public RectF getBounds() {
        return new RectF(bounds);
    }

    /** Whether the view point lies on the bitmap (inside its rotated rectangle). */
    public boolean contains(float x, float y) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // A zero scale makes the matrix singular, and such a sticker cannot be hit.
        if (!getMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    /** Asks the panel holding the sticker to redraw. */
    public void invalidate() {
        if (stickerManager != null) {
            stickerManager.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        // Recycled bitmaps are skipped because drawing them throws.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, getMatrix(), bitmapPaint);
        // Only a selected sticker in the default style gets a frame and menu; STYLE_PLAIN never
        // does.
        if (selected && style == STYLE_DEFAULT) {
            canvas.drawRect(bounds, framePaint);
            StickerMenu.draw(canvas, bounds, menuItems, 12f * mContext.getResources().getDisplayMetrics().density);
        }
    }
}
