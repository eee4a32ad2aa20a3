/*
 * Draws a rule-of-thirds grid of two vertical and two horizontal half-transparent white lines
 * inside the rectangle last passed to setDrawBounds, or across the whole view when none was set.
 */
package com.cydelor.justshot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rule-of-thirds grid drawn over the camera preview, inside the preview bounds (the whole view
 * until bounds are set).
 */
public class GridLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds;

    public GridLine(Context context) {
        this(context, null);
    }

    public GridLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(128, 255, 255, 255));
        // At least one pixel, else one dp, e.g. 3 px at density 3.
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setDrawBounds(RectF bounds) {
        // Copied, so later changes to the caller's rectangle don't move the grid; invalidate then
        // redraws it.
        this.bounds = new RectF(bounds);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = bounds != null ? bounds : new RectF(0, 0, getWidth(), getHeight());
        for (int i = 1; i < 3; i++) {
            // For i = 1 and 2, a 300-wide rectangle at left 0 gives x = 100 and 200.
            float x = r.left + r.width() * i / 3f;
            float y = r.top + r.height() * i / 3f;
            canvas.drawLine(x, r.top, x, r.bottom, paint);
            canvas.drawLine(r.left, y, r.right, y, paint);
        }
    }
}
