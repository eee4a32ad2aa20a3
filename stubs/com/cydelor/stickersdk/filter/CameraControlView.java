/* Stand-in for the sticker camera SDK's camera view: it runs the stand-in camera device, draws
 * its frames with the chosen filter's colour matrix, the whitening level and the sticker's image
 * (no GL rendering), and saves pictures from the camera's JPEG. */
package com.cydelor.stickersdk.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cydelor.callback.BooleanCallback;
import com.cydelor.facial.FacialParameters;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.template.GlBaseTempLate;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.render.ViewPort;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.groupScene.GroupSceneInfo;
import com.cydelor.render.groupScene.GroupSceneStateListener;
import com.cydelor.render.listener.FrameSizeListener;
import com.cydelor.render.param.ParamFace;
import com.cydelor.render.sticker.StickerState;
import com.cydelor.render.sticker.StickerStateListener;
import com.cydelor.stickersdk.adapter.CaptureMode;
import com.cydelor.video.recorder.RecordController;
import com.lanrovo.camerabase.CameraFactory;
import com.lanrovo.camerabase.CameraType;
import com.lanrovo.camerabase.base.AbsCameraController;
import com.lanrovo.camerabase.base.CamParam;
import com.lanrovo.camerabase.callback.CameraCallback;
import com.lanrovo.camerabase.config.PreviewSizeConfig;
import com.lanrovo.camerabase.options.Facing;
import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.SessionType;
import com.lanrovo.rttracker.detect.FaceTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview with the controls of the camera screen. resumeCamera opens the camera (camera id
 * 1 is the front lens), pauseCamera closes it. Frames are shown upright in the viewport that
 * setPreviewLayout chose; every third frame goes through the face tracker and the result is
 * reported to the state listener and, for a loaded sticker or group scene, to their listeners.
 * While recording, each frame is handed to the record controller as the preview draws it.
 * takePicture saves the camera picture, cropped to the preview (or collage cell) aspect, with
 * brightness, watermark and the render-provider view drawn on, as a JPEG in the app cache.
 */
public class CameraControlView extends CameraModuleView {
    private static final String TAG = "CameraControlView";

    /**
     * Told when a picture has been written: its path (null on failure) and the share of the
     * capture done (1 when complete).
     */
    public interface OnPictureSavedListener {
        void onPictureSaved(String path, float progress);
    }

    /**
     * Audio effect of the recording: its PCM listener gets the recorded sound and returns it as
     * it is.
     */
    public static class SoundEffect {

        /**
         * Receives recorded PCM and returns the PCM to keep.
         */
        public interface RecordPCMListener {
            byte[] onRecordPCM(byte[] pcm);
        }

        private final RecordPCMListener recordPCMListener = pcm -> pcm;

        public RecordPCMListener getRecordPCMListener() {
            return recordPCMListener;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object frameLock = new Object();
    private final List<Runnable> nextFrameTasks = new ArrayList<>();
    private final SoundEffect soundEffect = new SoundEffect();
    private final FaceTracker faceTracker;

    private AbsCameraController camera;
    private RecordController recordController;
    private FocusRenderView focusView;
    private FrameSizeListener frameSizeListener;
    private StickerStateListener stickerStateListener;
    private GroupSceneStateListener groupSceneStateListener;
    private BooleanCallback<Integer> viewHeightProvider;
    private OnPictureSavedListener pendingPictureListener;
    private View renderProvider;
    private Watermark watermark;
    private GlBaseTempLate filter;
    private FacialParameters facialParameters;
    private Collage collage;
    private CaptureMode captureMode = CaptureMode.CAPTURE_MODE_NORMAL;
    private SessionType sessionType = SessionType.PICTURE;
    private LogLevel logLevel = LogLevel.INFO;
    private Flash flashMode = Flash.OFF;
    private ViewPort viewPort;
    private Point previewRatio = new Point(16, 9);
    private int previewTopOffset = 0;
    private volatile Bitmap previewFrame;
    private volatile boolean frameInFlight = false;
    private volatile boolean cameraReady = false;
    private volatile boolean switchingCamera = false;
    private volatile boolean recording = false;
    private volatile int faceNum = 0;
    private volatile boolean renderEnabled = true;
    private int cameraId = 0;
    private int style = 0;
    private int collageCellIndex = 0;
    private int lastFrameWidth = -1;
    private int lastFrameHeight = -1;
    private long frameCount = 0;
    private float brightness = 0f;
    private float filterStrength = 1f;
    private boolean debugMode = false;
    private boolean enableStretch = false;
    private boolean stickerEnabled = false;
    private boolean groupSceneEnabled = false;
    private String stickerRes;
    private String groupSceneRes;
    private String stickerImageRes;
    private Bitmap stickerImage;

    public CameraControlView(Context context) {
        this(context, null);
    }

    public CameraControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        faceTracker = new FaceTracker(context, false);
    }

