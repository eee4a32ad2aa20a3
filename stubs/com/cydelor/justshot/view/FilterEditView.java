/* Stand-in for the maker's GL filter view of the cut-out editor. The renderer is ready as soon
 * as init() runs, and a filter pass writes the origin through the filter's colour matrix (the
 * photo editor engine's, EditEngine.applyColorMatrix) into the frame it is given. */
package com.cydelor.justshot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.cydelor.advanceditor.editbase.engine.EditEngine;
import com.cydelor.justshot.ui.base.ResultCallback;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.render.view.RenderViewBase;

public class FilterEditView extends View {

    private RenderViewBase.RenderPreparedCallback preparedCallback;
    private Bitmap origin;
    private boolean paused;

    public FilterEditView(Context context) {
        super(context);
    }

    public FilterEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderPreparedCallback(RenderViewBase.RenderPreparedCallback callback) {
        this.preparedCallback = callback;
    }

    /**
     * Reports the renderer ready on the next pass of the main loop.
     */
    public void init() {
        post(() -> {
            if (preparedCallback != null) {
                preparedCallback.onRenderPrepared();
            }
        });
    }

    /**
     * The picture the filter passes start from.
     */
    public void setOrigin(Bitmap origin) {
        this.origin = origin;
    }

    /**
     * Writes the origin with the filter's colour matrix at the strength into target and reports
     * success on the main thread.
     */
    public void applyFilter(Filter filter, float strength, Bitmap target, boolean darkenClone,
                            ResultCallback<Boolean> callback) {
        Bitmap filtered = target == null || target.isRecycled() ? null
                : EditEngine.applyColorMatrix(origin, filter == null ? null : filter.getColorMatrix(), strength);
        if (filtered != null) {
            Paint replace = new Paint();
            replace.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            new Canvas(target).drawBitmap(filtered, 0, 0, replace);
        }
        post(() -> callback.onResult(target != null && !target.isRecycled()));
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }
}
