/*
 * Draws the image through a rounded-rectangle clip covering the whole view, so the corners of the
 * image content are cut off, while the background, drawn before onDraw, is not. The radius starts
 * at 6 dp converted with the display density. Setting it redraws the view, and a radius of zero
 * skips clipping.
 */
package com.cydelor.advanceditor.editbase.view.roundedImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose corners are clipped round (6 dp unless set).
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
    }

    public void setCornerRadius(float radius) {
        // Negative input is clamped to 0, which makes onDraw fall back to plain drawing.
        cornerRadius = Math.max(0f, radius);
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius <= 0f) {
            super.onDraw(canvas);
            return;
        }
        // The path is rebuilt from the current size on every draw, reusing the same Path and
        // RectF.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Restoring to the saved count removes the clip before anything else draws on this canvas.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
