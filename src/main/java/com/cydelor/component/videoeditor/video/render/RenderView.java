/*
 * Plays a video and draws an animated sticker, built from a list of image files, over it through a
 * native render node, and records where the sticker sits on each video frame so it can be replayed
 * later. Edit requests arrive through setEffectParam, which routes each parameter type to a
 * handler that loads a sticker, moves it, changes its time span or starts and stops recording. For
 * each video frame the subclass calls renderFrame, which uses recordState to choose between
 * recording the live sticker into EffectStateManager and replaying the stored state for that
 * frame. Both paths write a bitmap and then an inverse matrix into the shared renderParam and call
 * applyParams. getVideoEditParam packs the same shared state for export.
 */
package com.cydelor.component.videoeditor.video.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cydelor.component.videoeditor.bean.VSConfigBean;
import com.cydelor.component.videoeditor.param.AdjustParam;
import com.cydelor.component.videoeditor.param.AdjustType;
import com.cydelor.component.videoeditor.param.AudioParam;
import com.cydelor.component.videoeditor.param.EffectParam;
import com.cydelor.component.videoeditor.param.EffectPriority;
import com.cydelor.component.videoeditor.param.FilterParam;
import com.cydelor.component.videoeditor.param.IEditParam;
import com.cydelor.component.videoeditor.param.VideoEditParam;
import com.cydelor.component.videoeditor.param.WatermarkParam;
import com.cydelor.component.videoeditor.param.sticker.AddStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.AdjustBorderStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.DeleteStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.EffectStateParam;
import com.cydelor.component.videoeditor.param.sticker.FboParam;
import com.cydelor.component.videoeditor.param.sticker.InitStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.RecordLimitLengthParam;
import com.cydelor.component.videoeditor.param.sticker.ReplaceStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.ResultSizeParam;
import com.cydelor.component.videoeditor.param.sticker.RotateAndScaleStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.StartRecordParam;
import com.cydelor.component.videoeditor.param.sticker.StopRecordParam;
import com.cydelor.component.videoeditor.param.sticker.TranslateStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.effect.EffectStateManager;
import com.cydelor.component.videoeditor.param.sticker.effect.StateResult;
import com.cydelor.component.videoeditor.util.BitmapLoaderThread;
import com.cydelor.component.videoeditor.util.BitmapScaler;
import com.cydelor.component.videoeditor.util.TransformMatrix;
import com.cydelor.component.videoeditor.util.VSConfigLoader;
import com.cydelor.render.param.AdjustRenderParam;
import com.cydelor.render.param.RenderParam;
import com.cydelor.render.view.UFRenderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply video playback, total time, recording start and stop, and the initialize hook.
 * This base class handles the per-frame sticker selection, the transform and the listener
 * callbacks.
 */
public abstract class RenderView extends UFRenderView implements LifecycleObserver, IRenderView {

