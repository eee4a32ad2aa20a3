/*
 * Hosts a gesture-driven effect recorder: a camera preview with a foreground overlay view stacked
 * above it, both sharing one video-overlay effect parameter. setup checks the capture config,
 * builds the foreground view, the overlay provider and the camera, and wires their callbacks
 * together. The host then drives clips through setClip, showTip and the lifecycle methods. showTip
 * starts recording at once, and stop events from the foreground view reach onRecordControl. When
 * the camera recorder stops, onVideoStop either deletes the file after a mid-clip pause or merges
 * background music into it and reports the saved clip. Hand results from the camera are passed on
 * only while a clip is recording.
 */
package com.cydelor.fxcapture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrovo.camerabase.options.Facing;
import com.cydelor.fxcapture.interfaces.CaptureInfo;
import com.cydelor.fxcapture.interfaces.FxRecorder;
import com.cydelor.fxcapture.provider.ErrorListener;
import com.cydelor.fxcapture.provider.GestureOverlayProvider;
import com.cydelor.fxcapture.provider.OverlayProvider;
import com.cydelor.util.TaskExecutor;
import com.cydelor.fxcapture.util.FileUtil;
import com.cydelor.fxcapture.util.VideoConcat;
import com.cydelor.video.recorder.VideoRecordListener;
import com.cydelor.render.param.VideoEffectParam;

import java.io.File;
import java.util.List;

/**
 * fx record player with gesture function
 */
@SuppressLint("ViewConstructor")
public class FxCaptureGestureView extends FrameLayout implements FxRecorder {
    /**
     * Capture settings from the constructor. setup throws on null, so later reads can assume the
     * value is set.
     */
    private final CaptureInfo config;
    private OverlayProvider overlayProvider;
    private FxCameraView cameraView;

    private FxGestureForegroundView foregroundView;
    /**
     * Optional. Every call through it is null-checked, so events that arrive before
     * setStatusChangedListener are dropped.
     */
    private FxRecorder.RecordStatusListener statusListener;

    /**
     * Output path of the current clip, stored by showTip.
     */
    private String videoPath;
    /**
     * Set by showTip and cleared by onPause or onRecordControl. It gates hand forwarding, and
     * onPause uses it to choose between abandoning a clip and a plain pause. It is separate from
     * isRecording, which asks the foreground view.
     */
    private boolean recording = false;
    /**
     * A pause mid-clip clears this so that the next onVideoStop deletes the file instead of saving
     * it. onVideoStop sets it back to true.
     */
    private boolean saveEnabled = true;
    /**
     * Clip being worked on. It is used for the BGM lookup and the camera facing, and it is the
     * index reported in onClipSaved.
     */
    private int clipIndex = 0;
    /**
     * Tracks which way the camera faces. The camera is only ever toggled, so this must change
     * together with every toggleCamera call.
     */
    private Facing facing = Facing.FRONT;

    /**
     * The whole view tree is built in setup, which throws if the config is invalid.
     */
    public FxCaptureGestureView(Context context, boolean isAddEffectParam, CaptureInfo config) {
        super(context);
        this.config = config;
        setup(isAddEffectParam);
    }

    /**
     * These three list getters feed saveWithBgm. They return null while there is no foreground
     * view.
     */
    private List<String> getBGMs() {
        if (isNotNull(foregroundView)) {
            return foregroundView.getBGMs();
        }
        return null;
    }

    private List<Long> getSwitchTime() {
        if (isNotNull(foregroundView)) {
            return foregroundView.getSwitchTime();
        }
        return null;
    }

