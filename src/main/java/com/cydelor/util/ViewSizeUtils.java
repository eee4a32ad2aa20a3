package com.cydelor.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's layout size.
 */
public final class ViewSizeUtils {

    private ViewSizeUtils() {
    }

    /** Width and height in px; a view without layout params gets new ones. */
    public static void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