    // region camera

    private AbsCameraController ensureCamera() {
        if (camera == null) {
            camera = CameraFactory.create(getContext(), CameraType.cam1);
            camera.setFacing(cameraId == 1 ? Facing.FRONT : Facing.BACK);
            camera.setFrameCallback(this::onFrame);
            camera.setCameraCallback(cameraCallback);
        }
        return camera;
    }

    private final CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void onCameraOpened() {
            cameraReady = true;
        }

        @Override
        public void onCameraOpenFailed() {
            cameraReady = false;
        }

        @Override
        public void beforeStartPreview() {
        }

        @Override
        public void afterStartPreview() {
            OnStateChangeListener listener = stateChangeListener;
            if (listener != null) {
                // told on the main thread: a device's preview starts on the view's surface, so
                // once the view is in a window, while this camera's thread may start it before
                mainHandler.post(listener::onStartPreviewSuccess);
            }
        }

        @Override
        public void onPreviewStopped() {
            OnStateChangeListener listener = stateChangeListener;
            if (listener != null) {
                listener.onStopPreview();
            }
        }

        @Override
        public void onCameraClosed() {
            cameraReady = false;
        }

        @Override
        public void onCameraError(int error) {
            OnPictureSavedListener listener = pendingPictureListener;
            pendingPictureListener = null;
            if (listener != null) {
                listener.onPictureSaved(null, 0f);
            }
        }

        @Override
        public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        }

        @Override
        public void onCameraSwitched() {
            switchingCamera = false;
            cameraId = camera != null && camera.getFacing() == Facing.FRONT ? 1 : 0;
        }

        @Override
        public void onCamParamChanged(CamParam param) {
        }

        @Override
        public void onFocusPoint(PointF point) {
        }