    private List<Boolean> getBGMLoop() {
        if (isNotNull(foregroundView)) {
            return foregroundView.getBGMLoop();
        }
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setRecordAudio(boolean enable) {
        if (isNotNull(foregroundView)) {
            foregroundView.setRecordAudio(enable);
        }
    }

    @Override
    public void showTip(String videoPath, int clipNum) {
        // Stores the clip and path, turns on face tracking when the clip asks for it, shows the
        // clip's tip and starts recording immediately. The camera writes a file only when
        // videoPath is non-empty; otherwise only the foreground view starts.
        if (isNotNull(cameraView) && isNotNull(foregroundView) && isNotNull(overlayProvider)) {
            clipIndex = clipNum;
            this.videoPath = videoPath;
            boolean fd = foregroundView.needFaceTracking(clipIndex);
            if (fd) {
                cameraView.enableFaceTracking();
            }
            foregroundView.showTip(clipNum);
            recording = true;
            foregroundView.startRecord();
            if (!TextUtils.isEmpty(videoPath)) {
                int videoRotation = foregroundView.getVideoRotation();
                cameraView.startRecordToPath(videoPath, videoRotation);
            }
        }
    }

    @Override
    public boolean isRecording() {
        if (isNotNull(foregroundView)) {
            return foregroundView.isRecording();
        }
        return false;
    }

    @Override
    public void startRecord() {
        // Flips the tracked facing and toggles the camera so the two stay in step. No recording is
        // started here.
        if (isNotNull(cameraView)) {
            if (facing == Facing.BACK) {
                facing = Facing.FRONT;
            } else {
                facing = Facing.BACK;
            }
            cameraView.toggleCamera();
        }
    }

    public String getBGM() {
        if (isNotNull(foregroundView)) {
            return foregroundView.getBGM(clipIndex);
        }
        return null;
    }

    public int getClipNum() {
        if (isNotNull(foregroundView)) {
            return foregroundView.getClipNum();
        }
        return 0;
    }

    @Override
    public long getDuration(int index) {
        if (isNotNull(foregroundView)) {
            return foregroundView.getDuration(index);
        }
        return 0;
    }

    @Override
    public int getOrientation() {
        if (isNotNull(foregroundView)) {
            return foregroundView.getOrientation();
        }
        return 1;
    }

    public String getOverrideAudio() {
        if (isNotNull(foregroundView)) {
            // With no foreground view this returns the literal string "null", not a null
            // reference.
            return foregroundView.getOverrideAudio();
        }
        return "null";
    }

    // region Lifecycle
    @Override
    public void onDestroy() {
        // Tears down the camera, the foreground view and the overlay provider, then releases the
        // shared TaskExecutor that setup initialised.
        Log.d("FxCaptureGestureView", "onDestroy");
        if (isNotNull(cameraView)) {
            cameraView.destroy();
        }
        if (isNotNull(foregroundView)) {
            foregroundView.destroy();
        }
        if (isNotNull(overlayProvider)) {
            overlayProvider.release();
        }
        TaskExecutor.getInstance().release();
    }

    @Override
    public void onPause() {
        // Pausing mid-clip abandons the clip. recording and saveEnabled are cleared before
        // finishRecord, so the file reported by the next onVideoStop is deleted rather than saved.
        // Outside a clip the foreground view is simply paused.
        Log.d("FxCaptureGestureView", "onPause");
        if (isNotNull(cameraView)) {
            cameraView.pause();
        }
        if (isNotNull(foregroundView)) {
            if (recording) {
                recording = false;
                saveEnabled = false;
                foregroundView.finishRecord();
            } else {
                foregroundView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        Log.d("FxCaptureGestureView", "onResume");
        if (isNotNull(cameraView)) {
            cameraView.resume();
        }
        if (isNotNull(foregroundView)) {
            // After a mid-clip pause, recording is already false, so the foreground view resumes
            // in that case too.
            if (!recording) {
                foregroundView.resume();
            }
        }
    }
    // endregion

    public void setClip(int clipIndex) {
        // -1 is passed to the foreground view but skips the camera check. For a real index, the
        // camera is toggled only when the clip's configured facing differs from the tracked one.
        // For example, tracked FRONT and a clip set to "back" gives one toggle, and a second call
        // for the same clip gives none.
        if (isNotNull(foregroundView) && isNotNull(cameraView)) {
            this.clipIndex = clipIndex;
            foregroundView.setClip(clipIndex);
            if (clipIndex == -1) {
                return;
            }

            Facing nextFacing = facingForClip(clipIndex);
            if (nextFacing != facing) {
                facing = nextFacing;
                cameraView.toggleCamera();
            }
        }
    }

    @Override
    public void setFlash(boolean flash) {
        if (isNotNull(cameraView)) {
            cameraView.setFlash(flash);
        }
    }

    @Override
    public void setOverlayErrorListener(ErrorListener listener) {
        if (isNotNull(overlayProvider)) {
            overlayProvider.setOnErrorListener(listener);
        }
    }

    @Override
    public void setStatusChangedListener(FxRecorder.RecordStatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void stopRecord() {
        // Only the foreground view is told to finish here. Camera stopping happens in
        // onRecordControl when the foreground view reports through its record listener.
        if (isNotNull(foregroundView)) {
            foregroundView.finishRecord();
        }
    }

    private void setup(boolean isAddEffectParam) {
        // Initialised first; onDestroy releases it.
        TaskExecutor.getInstance().init();
        if (!isNotNull(config)) {
            throw new NullPointerException("fx provider is null !");
        }
        // The resource directory must exist and contain config.json, and the size must be non-zero
        // on both axes. Each failure throws before any child view is created.
        String path = config.getVideoPath();
        if (TextUtils.isEmpty(path) || !FileUtil.fileExists(path)) {
            throw new IllegalArgumentException("res path error !");
        }
        String configJsonPath = path + File.separator + "config.json";
        if (!FileUtil.fileExists(configJsonPath)) {
            throw new IllegalArgumentException("config.json is null!");
        }
        if (!isNotNull(config.getSize()) || config.getSize().x == 0 || config.getSize().y == 0) {
            throw new IllegalArgumentException("screen size error !");
        }

        // The foreground view must exist before facingForClip and the overlay provider, which read
        // the clip facing and the video paths from it. Without it, facing would fall back to
        // FRONT.
        foregroundView = new FxGestureForegroundView(getContext(), config);
        facing = facingForClip(clipIndex);
        overlayProvider = new GestureOverlayProvider(foregroundView.getVideoPaths(), isAddEffectParam);

        overlayProvider.setOnOverlayListener(new OverlayProvider.GestureOverlayListener() {
            @Override
            public void onPrepared() {
                if (isNotNull(foregroundView)) {
                }
            }

            @Override
            public void onCompletion(final boolean isFinishRecord) {
                if (isNotNull(foregroundView)) {
                    Log.d("FxGesturePlay2Presenter", " isFinish is " + isFinishRecord);
                    // The finish or continue step runs on the foreground view's message queue
                    // rather than inside the provider's callback. true finishes the clip; false
                    // continues recording.
                    foregroundView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishRecord) {
                                foregroundView.finishRecord();
                            } else {
                                foregroundView.continueRecord();
                            }
                        }
                    });
                }
            }
        });
        // The camera starts with clip 0's facing and the same effect flag as the overlay provider.
        // Frame dispatch is stopped, and hand results go to forwardHand.
        cameraView = new FxCameraView(getContext(), facing, isAddEffectParam);
        cameraView.stopFrameDispatch();
        cameraView.setOnHandDetectListener(hand -> forwardHand(hand));
        cameraView.setVideoRecorderCallBack(new VideoRecordListener() {

            @Override
            public void onVideoStop(String videoPath) {
                Log.d("FxCaptureGestureView", "video stop");
                // A mid-clip pause cleared saveEnabled. The file is deleted and the flag reset so
                // the next clip saves normally.
                if (!saveEnabled) {
                    saveEnabled = true;
                    FileUtil.deleteFile(videoPath);
                    return;
                }
                post(() -> finishRecord(videoPath));
            }

            @Override
            public void onProcess(long duration) {

            }

            // A non-empty path whose file exists with non-zero length goes to saveWithBgm. An
            // empty path reports a failure. An existing path whose file is missing or empty
            // reports nothing. The record controller is marked finished in every case.
            private void finishRecord(String videoPath) {
                if (!TextUtils.isEmpty(videoPath)) {
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        long fileSize = videoFile.length();
                        if (fileSize > 0) {
                            Log.d("FxCaptureGestureView", "save finish path: " + videoPath);
                            saveWithBgm(videoPath);
                        }
                    }
                } else if (isNotNull(statusListener)) {
                    statusListener.onRecordFailed("fx record error.");
                }
                if (isNotNull(cameraView)) {
                    cameraView.setRecordControllerFinish();
                }
            }
        });

