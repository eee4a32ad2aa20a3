/* Stand-in for the render engine's editable preview view: no GL surface is made; a background
 * render thread runs the pass-through engine and the view draws the frame node's bitmap. */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.view.View;

import com.cydelor.render.engine.RenderEngine;
import com.cydelor.render.engine.RenderEngineFactory;
import com.cydelor.render.param.AdjustRenderParam;
import com.cydelor.render.param.RenderParam;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Preview view with parameter nodes. createParam makes a node (107 frame node, 134 adjust node)
 * and returns its id; requestRefresh renders once on the render thread (onDrawFrame) and then
 * redraws the view, which shows the Bitmap last handed to a frame node under "frame", fitted
 * into the content size. initView runs once, when the view is first attached.
 */
public class UFRenderView extends View implements GLSurfaceView.Renderer {

    protected Context context;
    protected RenderEngine renderEngine;
    protected volatile boolean running = false;

    private final int renderType;
    private final List<Object> params = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private HandlerThread renderThread;
    private Handler renderHandler;
    private SurfaceTexture surfaceTexture;
    private boolean surfaceTextureExternal;
    private int contentWidth;
    private int contentHeight;
    private boolean viewInitialized = false;
    private volatile boolean paused = false;
    private volatile long lastSeek = -1;
    private volatile int paramUpdates = 0;

    public UFRenderView(Context context, int renderType) {
        super(context);
        this.context = context;
        this.renderType = renderType;
        this.renderEngine = RenderEngineFactory.create(context, renderType);
        this.renderEngine.prepare();
    }

    /**
     * Set-up hook of subclasses; runs once when the view is first attached.
     */
    protected void initView() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!viewInitialized) {
            viewInitialized = true;
            initView();
        }
    }

    public RenderEngine getRenderEngine() {
        return renderEngine;
    }

    public View getView() {
        return this;
    }

    public void setLogLevel(int level) {
        renderEngine.setLogLevel(level);
    }

    public int getRenderType() {
        return renderType;
    }

    /**
     * Creates a parameter node and returns its id.
     */
    public int createParam(int type, int subType) {
        Object param;
        if (type == 107) {
            param = new RenderParam();
        } else if (type == 134) {
            AdjustRenderParam adjust = new AdjustRenderParam();
            adjust.subType = subType;
            param = adjust;
        } else {
            param = new Object();
        }
        synchronized (params) {
            params.add(param);
            return params.size() - 1;
        }
    }

    public Object getParam(int id) {
        synchronized (params) {
            return id >= 0 && id < params.size() ? params.get(id) : null;
        }
    }

    public void updateParam(int id) {
        paramUpdates++;
        renderEngine.updateEffect(id);
    }

    public void applyParams() {
        paramUpdates++;
        renderEngine.updateParams();
    }

    public void applyRenderParam() {
        applyParams();
    }

    /**
     * Number of parameter updates received so far.
     */
    public int getParamUpdateCount() {
        return paramUpdates;
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        renderEngine.setSize(width, height);
        postInvalidate();
    }

    public void setSurfaceTexture(SurfaceTexture texture, boolean external) {
        surfaceTexture = texture;
        surfaceTextureExternal = external;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Runs the task on the render thread.
     */
    public void runOnGlThread(Runnable task) {
        ensureRenderThread().post(task);
    }

    /**
     * Renders one frame on the render thread, then redraws the view.
     */
    public void requestRefresh() {
        if (paused) {
            return;
        }
        ensureRenderThread().post(() -> {
            onDrawFrame(null);
            postInvalidate();
        });
    }

    private synchronized Handler ensureRenderThread() {
        if (renderHandler == null) {
            renderThread = new HandlerThread("UFRenderView");
            renderThread.start();
            renderHandler = new Handler(renderThread.getLooper());
        }
        return renderHandler;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        renderEngine.setViewSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        renderEngine.draw();
    }

    /**
     * Hook for subclasses, called when playback reaches its end.
     */
    protected void onRenderComplete() {
    }

    /**
     * The Bitmap last handed to a frame node, or null.
     */
    protected Bitmap getFrameBitmap() {
        synchronized (params) {
            for (Object param : params) {
                if (param instanceof RenderParam) {
                    Pair<String, ?> data = ((RenderParam) param).data;
                    if (data != null && "frame".equals(data.first) && data.second instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) data.second;
                        if (!bitmap.isRecycled()) {
                            return bitmap;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * What the view shows, drawn into a new bitmap of the view size; null before layout.
     */
    public Bitmap getBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        Bitmap frame = getFrameBitmap();
        if (frame == null) {
            return;
        }
        int width = contentWidth > 0 ? contentWidth : getWidth();
        int height = contentHeight > 0 ? contentHeight : getHeight();
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        canvas.drawBitmap(frame, null, new Rect(left, top, left + width, top + height), paint);
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
        requestRefresh();
    }

    public void seekTo(long position) {
        lastSeek = position;
        renderEngine.seek(position);
        requestRefresh();
    }

    public long getLastSeek() {
        return lastSeek;
    }

    public void startPlayback() {
        running = true;
    }

    public boolean isPlaying2() {
        return running;
    }

    /**
     * True unless the view was made for a still image (render type 0).
     */
    public boolean isVideo() {
        return renderType != 0;
    }

    public boolean isSurfaceTextureExternal() {
        return surfaceTextureExternal;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        paused = true;
        synchronized (this) {
            if (renderThread != null) {
                renderThread.quitSafely();
                renderThread = null;
                renderHandler = null;
            }
        }
        renderEngine.destroy();
    }
}
