package com.cydelor.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Enlarges the touchable area of a small view through its parent's TouchDelegate.
 */
public final class TouchAreaUtil {

    private TouchAreaUtil() {
    }

    /**
     * Grows the hit rectangle by {@code horizontal} px on the left and right and {@code vertical}
     * px on the top and bottom once the view is laid out. The parent keeps one delegate, so the
     * last view expanded in a parent wins.
     */
    public static void expandTouchArea(final View view, final int horizontal, final int vertical) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= horizontal;
                bounds.right += horizontal;
                bounds.top -= vertical;
                bounds.bottom += vertical;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