        // The camera goes at index 0 and the foreground at index 1, so the foreground draws above
        // the preview at the same size.
        FrameLayout.LayoutParams params = getViewParams();
        addView(cameraView, 0, params);
        addView(foregroundView, 1, params);

        // param type 142 carries the video overlay
        int effectParamID = cameraView.addEffectParam(142, 0);
        cameraView.setVideoOverlayProvider(effectParamID, overlayProvider);

        // The foreground view also receives the overlay provider as its video decoder.
        foregroundView.setVideoDecode(overlayProvider);

        // The ID returned by addEffectParam is used both to attach the overlay provider and to
        // fetch the effect parameter bound to the foreground view.
        VideoEffectParam effectParam = (VideoEffectParam) cameraView.getEffectParam(effectParamID);
        foregroundView.bindCamera(cameraView, effectParam);
        foregroundView.setContentWidth(params.width);
        // Stop events from the foreground view go to onRecordControl, and fx clicks become
        // onRecordingChanged.
        foregroundView.setOnRecordListener(isDelete -> onRecordControl(isDelete));
        foregroundView.setOnFxClickListener(click -> notifyFxClick(click));
    }

    private void notifyFxClick(boolean isStart) {
        if (isNotNull(statusListener)) {
            statusListener.onRecordingChanged(isStart);
        }
    }

    /**
     * Ends a clip. It clears recording so hand results stop being forwarded, frees overlay
     * resources, stops the camera recorder, notifies the listener and stops face tracking. The int
     * argument is not read.
     */
    private void onRecordControl(int fd) {
        if (isNotNull(cameraView)) {
            recording = false;
            if (overlayProvider != null) {
                overlayProvider.releaseResources();
            }
            cameraView.stopRecord();
            if (isNotNull(statusListener)) {
                statusListener.onRecordStopped();
            }
            cameraView.stopFaceTracking();
        }
    }

    /**
     * Fits a 9:16 portrait box into the configured size using integer math. 1080x1920 stays
     * 1080x1920. For 1080x1800, the height of 1920 is too tall, so the height becomes 1800 and the
     * width 1800*9/16 = 1012. A non-positive area gives 0x0.
     */
    private FrameLayout.LayoutParams getViewParams() {
        int width = 0;
        int height = 0;
        int screenSize = config.getSize().x * config.getSize().y;
        if (screenSize > 0) {
            width = config.getSize().x;
            height = width * 16 / 9;
            if (height > config.getSize().y) {
                height = config.getSize().y;
                width = height * 9 / 16;
            }
        }
        return new FrameLayout.LayoutParams(width, height);
    }

    /**
     * Merges the BGM lists into the recorded clip through a temp file in the app's files
     * directory, then moves the result onto the input path so the saved clip keeps its path. The
     * music list and the switch-time list must both be non-null, or a failure is reported.
     */
    private void saveWithBgm(String inputPath) {
        String outPath = buildTempPath(getContext());
        List<String> bgms = getBGMs();
        List<Long> swt = getSwitchTime();
        List<Boolean> loop = getBGMLoop();
        if (bgms != null && swt != null) {
            // This is a static field, so the value set here applies to every VideoConcat call in
            // the process.
            VideoConcat.fallbackAudioPath = config.getOutputDir();
            VideoConcat.mergeClips(inputPath, bgms, swt, loop, outPath, new VideoConcat.ConcatCallback() {
                @Override
                public void onSuccess() {
                    // The input is deleted before the rename moves the temp file onto its path. If
                    // the temp file is missing, nothing is reported. clipIndex is read when this
                    // callback runs, not when saving started.
                    FileUtil.deleteFile(inputPath);
                    File file = new File(outPath);
                    if (file.exists()) {
                        File dest = new File(inputPath);
                        boolean success = file.renameTo(dest);
                        if (success) {
                            if (isNotNull(statusListener)) {
                                statusListener.onClipSaved(inputPath, clipIndex);
                            }
                            Log.d("FxCaptureGestureView", "onSaveSuccess: " + inputPath);
                        } else {
                            if (isNotNull(statusListener)) {
                                statusListener.onRecordFailed("mp4 rename failure.");
                            }
                            Log.d("FxCaptureGestureView", "onSaveFailure: " + inputPath);
                        }
                    }
                }

                @Override
                public void onFail() {
                    // The temp output is deleted and the raw input kept. A failure is reported
                    // only when a listener is set.
                    FileUtil.deleteFile(outPath);
                    if (isNotNull(statusListener)) {
                        statusListener.onRecordFailed("replace bgm error.");
                        Log.d("FxCaptureGestureView", "onFail: " + inputPath);
                    }
                }
            });
        } else if (isNotNull(statusListener)) {
            statusListener.onRecordFailed("replace bgm error.");
        }
    }

    /**
     * Only the exact string "back" selects the back camera; null or any other value gives FRONT.
     */
    private Facing facingForClip(int clipIndex) {
        if (isNotNull(foregroundView)) {
            String camera = foregroundView.getCameraFacing(clipIndex);
            return TextUtils.equals(camera, "back") ? Facing.BACK : Facing.FRONT;
        }
        return Facing.FRONT;
    }

    private void forwardHand(int hand) {
        // Hand results are dropped unless a clip is recording.
        if (isNotNull(foregroundView) && recording) {
            foregroundView.setHand(hand);
        }
    }

    private static String buildTempPath(Context context) {
        // The path is the app files directory plus temp_ followed by the current milliseconds and
        // .mp4.
        long since = System.currentTimeMillis();
        String path = context.getApplicationContext().getFilesDir().getAbsolutePath();
        return path + File.separator + "temp_" + since + ".mp4";
    }

    private static boolean isNotNull(Object o) {
        return null != o;
    }
}
