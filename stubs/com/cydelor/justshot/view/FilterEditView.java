/* Stand-in for the maker's GL filter view of the cut-out editor. The renderer is ready as soon
 * as init() runs, and a filter pass leaves the frame it is given unchanged. */
package com.cydelor.justshot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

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
     * Passes target through unchanged and reports success on the main thread.
     */
    public void applyFilter(Filter filter, float strength, Bitmap target, boolean darkenClone,
                            ResultCallback<Boolean> callback) {
        post(() -> callback.onResult(target != null && !target.isRecycled()));
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }
}