    /**
     * Record states move from START (0) to RECORDING (1), and from there to idle (-1) either at
     * the last frame or through STOP (2); -1 means no recording.
     */
    private static final String TAG = "RenderView";
    // 开始录制
    private static final int RECORD_STATE_START = 0;
    // 停止录制
    private static final int RECORD_STATE_STOP = 2;
    // 正在录制
    private static final int RECORD_STATE_RECORDING = 1;
    // 播放时间戳和图像索引的转换
    private static final int FRAME_INTERVAL = 33;
    protected boolean stateFlag = false;
    /**
     * Native frame render node created in initRenderParam; bitmaps and matrices are handed to it
     * through its data pair followed by applyParams().
     */
    protected RenderParam renderParam = null;
    // 资源路径
    protected String resourcePath = "";
    // 导出的宽高
    protected int viewWidth, viewHeight = 0;
    // 原始资源宽高
    protected int defaultResWidth, defaultResHeight = 0;
    // 资源宽高
    protected int resWidth, resHeight = 0;
    /**
     * Config of the sticker most recently set through setResource; its width and height become
     * defaultResWidth and defaultResHeight.
     */
    protected VSConfigLoader<VSConfigBean> resourceConfig;
    // 源视频路径
    protected String originVideoPath;
    protected String originAudioPath;
    protected Handler renderHandler;
    // 监听器
    protected SizeListener recordListener;
    /**
     * Receives progress on every rendered frame and a completion callback at the last frame.
     */
    protected OnVideoRenderListener videoRenderListener;
    /**
     * Live sticker transform. Offsets are in view pixels and add up across translate calls, while
     * rotation and scale are replaced on each call; setResource resets all four.
     */
    private float offsetX = 0f;
    private float offsetY = 0f;
    private float rotation = 0f;
    private float scale = 1f;
    // 解密标记
    protected boolean encrypt = false;
    /**
     * View size divided by the view size saved with a restored effect state, set in
     * setEffectState; 1 when no state has been restored.
     */
    protected float fboWidthRatio = 1f;
    protected float fboHeightRatio = 1f;
    /**
     * Cache from a sticker config path to its frame image paths, filled once per path and also
     * passed to the export parameters.
     */
    protected final Map<String, List<String>> frameMap = new HashMap<>();
    /**
     * Cache from a sticker config path to its fps; applyCurrentResource falls back to 15 when the
     * path is missing.
     */
    protected final Map<String, Integer> effectFpsMap = new HashMap<>();
    /**
     * 当前第几帧
     */
    protected int currentFrame = 0;
    protected int lastFrameIndex = 0;
    /**
     * Index of the frame whose bitmap is in currentFrameBitmap, or -1 when the placeholder is
     * shown, which forces a fresh load on the next apply.
     */
    protected int currentFrameIndex = -1;
    protected Bitmap currentFrameBitmap = null;
    /**
     * 1x1 bitmap sent to the render node whenever no sticker frame should be drawn.
     */
    protected Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    protected TransformMatrix transformMatrix = new TransformMatrix();
    protected TransformMatrix unusedMatrix = new TransformMatrix();
    /**
     * Stores recorded sticker states by frame number; setEffectState can replace it with a
     * restored one.
     */
    protected EffectStateManager effectStateManager = new EffectStateManager();
    /**
     * Passed to checkValid and endRecord when a recording ends.
     */
    protected int recordLimitLength = 30;
    protected volatile boolean playing = false;
    /**
     * Volatile so that a state change made on one thread is seen by the thread that calls
     * renderFrame.
     */
    protected volatile int recordState = -1;
    protected volatile boolean recordInvalid = false;
    // 是否填充屏幕
    protected boolean fullScreen = false;
    /**
     * Native render node id for each adjust type, filled by initRenderParam and looked up when an
     * AdjustParam arrives.
     */
    private final HashMap<AdjustType, Integer> adjustNativeIds = new HashMap<>();
    /**
     * Background loader that prefetches frame images. It is started in the constructor and stopped
     * and cleared in onDestroy.
     */
    private BitmapLoaderThread frameCache = new BitmapLoaderThread();
    boolean autoPlay = false;
    /**
     * Collects watermark and adjust params as they arrive, and is completed with the current
     * sticker state in getVideoEditParam.
     */
    VideoEditParam videoEditParam = new VideoEditParam();

    /**
     * Field initializers run before this body, so frameCache already exists when the subclass's
     * initialize() runs; the loader thread only starts after initialize() returns.
     */
    public RenderView(Context context, int renderType) {
        super(context, renderType);

        initialize();

        frameCache.start();
    }

