/*
 * Overlays one TextElement on the preview and draws it into the image on apply. The element lives
 * in image pixels. place centres it the first time an image size is known, and draw and onTouch
 * convert between view and image coordinates through imageRect's top-left corner and the scale. A
 * touch that starts on the text drags it once the finger passes the touch slop, otherwise it
 * counts as a tap; on release the listener gets a moved or edit-text event.
 */
package com.cydelor.advanceditor.photoedit.font.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.panel.EditPanel;
import com.cydelor.advanceditor.photoedit.event.report.EventReporter;
import com.cydelor.advanceditor.photoedit.font.FontPanelListener;
import com.cydelor.advanceditor.photoedit.font.TextElement;

/**
 * The text tool over the preview: one text in image coordinates that the user drags and taps to
 * edit (reported to the {@link FontPanelListener}), and that is drawn into the image on apply.
 */
public class FontPanelController extends EditPanel {
    /**
     * The single text shown and applied; its centre, size and bounds are in image pixels, not view
     * pixels.
     */
    private final TextElement element = new TextElement();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FontPanelListener panelListener;
    /**
     * Set once place has run, so later draws and apply keep the user's placement instead of
     * re-centring.
     */
    private boolean placed;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * True once the gesture leaves the slop circle; decides whether release reports a move or an
     * edit request.
     */
    private boolean moved;

    public FontPanelController(Context context, EditSession session) {
        super(context, session);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
    }

    public void setPanelListener(FontPanelListener listener) {
        this.panelListener = listener;
    }

    public TextElement getTextElement() {
        return element;
    }

    /** Takes the text to show; false for null text. */
    public boolean canApply(String text) {
        // Null is refused without touching the element; an empty string is taken and hides the
        // text, since draw and apply skip empty text.
        if (text == null) {
            return false;
        }
        element.setText(text);
        invalidate();
        return true;
    }

    public void setColor(int color) {
        element.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        element.setTypeface(typeface);
        invalidate();
    }

    /** Centres the text on the image and sizes it to a twelfth of the image width, once. */
    private void place(int imageWidth, int imageHeight) {
        if (placed || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // The image rectangle as viewport makes offset keep the text centre inside the image while
        // dragging.
        element.setViewport(new RectF(0, 0, imageWidth, imageHeight));
        element.setCenter(imageWidth / 2f, imageHeight / 2f);
        if (element.getTextSize() <= 0) {
            // Example: a 1200-pixel-wide image gets size 100; images narrower than 144 pixels get
            // the minimum of 12.
            element.setTextSize(Math.max(12f, imageWidth / 12f));
        }
        placed = true;
    }

    private Bitmap image() {
        return session != null && session.getImage() != null ? session.getImage().getBitmap() : null;
    }

    @Override
    public void draw(Canvas canvas, RectF imageRect, float scale) {
        if (originalMode || element.isEmpty()) {
            return;
        }
        Bitmap image = image();
        if (image != null) {
            place(image.getWidth(), image.getHeight());
        } else {
            // Without a bitmap the image size is recovered from the on-screen rectangle, e.g. 540
            // wide at scale 0.5 gives 1080.
            place(Math.round(imageRect.width() / scale), Math.round(imageRect.height() / scale));
        }
        canvas.save();
        canvas.translate(imageRect.left, imageRect.top);
        canvas.scale(scale, scale);
        element.draw(canvas);
        if (touchEnabled) {
            PointF c = element.getCenter();
            canvas.rotate(element.getRotation(), c.x, c.y);
            // Dividing by scale keeps the frame about 2 view pixels wide at any zoom; the 0.01
            // floor avoids dividing by zero.
            framePaint.setStrokeWidth(2f / Math.max(scale, 0.01f));
            // The canvas was rotated about the text centre, so the unrotated bounds come out at
            // the text's angle.
            canvas.drawRect(element.getBounds(), framePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouch(MotionEvent event, RectF imageRect, float scale) {
        if (!touchEnabled || element.isEmpty() || scale <= 0) {
            return false;
        }
        float x = (event.getX() - imageRect.left) / scale;
        float y = (event.getY() - imageRect.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!element.contains(x, y)) {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The system slop is in view pixels; dividing by scale gives image pixels, e.g. 16
                // at scale 0.5 is 32.
                float slop = ViewConfiguration.get(context).getScaledTouchSlop() / scale;
                if (Math.hypot(x - downX, y - downY) > slop) {
                    moved = true;
                }
                // Once set, moved stays true for the gesture, so the text keeps following even if
                // the finger returns near the start.
                if (moved) {
                    // Each step moves by the change since the previous event; offset clamps the
                    // centre to the viewport.
                    element.offset(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (panelListener != null) {
                    panelListener.onPanelEvent(new EventReporter(
                            moved ? EventReporter.TYPE_MOVED : EventReporter.TYPE_EDIT_TEXT, element));
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean hasContent() {
        return !element.isEmpty();
    }

    /** A copy of the image with the text drawn in. */
    @Override
    public Bitmap apply(Bitmap image) {
        if (image == null || element.isEmpty()) {
            return image;
        }
        place(image.getWidth(), image.getHeight());
        // The input bitmap stays unchanged; the text is drawn on a mutable ARGB_8888 copy.
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        element.draw(new Canvas(out));
        return out;
    }
}
