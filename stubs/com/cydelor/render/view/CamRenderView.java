/* Stand-in for the render engine's camera preview view: no GL surface is made; NV21 camera frames
 * are turned into bitmaps on a background render thread and drawn as they are. */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.cydelor.render.constant.SrcType;
import com.cydelor.render.engine.RenderEngine;
import com.cydelor.render.engine.RenderEngineFactory;
import com.cydelor.render.overlay.VideoDecodeProvider;
import com.cydelor.render.param.ParamFace;
import com.lanrovo.camerabase.base.AbsCameraController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Camera preview. Each NV21 frame given to setDataNV21 is converted, rotated by the camera
 * rotation and mirrored for the front lens on the render thread (frames that arrive while one is
 * being converted are dropped), then shown in the viewport and reported to the texture listener
 * with this view's frame handle and the frame size. Effect parameters are created by type as in
 * RenderEngine (142 is a video overlay).
 */
public class CamRenderView extends View {

    /**
     * Told after each rendered frame: the frame handle of this view and the rendered size.
     */
    public interface OnTextureUpdateListener {
        void onTextureUpdate(int textureId, int width, int height);
    }

    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1);
    /** Live views by frame handle, so a recorder given a handle can read that view's frame. */
    private static final Map<Integer, java.lang.ref.WeakReference<CamRenderView>> VIEWS =
            new java.util.concurrent.ConcurrentHashMap<>();

    protected Context context;

    private final boolean useEffects;
    private final SrcType srcType;
    private final int frameHandle = NEXT_HANDLE.getAndIncrement();
    private final RenderEngine effectEngine;
    private final Map<Integer, VideoDecodeProvider> overlayProviders = new HashMap<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Object frameLock = new Object();

    private HandlerThread renderThread;
    private Handler renderHandler;
    private OnTextureUpdateListener textureUpdateListener;
    private SurfaceTexture surfaceTexture;
    private volatile Bitmap renderedFrame;
    private volatile boolean frameInFlight = false;
    private volatile boolean paused = false;
    private volatile boolean destroyed = false;
    private volatile boolean cameraOpened = false;
    private volatile long frameTimestampNs = 0;
    private volatile ParamFace faceInfo;
    private int bgColor = 0xFF000000;
    private int cameraWidth;
    private int cameraHeight;
    private int cameraRotation;
    private boolean backCamera = true;
    private int contentWidth;
    private int contentHeight;
    private int[] viewPort;

    public CamRenderView(Context context, boolean useEffects, SrcType srcType) {
        super(context);
        this.context = context;
        this.useEffects = useEffects;
        this.srcType = srcType;
        this.effectEngine = RenderEngineFactory.create(context, 2);
        VIEWS.put(frameHandle, new java.lang.ref.WeakReference<>(this));
        startRenderThread();
    }

    private synchronized void startRenderThread() {
        if (renderThread == null) {
            renderThread = new HandlerThread("CamRenderView");
            renderThread.start();
            renderHandler = new Handler(renderThread.getLooper());
        }
    }

    public SrcType getSrcType() {
        return srcType;
    }

    public boolean isEffectEnabled() {
        return useEffects;
    }

    /**
     * Runs the task on the render thread.
     */
    public void queueEvent(Runnable task) {
        Handler handler;
        synchronized (this) {
            handler = renderHandler;
        }
        if (handler != null) {
            handler.post(task);
        }
    }

    public void setRenderBgColor(int color) {
        bgColor = color;
        postInvalidate();
    }

    protected void notifyCameraOpened() {
        cameraOpened = true;
    }

    protected void notifyCameraClosed() {
        cameraOpened = false;
    }

    public boolean isCameraOpened() {
        return cameraOpened;
    }

    public void setCameraSize(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
    }

    /**
     * Rotation of the camera frames in degrees and whether they come from the back lens (front
     * frames are mirrored).
     */
    public void setCameraParam(int rotation, boolean backCamera) {
        this.cameraRotation = rotation;
        this.backCamera = backCamera;
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    /**
     * {x, y, width, height} of the area the frame is drawn into; y is measured from the bottom.
     */
    public void setViewPort(int[] viewPort) {
        this.viewPort = viewPort == null ? null : viewPort.clone();
        postInvalidate();
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Time of the newest camera frame in nanoseconds (0 before the first frame).
     */
    public long getSurfaceTextureTimeStamp() {
        return frameTimestampNs;
    }

    public void setFaceInfo(ParamFace face) {
        faceInfo = face;
    }

    public ParamFace getFaceInfo() {
        return faceInfo;
    }

    public void setOnTextureUpdateListener(OnTextureUpdateListener listener) {
        textureUpdateListener = listener;
    }

    /**
     * Takes one NV21 camera frame. It is rendered on the render thread unless the previous frame
     * is still being rendered or the view is paused.
     */
    public void setDataNV21(byte[] data, int width, int height, int rotation, boolean backCamera) {
        if (data == null || width <= 0 || height <= 0 || paused || destroyed) {
            return;
        }
        frameTimestampNs = System.nanoTime();
        synchronized (frameLock) {
            if (frameInFlight) {
                return;
            }
            frameInFlight = true;
        }
        queueEvent(() -> {
            try {
                renderFrame(data, width, height, rotation, backCamera);
            } finally {
                synchronized (frameLock) {
                    frameInFlight = false;
                }
            }
        });
    }

    private void renderFrame(byte[] data, int width, int height, int rotation, boolean back) {
        Bitmap source = AbsCameraController.nv21ToBitmap(data, width, height);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (!back) {
            matrix.postScale(-1, 1);
        }
        Bitmap frame = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        if (frame != source) {
            source.recycle();
        }
        renderedFrame = frame;
        OnTextureUpdateListener listener = textureUpdateListener;
        if (listener != null) {
            int outWidth = contentWidth > 0 ? contentWidth : frame.getWidth();
            int outHeight = contentHeight > 0 ? contentHeight : frame.getHeight();
            listener.onTextureUpdate(frameHandle, outWidth, outHeight);
        }
        postInvalidate();
    }

    /**
     * The last rendered frame, upright, or null before the first one.
     */
    public Bitmap getRenderedFrame() {
        return renderedFrame;
    }

    public int getFrameHandle() {
        return frameHandle;
    }

    /**
     * The last rendered frame of the live view with this frame handle, or null.
     */
    public static Bitmap frameOfHandle(int handle) {
        java.lang.ref.WeakReference<CamRenderView> ref = VIEWS.get(handle);
        CamRenderView view = ref == null ? null : ref.get();
        return view == null || view.destroyed ? null : view.renderedFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        Bitmap frame = renderedFrame;
        if (frame == null || frame.isRecycled()) {
            return;
        }
        Rect dst;
        if (viewPort != null && viewPort.length >= 4 && viewPort[2] > 0 && viewPort[3] > 0) {
            int top = getHeight() - viewPort[1] - viewPort[3];
            dst = new Rect(viewPort[0], top, viewPort[0] + viewPort[2], top + viewPort[3]);
        } else {
            dst = new Rect(0, 0, getWidth(), getHeight());
        }
        canvas.drawBitmap(frame, null, dst, paint);
    }

    /**
     * Adds an effect parameter of the given type and returns its id.
     */
    public int addEffectParam(int type, int subType) {
        return effectEngine.addEffect(type, subType);
    }

    public Object getEffectParam(int id) {
        return effectEngine.getEffectParam(id);
    }

    public void setVideoOverlayProvider(int id, VideoDecodeProvider provider) {
        synchronized (overlayProviders) {
            overlayProviders.put(id, provider);
        }
    }

    /**
     * Starts the overlay video at path on every overlay provider of this view, as the engine does
     * when an overlay clip begins; a null or empty path starts none.
     */
    public void playOverlay(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        List<VideoDecodeProvider> providers;
        synchronized (overlayProviders) {
            providers = new ArrayList<>(overlayProviders.values());
        }
        for (VideoDecodeProvider provider : providers) {
            provider.init(path);
        }
    }

    public VideoDecodeProvider getVideoOverlayProvider(int id) {
        synchronized (overlayProviders) {
            return overlayProviders.get(id);
        }
    }

    public void onViewResume() {
        paused = false;
    }

    public void onViewPause() {
        paused = true;
    }

    /**
     * Stops the render thread and releases the overlay providers.
     */
    public void onViewDestroy() {
        destroyed = true;
        paused = true;
        VIEWS.remove(frameHandle);
        synchronized (this) {
            if (renderThread != null) {
                renderThread.quitSafely();
                renderThread = null;
                renderHandler = null;
            }
        }
        synchronized (overlayProviders) {
            for (VideoDecodeProvider provider : overlayProviders.values()) {
                if (provider != null) {
                    provider.release();
                }
            }
            overlayProviders.clear();
        }
        effectEngine.destroy();
    }

    public void resume() {
        onViewResume();
    }

    public void pause() {
        onViewPause();
    }

    public void destroy() {
        onViewDestroy();
    }

    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    public int getCameraRotation() {
        return cameraRotation;
    }

    public boolean isBackCamera() {
        return backCamera;
    }
}
