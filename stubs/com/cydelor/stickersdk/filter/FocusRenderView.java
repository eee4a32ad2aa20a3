/* Stand-in for the sticker camera SDK's focus indicator view. */
package com.cydelor.stickersdk.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a focus ring around the last focus point for a short while.
 */
public class FocusRenderView extends View {
    private static final long SHOW_MS = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float focusX;
    private float focusY;
    private boolean showing = false;
    private final Runnable hide = () -> {
        showing = false;
        invalidate();
    };

    public FocusRenderView(Context context) {
        this(context, null);
    }

    public FocusRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the ring centred on (x, y), in this view's coordinates.
     */
    public void showFocus(float x, float y) {
        focusX = x;
        focusY = y;
        showing = true;
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
        invalidate();
    }

    public boolean isShowing() {
        return showing;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            float radius = 36 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(focusX, focusY, radius, paint);
        }
    }
}
