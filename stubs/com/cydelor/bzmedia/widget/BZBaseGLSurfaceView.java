/* Stand-in for the BZMedia engine's GL surface view. A real GL surface needs the native renderer, which is not available: this is a plain FrameLayout whose "GL thread" is a background HandlerThread running the queued events; it draws no frames, so OnDrawFrameListener is not called. The viewport of the content is computed and reported as the real view does. */
package com.cydelor.bzmedia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydelor.render.ViewPort;

/**
 * Base of the engine's video views: an event thread, the content viewport and the draw hooks.
 */
public class BZBaseGLSurfaceView extends FrameLayout {

    /**
     * Called on the render thread for each frame to draw.
     */
    public interface OnDrawFrameListener {
        void onDrawFrame(int frameIndex);
    }

    /**
     * Called when the rectangle the content is drawn in has been computed (view pixels, origin
     * at the bottom left as in GL).
     */
    public interface OnViewportCalcCompleteListener {
        void onViewportCalcCompleteListener(ViewPort viewPort);
    }

    private HandlerThread eventThread;
    private Handler eventHandler;
    protected OnDrawFrameListener drawFrameListener;
    protected OnViewportCalcCompleteListener viewportListener;
    protected final ViewPort drawViewport = new ViewPort();
    protected boolean fitFullView;

    public BZBaseGLSurfaceView(Context context) {
        this(context, null);
    }

    public BZBaseGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    private synchronized Handler eventHandler() {
        if (eventHandler == null) {
            eventThread = new HandlerThread("BZRenderThread");
            eventThread.start();
            eventHandler = new Handler(eventThread.getLooper());
        }
        return eventHandler;
    }

    /**
     * Runs the event on the render thread, after the events queued before it.
     */
    public void queueEvent(Runnable event) {
        if (event != null) {
            eventHandler().post(event);
        }
    }

    /**
     * Asks for a new frame; there is no GL surface here, so nothing is drawn.
     */
    public void requestRender() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        this.drawFrameListener = listener;
    }

    public void setOnViewportCalcCompleteListener(OnViewportCalcCompleteListener listener) {
        this.viewportListener = listener;
        updateViewport();
    }

    public ViewPort getDrawViewport() {
        return drawViewport;
    }

    /**
     * Size of the content (e.g. the video) in pixels; 0 while unknown.
     */
    protected int getContentWidth() {
        return 0;
    }

    protected int getContentHeight() {
        return 0;
    }

    /**
     * Fits (or, with fitFullView, fills) the content into the view, centred, and reports the
     * result.
     */
    protected void updateViewport() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int contentWidth = getContentWidth();
        int contentHeight = getContentHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        float scale = fitFullView
                ? Math.max(viewWidth / (float) contentWidth, viewHeight / (float) contentHeight)
                : Math.min(viewWidth / (float) contentWidth, viewHeight / (float) contentHeight);
        drawViewport.width = Math.round(contentWidth * scale);
        drawViewport.height = Math.round(contentHeight * scale);
        drawViewport.x = (viewWidth - drawViewport.width) / 2;
        drawViewport.y = (viewHeight - drawViewport.height) / 2;
        if (viewportListener != null) {
            viewportListener.onViewportCalcCompleteListener(drawViewport);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateViewport();
    }

    /**
     * Ends the render thread after its queued events.
     */
    protected synchronized void releaseEventThread() {
        if (eventThread != null) {
            eventThread.quitSafely();
            eventThread = null;
            eventHandler = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseEventThread();
    }
}
