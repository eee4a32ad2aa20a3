package com.cydelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text can be turned by a multiple of 90 degrees, so it stays upright when the
 * device is held sideways while the screen stays in portrait.
 */
public class MyRotateTextView extends AppCompatTextView {
    private int orientation;

    public MyRotateTextView(Context context) {
        super(context);
    }

    public MyRotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the text by the given degrees (rounded to a multiple of 90). */
    public void setOrientation(int degrees) {
        int normalized = ((Math.round(degrees / 90f) * 90) % 360 + 360) % 360;
        if (normalized != orientation) {
            orientation = normalized;
            invalidate();
        }
    }

    /** The current turn in degrees, 0 to 270. */
    public int getOrientation() {
        return orientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == 0) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.rotate(orientation, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
