/* Stand-in for the render engine's base preview view. */
package com.cydelor.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of views that render through the engine. The view counts as prepared once it has been
 * laid out with a non-empty size; the prepared callback is told then (or at once when set later).
 */
public class RenderViewBase extends View {

    /**
     * Told once the view can render.
     */
    public interface RenderPreparedCallback {
        void onRenderPrepared();
    }

    private RenderPreparedCallback renderPreparedCallback;
    private boolean renderPrepared = false;

    public RenderViewBase(Context context) {
        super(context);
    }

    public RenderViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderPreparedCallback(RenderPreparedCallback callback) {
        renderPreparedCallback = callback;
        if (renderPrepared && callback != null) {
            callback.onRenderPrepared();
        }
    }

    public boolean isRenderPrepared() {
        return renderPrepared;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!renderPrepared && w > 0 && h > 0) {
            notifyRenderPrepared();
        }
    }

    protected void notifyRenderPrepared() {
        renderPrepared = true;
        if (renderPreparedCallback != null) {
            renderPreparedCallback.onRenderPrepared();
        }
    }
}
