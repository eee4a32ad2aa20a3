/*
 * Draws a ring fitted into a square centred in the padded area: a full track circle and, over it,
 * an arc starting at the top whose sweep is progress / max of 360 degrees. setMax keeps max
 * positive, setProgress keeps progress within 0..max, and every setter invalidates so onDraw
 * repaints with the new state.
 */
package com.cydelor.fx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring that fills clockwise from the top as the progress goes from 0 to the maximum.
 */
public class CircleProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float max = 100f;
    private float progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One 4 dp stroke width, converted to pixels for the screen density, is shared by both
        // paints so the arc covers the track exactly.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x4DFFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setMax(float max) {
        // A non-positive max becomes 1 so the division in onDraw never sees zero.
        this.max = max > 0 ? max : 1f;
        invalidate();
    }

    public float getMax() {
        return max;
    }

    /** Clamped to 0..max. */
    public void setProgress(float progress) {
        // Clamped against the current max, so set the max first: with max 100, 150 becomes 100 and
        // −5 becomes 0.
        this.progress = Math.max(0f, Math.min(max, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole stroke inside the square instead of
        // clipping at its edges.
        float inset = progressPaint.getStrokeWidth() / 2f;
        // The ring's diameter is the shorter side of the padded area; the next two lines centre
        // the square along the longer one.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // −90 degrees is the top and positive sweeps run clockwise: progress 25 of 100 sweeps 90
        // degrees, ending at the right.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}
