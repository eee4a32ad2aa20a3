/*
 * Provides a full-width spacer whose height is read once from SnapConfig when the view is
 * constructed. onMeasure ignores the height spec and always reports that stored value, so parents
 * cannot stretch or shrink it.
 */
package com.cydelor.justshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.SnapConfig;

public class CompatStatusBarView extends View {

    /**
     * Measured height in pixels; it is not refreshed after construction.
     */
    int statusBarHeight = 0;
    public CompatStatusBarView(Context context) {
        this(context, null);
    }

    public CompatStatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatStatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateStatusHeight(context);
    }

    private void updateStatusHeight(Context context) {
        LogUtils.info("CompatStatusBarView","刘海屏："+ SnapConfig.getInstance().isReady());
        LogUtils.info("CompatStatusBarView","getStatusHeight："+ SnapConfig.getInstance().getLevel());
        statusBarHeight = SnapConfig.getInstance().getLevel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the spec size whatever its mode, so under an UNSPECIFIED spec it can be 0.
        int statusBarWidth  = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(statusBarWidth, statusBarHeight);
    }
}
