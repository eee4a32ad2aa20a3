/*
 * Draws over a video shown on screen. The drawing area is displayRect(), which is the display size
 * capped at the view's own size and anchored at the top left. The watermark is placed in video
 * pixels by CollageLayout.watermarkRect and then scaled into that area. The selected cell is
 * outlined with CollageLayout.cellRect. When both a collage and a listener are set, every
 * ACTION_DOWN is claimed. On ACTION_UP the touched cell is found: a new cell becomes selected,
 * while the already selected cell triggers onCollageClick. The selected index is kept in range
 * whenever the collage or selection changes.
 */
package com.melnetor.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;

/**
 * A transparent layer over a collage video: it frames the selected cell, shows where the
 * watermark will be burned in, and turns taps into cell selections. A tap on the selected cell
 * asks to record that cell again.
 */
public class CollageVideoCoverView extends View {

    public interface OnCollageClickListener {
        /** The user asks to record the cell again. */
        void onCollageClick(CollageVideoCoverView view, int index);

        /** The selection was cleared. */
        default void h() {
        }
    }

    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Collage collage;
    private Watermark watermark;
    private OnCollageClickListener listener;
    /**
     * Video size in pixels. A value of 0 makes onDraw use the drawing area's own size instead.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Size the video is shown at. A value of 0 falls back to the view's width or height.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * -1 for no selection; otherwise a valid cell index.
     */
    private int selected = -1;

    public CollageVideoCoverView(Context context) {
        this(context, null);
    }

    public CollageVideoCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageVideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.WHITE);
        selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param videoWidth  width of the video the collage is drawn into
     * @param videoHeight its height
     */
    public void setCollage(Collage collage, int videoWidth, int videoHeight) {
        this.collage = collage;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // A collage with fewer cells can leave the old index out of range, so it is reset here
        // directly, without the h() call that setSelect makes.
        if (collage == null || selected >= collage.getCellsCount()) {
            selected = -1;
        }
        invalidate();
    }

    /** Size the video is shown at on screen; the cover maps its cells onto that area. */
    public void setDisplaySize(int width, int height) {
        this.displayWidth = width;
        this.displayHeight = height;
        invalidate();
    }

    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
        invalidate();
    }

    public void setOnCollageClickListener(OnCollageClickListener listener) {
        this.listener = listener;
    }

    /** Selects a cell; -1 clears the selection. */
    public void setSelect(int index) {
        // Negative or too-large indexes, or any index while no collage is set, become -1.
        int next = collage != null && index >= 0 && index < collage.getCellsCount() ? index : -1;
        // h() is called only when a real selection goes away, not when the selection was already
        // empty.
        boolean cleared = next == -1 && selected != -1;
        selected = next;
        invalidate();
        if (cleared && listener != null) {
            listener.h();
        }
    }

    public int getSelect() {
        return selected;
    }

    /** Where the watermark goes in a width x height video frame, or null without a watermark. */
    public RectF getWatermarkRect(int width, int height) {
        return CollageLayout.watermarkRect(getResources(), watermark, width, height);
    }

    private RectF displayRect() {
        float w = displayWidth > 0 ? displayWidth : getWidth();
        float h = displayHeight > 0 ? displayHeight : getHeight();
        // For example, a 1080x1920 display in a 1080x1500 view gives 0,0,1080,1500. Before layout,
        // while the view's size is 0, the display size is used alone.
        return new RectF(0, 0, Math.min(w, getWidth() > 0 ? getWidth() : w), Math.min(h, getHeight() > 0 ? getHeight() : h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (collage == null) {
            return;
        }
        RectF frame = displayRect();
        if (watermark != null && frame.width() > 0) {
            // With no video size, the frame size is used, so the watermark keeps the same
            // proportions relative to the picture.
            int frameW = videoWidth > 0 ? videoWidth : Math.round(frame.width());
            int frameH = videoHeight > 0 ? videoHeight : Math.round(frame.height());
            RectF mark = getWatermarkRect(frameW, frameH);
            Bitmap image = mark == null ? null : watermark.getImage(getResources());
            if (image != null) {
                // These map video pixels onto the screen. With a 720x1280 video shown at 360x640,
                // sx and sy are 0.5, so a mark edge at x = 600 is drawn at 300.
                float sx = frame.width() / frameW;
                float sy = frame.height() / frameH;
                canvas.drawBitmap(image, null, new RectF(frame.left + mark.left * sx, frame.top + mark.top * sy,
                        frame.left + mark.right * sx, frame.top + mark.bottom * sy), bitmapPaint);
            }
        }
        if (selected >= 0) {
            // Insetting by the full stroke width (half on each side) keeps the whole line inside
            // the cell. At density 3 the 9 px stroke is centred 4.5 px in, so its outer edge lies
            // on the cell boundary.
            RectF cell = CollageLayout.cellRect(collage, selected, frame, selectPaint.getStrokeWidth());
            canvas.drawRect(cell, selectPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without both, touches get the default View handling.
        if (collage == null || listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Claiming the DOWN is what brings the UP here. It is claimed even outside every cell,
            // so no touch on this layer reaches the views beneath.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // hitCell tests with no gap, so the whole cell area counts as a hit.
            int cell = CollageLayout.hitCell(collage, displayRect(), event.getX(), event.getY());
            if (cell >= 0) {
                if (cell == selected) {
                    listener.onCollageClick(this, cell);
                } else {
                    setSelect(cell);
                }
                // Runs the view's click handling only when a cell was hit.
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