        @Override
        public void onPictureData(byte[] data, int width, int height, int rotation) {
            savePicture(data, rotation);
        }
    };

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
        if (camera != null) {
            camera.setFacing(cameraId == 1 ? Facing.FRONT : Facing.BACK);
        }
    }

    public boolean isFrontFacing() {
        return camera != null ? camera.getFacing() == Facing.FRONT : cameraId == 1;
    }

    public boolean isCameraReady() {
        return cameraReady;
    }

    public boolean isSwitchingCamera() {
        return switchingCamera;
    }

    public void switchCamera() {
        if (camera == null) {
            cameraId = cameraId == 1 ? 0 : 1;
            return;
        }
        switchingCamera = true;
        camera.switchCamera();
    }

    public void setSessionType(SessionType type) {
        sessionType = type == null ? SessionType.PICTURE : type;
    }

    /**
     * Opens the camera with the current session type.
     */
    public void resumeCamera() {
        AbsCameraController cam = ensureCamera();
        int target = Math.max(getWidth(), getHeight());
        if (target > 0) {
            PreviewSizeConfig.getInstance().setTargetHeight(target);
        }
        cam.setFlash(flashMode);
        cam.openCamera(sessionType);
        cam.onResume();
    }

    public void pauseCamera() {
        if (camera != null) {
            camera.onPause();
            camera.closeCamera();
        }
    }

    public void destroyCamera() {
        if (camera != null) {
            camera.onDestroy();
            camera = null;
        }
        cameraReady = false;
        faceTracker.release();
        if (recordController != null) {
            recordController.release();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void restartPreview() {
        if (camera != null) {
            camera.onResume();
        }
        renderEnabled = true;
    }

    public void resumePreview() {
        restartPreview();
    }

    public void onPreviewStarted() {
        renderEnabled = true;
        invalidate();
    }

    public void resetRender() {
        synchronized (frameLock) {
            previewFrame = null;
        }
        invalidate();
    }

    public void clearCapture() {
        pendingPictureListener = null;
    }

    public void resetControl() {
        brightness = 0f;
        filterStrength = 1f;
        invalidate();
    }

    public void setRenderEnabled(boolean enabled) {
        renderEnabled = enabled;
        invalidate();
    }

    // endregion

    // region flash, focus, brightness

    /**
     * Only the back lens has a flash.
     */
    public boolean hasFlash() {
        return !isFrontFacing();
    }

    public boolean isFlashAvailable() {
        return hasFlash();
    }

    public boolean isFlashModeSupported(Flash flash) {
        return flash == Flash.OFF || hasFlash();
    }

    public void setFlashMode(Flash flash) {
        flashMode = flash == null ? Flash.OFF : flash;
        if (camera != null) {
            camera.setFlash(flashMode);
        }
    }

    public Flash getFlashMode() {
        return flashMode;
    }

    public void setFocusView(FocusRenderView view) {
        focusView = view;
    }

    /**
     * Focuses on a point of the preview; false when the point is outside it.
     */
    public boolean focusAt(float x, float y) {
        if (!isTouchInPreview(x, y)) {
            return false;
        }
        if (camera != null) {
            camera.focusAt(x, y);
        }
        if (focusView != null) {
            focusView.showFocus(x, y);
        }
        return true;
    }

    public boolean isTouchInPreview(float x, float y) {
        Rect rect = previewRect();
        return rect.contains((int) x, (int) y);
    }

    /**
     * Exposure as the brightness bar's position, 0 (darkest) to 1 (brightest) with 0.5 unchanged;
     * the preview and pictures get lighter or darker by that share.
     */
    public void setBrightness(float value) {
        brightness = Math.max(-1f, Math.min(1f, value * 2f - 1f));
        invalidate();
    }

    public float getBrightness() {
        return brightness;
    }

    // endregion

    // region effects

    public void setFilter(Filter filter) {
        this.filter = filter;
        if (filter != null) {
            filterStrength = filter.getPercent();
        }
        invalidate();
    }

    public GlBaseTempLate getFilter() {
        return filter;
    }

    public void setFilterStrength(float strength) {
        filterStrength = strength;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    public void setFacialShapeStrength(FacialParameters parameters) {
        facialParameters = parameters;
    }

    public FacialParameters getFacialShapeStrength() {
        return facialParameters;
    }

    public void enableSticker() {
        stickerEnabled = true;
        groupSceneEnabled = false;
    }

    public void enableGroupScene() {
        groupSceneEnabled = true;
        stickerEnabled = false;
    }

    public void setStickerRes(String path) {
        stickerRes = path;
        StickerStateListener listener = stickerStateListener;
        if (listener != null && !TextUtils.isEmpty(path)) {
            listener.onStickerInit(path, 0);
        }
    }

    public void setGroupSceneRes(String path) {
        groupSceneRes = path;
        GroupSceneStateListener listener = groupSceneStateListener;
        if (listener != null && !TextUtils.isEmpty(path)) {
            listener.onGroupSceneInfoInit(path, 0);
            listener.onGroupSceneStkInit(path, 0);
        }
    }

    public void clearSticker() {
        stickerRes = null;
        groupSceneRes = null;
        stickerEnabled = false;
        groupSceneEnabled = false;
    }

    public String getStickerRes() {
        return stickerRes;
    }

    public void setStickerStateListener(StickerStateListener listener) {
        stickerStateListener = listener;
    }

    public void setGroupSceneStateListener(GroupSceneStateListener listener) {
        groupSceneStateListener = listener;
    }

    public int getFaceNum() {
        return faceNum;
    }

    public SoundEffect getSoundEffect() {
        return soundEffect;
    }

    public void setWaterMark(Watermark watermark) {
        this.watermark = watermark;
    }

    /**
     * A view drawn over saved pictures (for example the text overlay), scaled to the picture.
     */
    public void setRenderProvider(View view) {
        renderProvider = view;
    }

    // endregion

    // region layout

    /**
     * Lays the preview out with the aspect long:short of ratio (x:y, portrait) starting topOffset
     * pixels from the top, and reports the new viewport.
     */
    public void setPreviewLayout(Point ratio, int topOffset) {
        if (ratio != null && ratio.x > 0 && ratio.y > 0) {
            previewRatio = new Point(ratio);
        }
        previewTopOffset = Math.max(0, topOffset);
        updateViewPort();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateViewPort();
    }

    private int viewHeight() {
        if (viewHeightProvider != null) {
            Integer height = viewHeightProvider.get();
            if (height != null && height > 0) {
                return height;
            }
        }
        return getHeight();
    }

    private void updateViewPort() {
        int width = getWidth();
        int height = viewHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int longSide = Math.max(previewRatio.x, previewRatio.y);
        int shortSide = Math.min(previewRatio.x, previewRatio.y);
        int previewHeight = (int) ((long) width * longSide / shortSide);
        if (enableStretch && previewTopOffset + previewHeight > height) {
            previewHeight = Math.max(1, height - previewTopOffset);
        }
        viewPort = new ViewPort(0, previewTopOffset, width, previewHeight);
        OnStateChangeListener listener = stateChangeListener;
        if (listener != null) {
            listener.onViewPortChanged(viewPort);
        }
        invalidate();
    }

    private Rect previewRect() {
        if (viewPort == null) {
            return new Rect(0, 0, getWidth(), getHeight());
        }
        return new Rect(viewPort.x, viewPort.y, viewPort.x + viewPort.width, viewPort.y + viewPort.height);
    }

    public ViewPort getViewPort() {
        return viewPort;
    }

    public void setViewHeightProvider(BooleanCallback<Integer> provider) {
        viewHeightProvider = provider;
    }

    public void setEnableStretch(boolean enable) {
        enableStretch = enable;
    }

    public void setCaptureMode(CaptureMode mode) {
        captureMode = mode == null ? CaptureMode.CAPTURE_MODE_NORMAL : mode;
    }

    public CaptureMode getCaptureMode() {
        return captureMode;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level == null ? LogLevel.INFO : level;
    }

    public void setFrameSizeCallback(FrameSizeListener listener) {
        frameSizeListener = listener;
    }

    // endregion

    // region collage

    public void setCollage(Collage collage) {
        this.collage = collage;
        collageCellIndex = 0;
        invalidate();
    }

    public Collage getCollage() {
        return collage;
    }

    public void onCollageCellCaptured() {
        if (collage != null && collageCellIndex < collage.getCellsCount()) {
            collageCellIndex++;
        }
    }

    public int getCollageCellIndex() {
        return collageCellIndex;
    }

    public void refreshCollageCell() {
        if (collage != null && collageCellIndex >= collage.getCellsCount()) {
            collageCellIndex = 0;
        }
        invalidate();
    }

    // endregion

    // region frames

    /**
     * Runs the task on the main thread after the next frame has been drawn.
     */
    public void runOnNextFrame(Runnable task) {
        synchronized (nextFrameTasks) {
            nextFrameTasks.add(task);
        }
    }

    private void onFrame(byte[] data, int width, int height) {
        frameCount++;
        AbsCameraController cam = camera;
        CamParam param = cam == null ? null : cam.getCamParam();
        int rotation = param == null ? 90 : param.getRotCamera();
        boolean front = param != null && param.isFrontCamera();
        if (frameCount % 3 == 0) {
            trackFace(data, width, height, rotation, front);
        }
        RecordController controller = recordController;
        if (recording && controller != null) {
            Bitmap shown = upright(AbsCameraController.nv21ToBitmap(data, width, height), rotation, front);
            controller.onFrameUpdate(drawn(shown, previewAspect()));
            shown.recycle();
        }
        synchronized (frameLock) {
            if (frameInFlight || !renderEnabled) {
                return;
            }
            frameInFlight = true;
        }
        Bitmap upright = upright(AbsCameraController.nv21ToBitmap(data, width, height), rotation, front);
        int frameW = upright.getWidth();
        int frameH = upright.getHeight();
        mainHandler.post(() -> {
            synchronized (frameLock) {
                previewFrame = upright;
                frameInFlight = false;
            }
            invalidate();
            // The rendered frame has the size of the preview's viewport (a new ratio gives a new
            // size); before the first layout, the camera frame's.
            ViewPort port = viewPort;
            int outW = port != null ? port.width : frameW;
            int outH = port != null ? port.height : frameH;
            if (outW != lastFrameWidth || outH != lastFrameHeight) {
                lastFrameWidth = outW;
                lastFrameHeight = outH;
                if (frameSizeListener != null) {
                    frameSizeListener.onFrameSizeChanged(outW, outH);
                }
            }
            List<Runnable> tasks;
            synchronized (nextFrameTasks) {
                tasks = new ArrayList<>(nextFrameTasks);
                nextFrameTasks.clear();
            }
            for (Runnable task : tasks) {
                task.run();
            }
        });
    }

    private void trackFace(byte[] data, int width, int height, int rotation, boolean front) {
        faceTracker.setRotation(rotation);
        faceTracker.setMirror(front);
        faceTracker.track(data, width, height);
        ParamFace face = new ParamFace();
        face.type = faceTracker.getFaceRects();
        face.params = faceTracker.getLandmarks();
        face.count = faceTracker.getFaceCount();
        face.faceRect = faceTracker.getEulerAngles();
        face.euler = faceTracker.getLandmarkCount();
        face.marks106 = faceTracker.getFaceIds();
        face.marks66 = faceTracker.getExtraLandmarks();
        face.marks3D = faceTracker.getExtraLandmarkCount();
        face.transAndScale = faceTracker.getIrisPoints();
        face.marksIris20 = faceTracker.getIrisPointCount();
        face.timestamp = System.nanoTime();
        int previous = faceNum;
        faceNum = face.count;
        boolean hasFace = face.count > 0;
        boolean changed = (previous > 0) != hasFace;
        OnStateChangeListener listener = stateChangeListener;
        if (listener != null) {
            listener.onFaceDetected(face, hasFace, changed);
        }
        if (changed) {
            int[][] params = {{face.count}};
            if (stickerEnabled && stickerRes != null && stickerStateListener != null) {
                stickerStateListener.onStickerStateChanged(new StickerState(stickerRes, hasFace, face.count), params);
            }
            if (groupSceneEnabled && groupSceneRes != null && groupSceneStateListener != null) {
                groupSceneStateListener.onGroupSceneInfoChanged(new GroupSceneInfo(groupSceneRes, hasFace ? 1 : 0, face.count), params);
            }
        }
    }

    private static Bitmap upright(Bitmap source, int rotation, boolean mirror) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * The last frame shown, upright, or null.
     */
    public Bitmap getPreviewFrame() {
        return previewFrame;
    }

    /**
     * The colours of the picture: the filter's matrix blended with the identity by the filter
     * strength, then the whitening level and the exposure as a lift of every channel.
     */
    private ColorMatrixColorFilter brightnessFilter() {
        float[] identity = new ColorMatrix().getArray();
        float[] values = identity.clone();
        float[] filterMatrix = filter instanceof Filter ? ((Filter) filter).getColorMatrix() : null;
        if (filterMatrix != null) {
            float strength = Math.max(0f, Math.min(1f, filterStrength));
            for (int i = 0; i < 20; i++) {
                values[i] = identity[i] + (filterMatrix[i] - identity[i]) * strength;
            }
        }
        float white = facialParameters == null ? 0f : facialParameters.getWhite();
        float shift = brightness * 255f * 0.5f + white * 40f;
        values[4] += shift;
        values[9] += shift;
        values[14] += shift;
        if (java.util.Arrays.equals(values, identity)) {
            return null;
        }
        return new ColorMatrixColorFilter(new ColorMatrix(values));
    }

    /**
     * The sticker's image: the "image" file named by the config.json of the applied sticker
     * folder (or of its Scene folder), decoded once per sticker.
     */
    private Bitmap stickerImage() {
        String res = groupSceneEnabled && groupSceneRes != null ? groupSceneRes : stickerRes;
        if (TextUtils.isEmpty(res)) {
            return null;
        }
        if (res.equals(stickerImageRes)) {
            return stickerImage;
        }
        stickerImageRes = res;
        stickerImage = decodeStickerImage(res);
        return stickerImage;
    }

    /**
     * The "image" file named by the config.json of a sticker folder (or of its Scene folder), or
     * null. The photo editor's sticker view draws stickers with it too.
     */
    public static Bitmap decodeStickerImage(String res) {
        for (File dir : new File[]{new File(res, "Scene"), new File(res)}) {
            File config = new File(dir, "config.json");
            if (!config.isFile()) {
                continue;
            }
            try {
                String text = new String(java.nio.file.Files.readAllBytes(config.toPath()), java.nio.charset.StandardCharsets.UTF_8);
                String image = new org.json.JSONObject(text).optString("image", "");
                if (!image.isEmpty()) {
                    byte[] png = java.nio.file.Files.readAllBytes(new File(dir, image).toPath());
                    return BitmapFactory.decodeByteArray(png, 0, png.length);
                }
            } catch (IOException | org.json.JSONException e) {
                Log.w(TAG, "sticker config " + config, e);
            }
            break;
        }
        return null;
    }

    private void drawSticker(Canvas canvas, Rect area) {
        drawStickerImage(canvas, stickerImage(), area);
    }

    /** Draws the sticker image over the upper middle of the area (where a face is framed). */
    public static void drawStickerImage(Canvas canvas, Bitmap image, Rect area) {
        if (image == null || area.width() <= 0) {
            return;
        }
        int size = area.width() / 3;
        int left = area.centerX() - size / 2;
        int top = area.top + area.height() / 4;
        canvas.drawBitmap(image, null, new Rect(left, top, left + size, top + size), null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = previewFrame;
        if (frame == null || frame.isRecycled() || !renderEnabled) {
            return;
        }
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(brightnessFilter());
        Rect dst = previewRect();
        canvas.drawBitmap(frame, centerCrop(frame.getWidth(), frame.getHeight(), dst.width(), dst.height()), dst, paint);
        drawSticker(canvas, dst);
    }

    private static Rect centerCrop(int srcW, int srcH, int dstW, int dstH) {
        if (dstW <= 0 || dstH <= 0) {
            return new Rect(0, 0, srcW, srcH);
        }
        float dstAspect = dstW / (float) dstH;
        int cropW = srcW;
        int cropH = Math.round(srcW / dstAspect);
        if (cropH > srcH) {
            cropH = srcH;
            cropW = Math.round(srcH * dstAspect);
        }
        int left = (srcW - cropW) / 2;
        int top = (srcH - cropH) / 2;
        return new Rect(left, top, left + cropW, top + cropH);
    }

    // endregion

    // region capture and record

    public RecordController getRecorderController() {
        if (recordController == null) {
            recordController = new RecordController(getContext());
        }
        return recordController;
    }

    public void startRecord(String path) {
        getRecorderController().startRecord(path);
        recording = true;
    }

    public void stopRecord() {
        if (recording && recordController != null) {
            recording = false;
            recordController.stopRecord();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Takes a picture. With the front lens and a flash mode on, the screen flash is shown around
     * the capture. When the camera is not ready the capture is cancelled.
     */
    public void takePicture(OnPictureSavedListener listener) {
        if (!cameraReady || camera == null) {
            OnStateChangeListener state = stateChangeListener;
            if (state != null) {
                state.onCaptureCancel();
            }
            if (listener != null) {
                listener.onPictureSaved(null, 0f);
            }
            return;
        }
        pendingPictureListener = listener;
        if (isFrontFacing() && flashMode != Flash.OFF && stateChangeListener != null) {
            stateChangeListener.onScreenFlash(1f);
        }
        camera.takePicture();
    }

    private void savePicture(byte[] jpeg, int rotation) {
        OnPictureSavedListener listener = pendingPictureListener;
        pendingPictureListener = null;
        String path = null;
        try {
            Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (decoded != null) {
                Bitmap picture = compose(upright(decoded, rotation, isFrontFacing()));
                File dir = new File(getContext().getCacheDir(), "camera");
                if (dir.isDirectory() || dir.mkdirs()) {
                    File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                    path = file.getAbsolutePath();
                }
                picture.recycle();
            }
        } catch (IOException e) {
            Log.e(TAG, "save picture", e);
            path = null;
        }
        if (isFrontFacing() && flashMode != Flash.OFF) {
            OnStateChangeListener state = stateChangeListener;
            if (state != null) {
                mainHandler.post(() -> state.onScreenFlashFinish(true));
            }
        }
        if (listener != null) {
            listener.onPictureSaved(path, path == null ? 0f : 1f);
        }
    }

    /**
     * Crops to the preview (or current collage cell) aspect and draws brightness, the
     * render-provider view and the watermark.
     */
    private Bitmap compose(Bitmap source) {
        Bitmap result = drawn(source, previewAspect());
        source.recycle();
        Canvas canvas = new Canvas(result);
        View overlay = renderProvider;
        if (overlay != null && overlay.getWidth() > 0 && overlay.getHeight() > 0) {
            canvas.save();
            canvas.scale(result.getWidth() / (float) overlay.getWidth(),
                    result.getHeight() / (float) overlay.getHeight());
            overlay.draw(canvas);
            canvas.restore();
        }
        if (watermark != null) {
            Bitmap mark = watermark.getImage(getResources());
            if (mark != null) {
                int markH = Math.max(1, (int) ((result.getWidth() * 2 + result.getHeight()) / watermark.mScale));
                int markW = Math.max(1, mark.getWidth() * markH / Math.max(1, mark.getHeight()));
                int left = result.getWidth() - markW - 27;
                int top = result.getHeight() - markH - 31;
                canvas.drawBitmap(mark, null, new Rect(left, top, left + markW, top + markH), null);
            }
        }
        return result;
    }

    /** Width by height of the preview (or of the current collage cell); 0 (the whole picture) before the first layout. */
    private float previewAspect() {
        if (collage != null && collageCellIndex < collage.getCellsCount()) {
            return (float) collage.getAspectRatio(collageCellIndex);
        }
        Rect preview = previewRect();
        return preview.height() > 0 ? preview.width() / (float) preview.height() : 0f;
    }

    /** The picture as the preview shows it: cropped to the aspect, with the colours and the sticker. */
    private Bitmap drawn(Bitmap source, float aspect) {
        Rect crop = centerCrop(source.getWidth(), source.getHeight(), Math.round(aspect * 1000), 1000);
        Bitmap result = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(brightnessFilter());
        canvas.drawBitmap(source, crop, new Rect(0, 0, crop.width(), crop.height()), paint);
        drawSticker(canvas, new Rect(0, 0, crop.width(), crop.height()));
        return result;
    }

    // endregion

    public boolean isDebugMode() {
        return debugMode;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
