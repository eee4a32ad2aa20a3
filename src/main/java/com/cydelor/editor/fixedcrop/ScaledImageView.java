/*
 * Shows an image in a matrix-positioned view that starts as a centre-crop fill of the padded area,
 * then lets a pinch zoom between that fill scale and four times it and a one-finger drag pan it.
 * All placement lives in one shared Matrix: resetMatrix rebuilds it whenever the drawable, the
 * size or the scale type changes, zoomBy and the drag branch of onTouchEvent post changes onto it,
 * and applyMatrix pushes the image back against the frame edges before handing the matrix to the
 * view. A FIT_XY scale type switches this off and leaves layout and touch to the base class.
 */
package com.cydelor.editor.fixedcrop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with a fixed crop frame (the view itself): the image first covers the view
 * (centre-crop) and can then be zoomed (up to 4x) with two fingers and moved with one, never
 * leaving a gap inside the frame. Setting FIT_XY turns the gestures off and stretches the image.
 */
public class ScaledImageView extends AppCompatImageView {

    /**
     * Relative to baseScale, not absolute: with a fill scale of 0.5 the zoom stops at 2.0.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean gesturesEnabled;
    /**
     * Centre-crop scale from the last resetMatrix; zoomBy never goes below it, which keeps the
     * image at least as large as the frame.
     */
    private float baseScale = 1f;
    private float lastX;
    private float lastY;
    /**
     * Pointer whose movement pans the image; lastX and lastY hold its previous position so each
     * move translates by the difference.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public ScaledImageView(Context context) {
        this(context, null);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs the override below once with the type already set on the view, so gesturesEnabled
        // and the switch to MATRIX follow that type.
        setScaleType(getScaleType());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its previous event, so repeated calls
                // multiply; zoomBy applies the limits.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Every type except FIT_XY is turned into MATRIX so the view draws through imageMatrix;
        // FIT_XY passes through unchanged and disables the gestures.
        gesturesEnabled = scaleType != ScaleType.FIT_XY;
        super.setScaleType(gesturesEnabled ? ScaleType.MATRIX : scaleType);
        if (gesturesEnabled) {
            resetMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts from a fresh centre-crop; before the view has a size
        // resetMatrix does nothing and onSizeChanged does it later.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fill scale depends on the view size, so any zoom and pan made so far are discarded.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gesturesEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first so isInProgress is current when ACTION_MOVE checks
        // it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                // Only when the panning finger lifts does another finger take over, with its
                // current position as the new reference so the image does not jump.
                if (event.getPointerId(index) == activePointerId) {
                    int other = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // The stored id is not present in this event, for example when no ACTION_DOWN
                // reached this view.
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // A pinch suppresses panning, but the position is still recorded so panning
                // resumes from where the finger is now.
                if (!scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float current = currentScale();
        // Clamps the resulting scale, then applies only the ratio because postScale multiplies:
        // base 0.5, current 1.8 and factor 1.25 give 2.25, clamped to 2.0, applied 2.0 / 1.8 ≈
        // 1.11.
        float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, current * factor));
        float applied = target / current;
        imageMatrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
    }

    /** Centre-crop placement of the current image. */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is placed until the view has a content area and the drawable reports a positive
        // intrinsic size.
        if (!gesturesEnabled || drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger ratio makes both sides cover the frame: a 1920x1080 image in a 1080x1080 area
        // gives max(0.5625, 1.0) = 1.0, and the next line shifts it left by (1080 − 1920) / 2 =
        // −420.
        baseScale = Math.max(viewWidth / (float) dw, viewHeight / (float) dh);
        imageMatrix.setScale(baseScale, baseScale);
        imageMatrix.postTranslate((viewWidth - dw * baseScale) / 2f, (viewHeight - dh * baseScale) / 2f);
        applyMatrix();
    }

    /** Moves the image back so it covers the whole frame, then shows it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The intrinsic bounds mapped through the matrix give where the image lies inside the
            // padded area.
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(rect);
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // One edge per axis is corrected: a left edge at 30 moves the image by −30, a right
            // edge at 1000 in a 1080 area moves it by +80.
            if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            imageMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(imageMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The matrix only ever gets uniform scales and translations, so the X scale is the zoom.
        return values[Matrix.MSCALE_X];
    }
}