    protected static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * 跳变后快速恢复效果
     */
    private void applyRecoveredFrame(List<String> framePaths, int fps) {
        // Passing true always selects a cycling frame index, so a replayed segment animates even
        // though no recording is active.
        int frameIndex = frameIndex(framePaths, true, fps);
        if (isNotNull(renderParam)) {
            if (frameIndex >= 0) {
                // The image is loaded only when the index changes. On an unchanged index the
                // bitmap that is already current is sent again.
                if (currentFrameIndex != frameIndex) {
                    if (currentFrameIndex != 0) {
                        recycleBitmap(currentFrameBitmap);
                    }
                    String framePath = framePaths.get(frameIndex);
                    // Prefetches the following frame and wraps with modulo, so with 10 frames,
                    // index 9 prefetches index 0.
                    String nextFrame = framePaths.get((frameIndex + 1) % framePaths.size());
                    Bitmap bitmap = frameCache.getBitmap(framePath);
                    frameCache.requestLoad(nextFrame);
                    // If the loader has not cached this frame yet, it is decoded on the calling
                    // thread instead.
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(framePath);
                    }
                    // The bitmap is scaled only when the requested sticker size differs from the
                    // size in its config.
                    if (resWidth == defaultResWidth && resHeight == defaultResHeight) {
                        currentFrameBitmap = bitmap;
                    } else {
                        currentFrameBitmap = BitmapScaler.scale(bitmap, resWidth, resHeight);
                    }
                }
                if (isBitmapValid(currentFrameBitmap)) {
                    renderParam.data = new Pair<>("frame", currentFrameBitmap);
                }
                lastFrameIndex = frameIndex;
                currentFrameIndex = frameIndex;
            } else {
                renderParam.data = new Pair<>("frame", placeholderBitmap);
                currentFrameIndex = -1;
            }
            applyParams();
        }
    }

    private List<String> getEffectPaths(StateResult stateResult) {
        List<String> effectPaths = new ArrayList<>();
        // Loads the frame list from the effect's config the first time the path is seen and caches
        // it in frameMap; later calls copy the cached list.
        if (frameMap.get(stateResult.getEffectPath()) == null) {
            List<String> paths = new VSConfigLoader<>(stateResult.getEffectPath(),
                    encrypt, VSConfigBean.class).getImagePaths();
            effectPaths.addAll(paths);
            frameMap.put(stateResult.getEffectPath(), effectPaths);
        } else {
            effectPaths.addAll(frameMap.get(stateResult.getEffectPath()));
        }
        return effectPaths;
    }

    private int getEffectFps(StateResult stateResult) {
        int fps;
        // Same one-time load and cache as getEffectPaths, but for the effect's fps.
        if (effectFpsMap.get(stateResult.getEffectPath()) == null) {
            fps = new VSConfigLoader<>(stateResult.getEffectPath(),
                    encrypt, VSConfigBean.class).getFps();
            effectFpsMap.put(stateResult.getEffectPath(), fps);
        } else {
            fps = effectFpsMap.get(stateResult.getEffectPath());
        }
        return fps;
    }

    /**
     * Replays a stored transform. The stored x and y are already normalized to the view, because
     * applyTransform saves them after dividing by the view size.
     */
    private void applyStateMatrix(StateResult stateResult) {
        if (isNotNull(currentFrameBitmap)
                && isNotNull(renderParam)) {
            transformMatrix
                    .setBaseSize(fboWidthRatio * currentFrameBitmap.getWidth() / viewWidth,
                            fboHeightRatio * currentFrameBitmap.getHeight() / viewHeight);
            transformMatrix.setTranslation(stateResult.getX(), stateResult.getY());
            transformMatrix.setRotation(stateResult.getDegree());
            transformMatrix.setScale(stateResult.getScale(), stateResult.getScale());
            // The native node receives the inverse matrix values under the key "mat".
            renderParam.data = new Pair<>("mat",
                    transformMatrix.computeInverseValues());
            applyParams();
        }
    }

    protected static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void applyCurrentResource() {
        // Falls back to 15 fps when the current resource has no cached fps. frameMap.get may
        // return null here, and frameIndex treats that as no frame.
        int fps = 15;
        if (effectFpsMap.containsKey(resourcePath)) {
            fps = effectFpsMap.get(resourcePath);
        }
        applyResourceFrame(frameMap.get(resourcePath), fps);
        applyTransform();
    }

    private void applyResourceFrame(List<String> framePaths, int fps) {
        // Outside recording, frameIndex returns -1, so the placeholder is drawn and the live
        // sticker frames appear only while recordState is not -1.
        int frameIndex = frameIndex(framePaths, isEffectActive(), fps);
        if (isNotNull(renderParam)) {
            if (frameIndex >= 0) {
                if (currentFrameIndex != frameIndex) {
                    if (currentFrameIndex != 0) {
                        // Frees the previous bitmap before replacing it, except when the previous
                        // index is 0.
                        recycleBitmap(currentFrameBitmap);
                    }
                    String framePath = framePaths.get(frameIndex);
                    String nextFrame = framePaths.get((frameIndex + 1) % framePaths.size());
                    Bitmap bitmap = frameCache.getBitmap(framePath);
                    frameCache.requestLoad(nextFrame);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(framePath);
                    }
                    if (resWidth == defaultResWidth && resHeight == defaultResHeight) {
                        currentFrameBitmap = bitmap;
                    } else {
                        currentFrameBitmap = BitmapScaler.scale(bitmap, resWidth, resHeight);
                    }
                }
                if (isBitmapValid(currentFrameBitmap)) {
                    renderParam.data = new Pair<>("frame", currentFrameBitmap);
                }
                lastFrameIndex = frameIndex;
                currentFrameIndex = frameIndex;
            } else {
                renderParam.data = new Pair<>("frame", placeholderBitmap);
                currentFrameIndex = -1;
            }
            applyParams();
        }
    }

    private void applyTransform() {
        if (isNotNull(currentFrameBitmap) && isNotNull(renderParam)) {
            transformMatrix
                    .setBaseSize(fboWidthRatio * currentFrameBitmap.getWidth() / viewWidth,
                            fboHeightRatio * currentFrameBitmap.getHeight() / viewHeight);
            // Centers the sticker in the view first. With a 720 px view and a 200 px sticker, tx
            // is 260; an offsetX of 40 then gives 300 / 720, about 0.417.
            float tx = (float) (viewWidth - resWidth) / 2f;
            float ty = (float) (viewHeight - resHeight) / 2f;
            float totalX = tx + offsetX;
            float totalY = ty + offsetY;
            float transX = totalX / (float) viewWidth;
            float transY = totalY / (float) viewHeight;
            transformMatrix.setTranslation(transX, transY);
            transformMatrix.setRotation(rotation);
            transformMatrix.setScale(scale, scale);
            // While recording, the normalized transform is saved for the current frame, and the
            // default branch of renderFrame later reads it back.
            if (isEffectActive()) {
                effectStateManager.setEffectState(currentFrame, resourcePath, transX, transY, scale,
                        rotation);
            }
            renderParam.data = new Pair<>("mat",
                    transformMatrix.computeInverseValues());
            applyParams();
        }
    }

    protected static boolean isNotNull(Object object) {
        return object != null;
    }

    protected static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Integer division truncates, so 1000 ms gives frame 30 (1000 / 33 = 30.3).
     */
    private int msToFrame(long timeMs) {
        return (int) (timeMs / FRAME_INTERVAL);
    }

    /**
     * Returns -1 for a null or empty list, or when state is false. Otherwise it advances one image
     * every two video frames: frame 25 with 10 images gives 12 % 10 = 2.
     */
    private int frameIndex(List<String> framePaths, boolean state, int fps) {
        if (framePaths == null || framePaths.isEmpty()) {
            return -1;
        }
        if (state) {
            // 每两帧切换一张图片
            return currentFrame / 2 % framePaths.size();
        }
        return -1;
    }

    private boolean isEffectActive() {
        return recordState != -1;
    }

    abstract
    void setAudioPath(@Nullable String path);

    protected abstract void openVideo(String path, boolean autoPlay);

    /**
     * The subclass calls this once per video frame, passing the frame index. Nothing is drawn
     * while playing is true or before renderParam exists.
     */
    protected void renderFrame(long timeMillis, int frameIndex) {
        long startTime = System.currentTimeMillis();
        if (playing) {
            return;
        }
        if (isNull(renderParam)) {
            Log.e(TAG, "param not available.");
            return;
        }
        // currentFrame must be set before any apply step, because frame selection and state saving
        // both read it.
        currentFrame = frameIndex;
        onFrameStart();
        switch (recordState) {
            // Starting a recording opens a new record in the manager, tells the listener on
            // renderHandler's thread, draws and saves this frame, then moves on to RECORDING.
            case RECORD_STATE_START:
                if (isNotNull(effectStateManager)) {
                    effectStateManager.startRecord();
                }
                if (recordListener != null && renderHandler != null) {
                    renderHandler.post(() -> notifyRecordStart(frameIndex));
                }
                applyCurrentResource();
                recordState = RECORD_STATE_RECORDING;
                Log.d(TAG,
                        String.format("executeRender start record, frame: %d, position: %d",
                                frameIndex, timeMillis));
                break;
            case RECORD_STATE_RECORDING:
                long startTime1 = System.currentTimeMillis();
                applyCurrentResource();
                Log.d("rendertest",
                        " render RECORDING cost time is " + (System.currentTimeMillis() - startTime1));
                // Reaching the last frame (total time / 33) ends the recording automatically. It
                // checks validity against recordLimitLength, closes the record, reports the result
                // and returns to idle.
                if (frameIndex == getTotalTime() / FRAME_INTERVAL) {
                    finishRecording();
                    boolean isValid = false;
                    if (isNotNull(effectStateManager)) {
                        isValid = effectStateManager.checkValid(frameIndex, recordLimitLength);
                        effectStateManager.endRecord(isValid, recordLimitLength);
                        recordInvalid = !isValid;
                    }
                    if (recordListener != null && renderHandler != null) {
                        boolean finalIsValid = isValid;
                        renderHandler.post(
                                () -> notifyRecordFinished(frameIndex, finalIsValid));
                    }
                    stopRecord();
                    recordState = -1;
                }
                Log.d(TAG,
                        String.format("executeRender recording, frame: %d, position: %d", frameIndex,
                                timeMillis));
                break;
            // An explicit stop draws and saves the current frame, then checks and closes the
            // record just as the end-of-video case does, but reports through notifyRecordStopped
            // and does not call stopRecord().
            case RECORD_STATE_STOP:
                applyCurrentResource();
                finishRecording();
                boolean isValid = false;
                if (isNotNull(effectStateManager)) {
                    isValid = effectStateManager.checkValid(frameIndex, recordLimitLength);
                    effectStateManager.endRecord(isValid, recordLimitLength);
                    recordInvalid = !isValid;
                }
                if (recordListener != null && renderHandler != null) {
                    boolean finalIsValid1 = isValid;
                    renderHandler.post(
                            () -> notifyRecordStopped(frameIndex, finalIsValid1));
                }
                recordState = -1;
                Log.d(TAG,
                        String.format("executeRender stop record, frame: %d, position: %d", frameIndex,
                                timeMillis));
                break;
            // When not recording, a stored state for this frame is replayed with its own frames
            // and matrix. Otherwise the current resource is applied, which shows the placeholder
            // frame.
            default:
                StateResult stateResult = effectStateManager.getStateByFrameOrder(frameIndex);
                long time = System.currentTimeMillis();
                if (stateResult != null) {
                    applyRecoveredFrame(getEffectPaths(stateResult), getEffectFps(stateResult));
                    applyStateMatrix(stateResult);
                    Log.d(TAG,
                            String.format("executeRender recover, frame: %d, effect path: %s", frameIndex,
                                    stateResult.getEffectPath()));
                    Log.d("rendertest",
                            " render recover cost time is " + (System.currentTimeMillis() - time));
                } else {
                    applyCurrentResource();
                    Log.d(TAG,
                            String.format("executeRender normal, frame: %d, position: %d", frameIndex,
                                    timeMillis));

                    Log.d("rendertest",
                            " render no effect cost time is " + (System.currentTimeMillis() - time));
                }
                break;
        }
        // Progress is reported as a fraction of total time; at 990 ms of 3300 ms it is 0.3. The
        // last-frame check mirrors the one in RECORDING, and completion is posted to
        // renderHandler.
        if (isNotNull(videoRenderListener)) {
            videoRenderListener.onProgress(timeMillis, (float) timeMillis / (float) getTotalTime());
            if (frameIndex == (getTotalTime() / FRAME_INTERVAL) && renderHandler != null) {
                finishRecording();
                onPlaybackEnd();
                renderHandler.post(this::notifyRenderFinished);
            }
        }
        // Redraw is requested after every path through the switch, so all render node updates made
        // above show up together.
        requestRefresh();
        Log.d("rendertest", " render all cost time is " + (System.currentTimeMillis() - startTime));
    }

    protected void onPlaybackEnd() {
    }

    protected void onFrameStart() {
    }

    @Override
    public abstract void startRecord();

    @Override
    public abstract void stopRecord();

    protected abstract void finishRecording();

    private void notifyRecordStart(int frameIndex) {
        // The listener receives the frame number and its time in ms; frame 30 gives 990.
        recordListener.onSizeChanged(frameIndex, frameIndex * FRAME_INTERVAL);
    }

    private void notifyRecordFinished(int frameIndex, boolean isValid) {
        recordListener.onLayoutChanged(frameIndex, frameIndex * FRAME_INTERVAL, isValid);
    }

    private void notifyRecordStopped(int frameIndex, boolean isValid) {
        recordListener.onLayoutChanged(frameIndex, frameIndex * FRAME_INTERVAL, isValid);
    }

    private void notifyRenderFinished() {
        videoRenderListener.onComplete();
    }

    protected boolean replaceEffect(long startMs, long endMs, String resPath) {
        // Both times are converted to frames with truncation before the manager replaces the
        // resource on that span.
        return effectStateManager
                .replaceEffect(msToFrame(startMs), msToFrame(endMs), resPath);
    }

    /**
     * Needs a render node with a loaded path. While recording, the new values are only stored,
     * because renderFrame applies them on the next frame.
     */
    protected void setRotationAndScale(float degree, float newScale) {
        if (renderParam == null) {
            Log.e(TAG, "param is null.");
            return;
        }
        if (TextUtils.isEmpty(renderParam.path)) {
            Log.e(TAG, "resource is null.");
            return;
        }
        rotation = degree;
        scale = newScale;
        if (!isEffectActive()) {
            applyTransform();
            requestRefresh();
        }
    }

    /**
     * Offsets add to the running total instead of replacing it. As with rotation and scale, the
     * redraw is left to renderFrame while recording.
     */
    protected void translateEffect(float offX, float offY) {
        if (renderParam == null) {
            Log.e(TAG, "param is null.");
            return;
        }
        if (TextUtils.isEmpty(renderParam.path)) {
            Log.e(TAG, "resource is null.");
            return;
        }
        offsetX += offX;
        offsetY += offY;
        if (!isEffectActive()) {
            applyTransform();
            requestRefresh();
        }
    }

    /**
     * Switching stickers resets the transform and currentFrameIndex, so the next apply loads the
     * new sticker's first frame instead of reusing the old bitmap.
     */
    protected void setResource(String path, int resWidth, int resHeight) {
        Log.d(TAG, "resource path: " + path);
        resourcePath = path;
        offsetX = 0f;
        offsetY = 0f;
        rotation = 0f;
        scale = 1f;
        this.resWidth = resWidth;
        this.resHeight = resHeight;
        currentFrameIndex = -1;
        this.resourceConfig = new VSConfigLoader<>(path, encrypt, VSConfigBean.class);
        // Frame paths and fps are cached only the first time a path is seen, and the first image
        // is prefetched so that the first render is less likely to decode synchronously.
        if (!frameMap.containsKey(resourcePath)) {
            frameMap.put(resourcePath, resourceConfig.getImagePaths());
            // 优先缓存第一帧
            if (frameMap.get(resourcePath) != null && frameMap.get(resourcePath).size() > 0) {
                frameCache.requestLoad(frameMap.get(resourcePath).get(0));
            }
        }
        if (!effectFpsMap.containsKey(resourcePath)) {
            effectFpsMap.put(resourcePath, resourceConfig.getFps());
        }
        Log.d(TAG, resourceConfig.toString());

        defaultResWidth = resourceConfig.getWidth();
        defaultResHeight = resourceConfig.getHeight();

        if (isNotNull(renderParam)) {
            // Uses the freshly loaded config list, not the cache. When not recording, this shows
            // the placeholder until recording starts.
            applyResourceFrame(resourceConfig.getImagePaths(), resourceConfig.getFps());
        }
    }

    /**
     * Finds the stored segment covering the old span and computes new bounds in frames. The return
     * value reports whether the manager accepted the adjustment.
     */
    protected boolean adjustEffectSegment(int preStartMs, int preEndMs, int startMs, int endMs,
            int mode) {
        int preStartFrame = msToFrame(preStartMs);
        int preEndFrame = msToFrame(preEndMs);
        int[] result = effectStateManager.getEffectSegmentSpan(preStartFrame, preEndFrame);
        if (result == null) {
            return false;
        }
        int frameStart = result[0];
        int frameEnd = result[1];
        int frameLength = frameEnd - frameStart;

        int startFrame = msToFrame(startMs);
        int endFrame = msToFrame(endMs);
        // A nonzero mode moves only the boundary that changed more, and ties move the end. Segment
        // 30..90 with new bounds 30..120 gives start change 0 and end change 30, so the end
        // becomes 120.
        if (mode != 0) {
            // 只调整变化较大的一侧边界
            int frameWidthStart = Math.abs(startFrame - frameStart);
            int frameWidthEnd = Math.abs(endFrame - frameEnd);
            if (frameWidthStart <= frameWidthEnd) {
                frameEnd = endFrame;
            } else {
                frameStart = startFrame;
            }
        } else {
            // Mode 0 moves the whole segment and keeps its length: a new start of 2000 ms is frame
            // 60, so 30..90 becomes 60..120.
            frameStart = startFrame;
            frameEnd = frameStart + frameLength;
        }
        return effectStateManager.adjustEffect(preStartFrame, preEndFrame, frameStart,
                frameEnd);
    }

    protected boolean deleteEffect(long timeMs) {
        // A time of -1 clears the shown sticker to the placeholder instead of deleting a stored
        // segment, and fails only when no render node exists.
        if (timeMs == -1) {
            if (isNotNull(renderParam)) {
                renderParam.data = new Pair<>("frame", placeholderBitmap);
                applyParams();
                requestRefresh();
                return true;
            }
            return false;
        }
        return effectStateManager.deleteEffect(msToFrame(timeMs));
    }

    /**
     * 加载资源.
     * @param resPath 资源路径
     */
    @Override
    public void loadResource(@NotNull String resPath) {
        // Whether playback begins immediately follows the last value given to setAutoPlay.
        openVideo(resPath, autoPlay);
    }

    protected abstract long getCurrentPosition();

    @Override
    public abstract long getTotalTime();

    public float getProgress() {
        throw new RuntimeException("unImplement");
    }

    public void setLoop(boolean loop) {

    }

    @Nullable
    public Bitmap getThumbnail() {
        return getBitmap();
    }

    @NotNull
    @Override
    public View getView() {
        return this;
    }

    @NotNull
    @Override
    public VideoEditParam getVideoEditParam() {
        // Requires renderParam to be set, since its path and encrypt flag are read directly. The
        // replaced audio path is set to the origin audio path.
        videoEditParam.setOriginVideoPath(originVideoPath);
        videoEditParam.setOriginAudioPath(originAudioPath);
        videoEditParam.setReplacedAudioPath(originAudioPath);

        FilterParam filterParam = new FilterParam();
        filterParam.setPath(renderParam.path);
        filterParam.setEncrypt(renderParam.encrypt);
        videoEditParam.setStickerParam(filterParam);

        List<EffectParam> effectParamList = new ArrayList<>();
        EffectParam effectParam = new EffectParam();
        // Tool id 107 matches the type of the frame render node created in initRenderParam.
        effectParam.setToolId(107);
        effectParam.setPriority(EffectPriority.STICKER.getMinValue());
        effectParamList.add(effectParam);
        videoEditParam.setEffectStickerParam(effectParamList);

        // Passes the state manager, frame cache and every size involved, so the saved effects can
        // be laid out again; setEffectState reads the view size back from such a param.
        EffectStateParam effectStateParam = new EffectStateParam();
        effectStateParam.setEffectState(effectStateManager);
        effectStateParam.setFrameMap(frameMap);
        effectStateParam.setResWidth(resWidth);
        effectStateParam.setResHeight(resHeight);
        effectStateParam.setDefaultResWidth(defaultResWidth);
        effectStateParam.setDefaultResHeight(defaultResHeight);
        effectStateParam.setFboWidthRatio(fboWidthRatio);
        effectStateParam.setFboHeightRatio(fboHeightRatio);
        effectStateParam.setViewWidth(viewWidth);
        effectStateParam.setViewHeight(viewHeight);
        videoEditParam.setEffectStickerSateParam(effectStateParam);

        ResultSizeParam resultSize = new ResultSizeParam();
        resultSize.setResultWidth(viewWidth);
        resultSize.setResultHeight(viewHeight);
        videoEditParam.setResultSizeParam(resultSize);
        return videoEditParam;
    }

    /**
     * Turns on the frame node with the given path and the current encrypt flag.
     * setRotationAndScale and translateEffect refuse to work until the path is non-empty.
     */
    protected void applyResourcePath(String path) {
        if (renderParam != null) {
            renderParam.enabled = true;
            renderParam.encrypt = encrypt;
            renderParam.path = path;
            applyParams();
        }
    }

    abstract
    protected void initialize();

    /**
     * Must run before any rendering, because every apply step and getVideoEditParam depend on
     * renderParam.
     */
    protected void initRenderParam() {
        // 创建帧渲染节点
        renderParam = (RenderParam) getParam(createParam(107, 0));
        // 为每种调节类型创建渲染节点并记录其 id
        for (AdjustType type : AdjustType.values()) {
            // One adjust node of type 134 per AdjustType, with sub-id ordinal + 1001, so the first
            // type gets 1001.
            int nativeId = createParam(134, type.ordinal() + 1001);
            adjustNativeIds.put(type, nativeId);
        }
    }

    /**
     * 响应了lifecycle的onResume事件
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public abstract void onResume();

    /**
     * 响应了lifecycle的onPause事件
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public abstract void onPause();

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Stops the background loader and drops the reference, so the loader is not used after
        // destruction.
        if (frameCache != null) {
            frameCache.stopLoading();
            frameCache = null;
        }
    }

    protected abstract boolean isPlaying();

    @Override
    public boolean isVideoPlaying() {
        return isPlaying();
    }

    public void setAudioMode(int audioMode) {

    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setEffectParam(@NotNull IEditParam param) {
        // Each parameter type goes to exactly one handler, tested in this order. A parameter
        // matching none of the types is ignored.
        if (param instanceof FboParam) { // 设置全屏填充
            handleFbo((FboParam) param);
        } else if (param instanceof InitStickerEffectParam) { // 初始化默认贴纸
            handleInitSticker((InitStickerEffectParam) param);
        } else if (param instanceof AddStickerEffectParam) { // 添加贴纸
            handleAddSticker((AddStickerEffectParam) param);
        } else if (param instanceof TranslateStickerEffectParam) { // 移动贴纸位置
            handleTranslate((TranslateStickerEffectParam) param);
        } else if (param instanceof RotateAndScaleStickerEffectParam) { // 旋转及缩放贴纸
            handleRotateScale((RotateAndScaleStickerEffectParam) param);
        } else if (param instanceof DeleteStickerEffectParam) { // 删除贴纸
            handleDeleteSticker((DeleteStickerEffectParam) param);
        } else if (param instanceof AdjustBorderStickerEffectParam) { // 更改贴纸播放区间
            handleAdjustBorder((AdjustBorderStickerEffectParam) param);
        } else if (param instanceof ReplaceStickerEffectParam) { // 替换贴纸资源，不改变时长
            handleReplaceSticker((ReplaceStickerEffectParam) param);
        } else if (param instanceof RecordLimitLengthParam) { // 设置录制时长
            handleRecordLimit((RecordLimitLengthParam) param);
        } else if (param instanceof EffectStateParam) { // 设置效果状态
            handleEffectState((EffectStateParam) param);
        } else if (param instanceof WatermarkParam) { // 设置水印
            handleWatermark((WatermarkParam) param);
        } else if (param instanceof StartRecordParam) { // 开始录制
            handleStartRecord();
        } else if (param instanceof StopRecordParam) { // 结束录制
            handleStopRecord();
        } else if (param instanceof AudioParam) { // 设置音频
            AudioParam audioParam = (AudioParam) param;
            setAudioPath(audioParam.getPath());
        } else if (param instanceof AdjustParam) {
            AdjustParam adjustParam = (AdjustParam) param;
            List<AdjustParam> adjustParamList = videoEditParam.getAdjustParam();
            // An equal param already in the list is replaced in place by a copy, so the list keeps
            // one entry per equal param; otherwise it is appended.
            if (adjustParamList.contains(adjustParam)) {
                int pos = adjustParamList.indexOf(adjustParam);
                AdjustParam adjustParamNew = adjustParam.copy(adjustParam.getType(),
                        adjustParam.getStrength(), adjustParam.getNativeId());
                adjustParamList.set(pos, adjustParamNew);
            } else {
                adjustParamList.add(adjustParam);
            }

            AdjustType type = adjustParam.getType();
            Integer paramId = adjustNativeIds.get(type);
            // The native node is updated only when a node was created for this type and can still
            // be found. Otherwise only the stored list changes.
            if (paramId != null) {
                AdjustRenderParam param2 = (AdjustRenderParam) getParam(paramId);
                if (param2 != null) {
                    param2.enabled = true;
                    param2.subType = type.getSubType();
                    param2.value = adjustParam.mapValue();
                    // updateParam pushes the new values to the native node, and requestRefresh
                    // then redraws with them.
                    updateParam(paramId);
                    requestRefresh();
                }
            }
        }
    }

    private void handleFbo(FboParam param) {
        fullScreen = param.isFullScreen();
    }

    private void handleInitSticker(InitStickerEffectParam param) {
        String path = param.getDefaultPath();
        // The encrypt flag is set before applyResourcePath, which copies it into the render node.
        encrypt = param.isEncrypt();
        applyResourcePath(path);
    }

    private void handleAddSticker(AddStickerEffectParam param) {
        String resPath = param.getResPath();
        int resWidth = param.getWidth();
        int resHeight = param.getHeight();
        setResource(resPath, resWidth, resHeight);
    }

    private void handleTranslate(TranslateStickerEffectParam param) {
        float offX = param.getOffX();
        float offY = param.getOffY();
        translateEffect(offX, offY);
    }

    private void handleRotateScale(RotateAndScaleStickerEffectParam param) {
        float degree = param.getDegree();
        float newScale = param.getScale();
        setRotationAndScale(degree, newScale);
    }

    private void handleDeleteSticker(DeleteStickerEffectParam param) {
        long position = param.getPosition();
        boolean success = deleteEffect(position);
        // The delete result is written back into the param so that the caller can read it.
        param.setSuccess(success);
    }

    private void handleAdjustBorder(AdjustBorderStickerEffectParam param) {
        int preStartMs = param.getPreStartMs();
        int preEndMs = param.getPreEndMs();
        int startMs = param.getStartMs();
        int endMs = param.getEndMs();
        int mode = param.getMode();
        adjustEffectSegment(preStartMs, preEndMs, startMs, endMs, mode);
    }

    private void handleReplaceSticker(ReplaceStickerEffectParam param) {
        long startPosition = param.getStartPosition();
        long endPosition = param.getEndPosition();
        String path = param.getPath();
        // Like delete, the replace result is reported back through the param.
        boolean success = replaceEffect(startPosition, endPosition, path);
        param.setSuccess(success);
    }

    private void handleRecordLimit(RecordLimitLengthParam param) {
        int limit = param.getRecordLimitLength();
        setRecordLimitLength(limit);
    }

    private void handleEffectState(EffectStateParam param) {
        setEffectState(param);
    }

    private void handleWatermark(WatermarkParam param) {
        videoEditParam.setWatermarkParam(param);
    }

    private void handleStartRecord() {
        startRecord();
    }

    private void handleStopRecord() {
        stopRecord();
    }

    protected void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public void setOnRecordListener(@NotNull SizeListener listener) {
        recordListener = listener;
    }

    @Override
    public void setOnVideoRenderListener(@NotNull OnVideoRenderListener listener) {
        videoRenderListener = listener;
    }

    /**
     * Restores saved effects. The fbo ratio is the current view size over the saved one, so a 1080
     * px view restoring a 720 px state gives 1.5, which then scales every base size.
     */
    private void setEffectState(EffectStateParam effectStateParam) {
        // 特效帧状态管理
        effectStateManager = effectStateParam.getEffectState();
        fboWidthRatio = ((float) viewWidth / (float) effectStateParam.getViewWidth());
        fboHeightRatio = ((float) viewHeight / (float) effectStateParam.getViewHeight());
        resWidth = effectStateParam.getResWidth();
        resHeight = effectStateParam.getResHeight();
    }

    protected void setRecordLimitLength(int length) {
        recordLimitLength = length;
    }
}
