package com.cydelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A card whose content is clipped to its rounded corners, with a radius per corner. Until corner
 * radii are set, every corner uses the card's corner radius.
 */
public class RadiusCardView extends CardView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float[] radii;

    public RadiusCardView(Context context) {
        super(context);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Radii in pixels of the top-left, top-right, bottom-right and bottom-left corners. */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float[] r = radii;
        if (r == null) {
            float radius = getRadius();
            r = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
