/*
 * Draws a white dashed rectangle along this view's own edges, with a 2 dp stroke and dashes of 6
 * dp drawn and 4 dp skipped.
 */
package com.cydelor.justshot.editor.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dashed frame drawn around the background while it is the part being edited.
 */
public class CutFrameView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CutFrameView(Context context) {
        this(context, null);
    }

    public CutFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the rectangle's edge, so an inset of half its width keeps it
        // whole inside the view; at a density of 2 the stroke is 4 px and the inset is 2 px.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
