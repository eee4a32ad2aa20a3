/*
 * Hosts the non-gesture effect recorder: a camera preview with a foreground view stacked above it,
 * sharing one video-overlay effect parameter. setup checks the config and wires the overlay
 * provider, the camera and the foreground view. showTip only stores the clip and path; recording
 * starts when the overlay provider reports it is prepared and finishes when it reports completion.
 * When the camera recorder stops, the file is deleted after a mid-clip pause, or the clip's
 * background music is swapped in through BZMedia before onClipSaved is reported.
 */
package com.cydelor.fxcapture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrovo.camerabase.options.Facing;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.fxcapture.interfaces.CaptureInfo;
import com.cydelor.fxcapture.interfaces.FxRecorder;
import com.cydelor.fxcapture.provider.DefaultOverlayProvider;
import com.cydelor.fxcapture.provider.ErrorListener;
import com.cydelor.fxcapture.util.FileUtil;
import com.cydelor.video.recorder.VideoRecordListener;
import com.cydelor.render.param.VideoEffectParam;

import java.io.File;

/**
 * fx record player
 */
@SuppressLint("ViewConstructor")
public class FxCaptureView extends FrameLayout implements FxRecorder {

    private final CaptureInfo config;
    private DefaultOverlayProvider overlayProvider;
    private FxCameraView cameraView;

    private FxForegroundView foregroundView;
    private FxRecorder.RecordStatusListener statusListener;

    /**
     * Read by the overlay's onPrepared. showTip must store it before preparation completes for the
     * camera to record to a file.
     */
    private String videoPath;
    /**
     * Set in onPrepared and cleared by onPause or onRecordControl. onPause uses it to choose
     * between abandoning a clip and a plain pause.
     */
    private boolean recording = false;
    /**
     * A mid-clip pause clears this so the next onVideoStop deletes the file. onVideoStop resets
     * it.
     */
    private boolean saveEnabled = true;
    /**
     * Used for the clip's BGM and facing, and as the index reported on save.
     */
    private int clipIndex = 0;
    /**
     * Kept in step with the camera, which is only ever toggled.
     */
    private Facing facing = Facing.FRONT;

    public FxCaptureView(Context context, boolean isAddEffectParam, CaptureInfo config) {
        super(context);
        this.config = config;
        setup(isAddEffectParam);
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
    public void showTip(String videoPath, int clipIndex) {
        // Unlike the gesture view, this does not start recording. It stores the clip and path,
        // enables face tracking when the clip needs it, and shows the tip.
        if (isNotNull(cameraView) && isNotNull(foregroundView) && isNotNull(overlayProvider)) {
            this.clipIndex = clipIndex;
            this.videoPath = videoPath;
            boolean fd = foregroundView.needFaceTracking(clipIndex);
            if (fd) {
                cameraView.enableFaceTracking();
            }
            foregroundView.showTip(clipIndex);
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
        // Flips the tracked facing and toggles the camera. Recording itself starts in onPrepared.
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
            return foregroundView.getOverrideAudio();
        }
        return "null";
    }

    // region Lifecycle
    @Override
    public void onDestroy() {
        // Releases the camera, the foreground view and the overlay provider. TaskExecutor is
        // neither initialised nor released by this view.
        Log.d("FxCaptureView", "onDestroy");
        if (isNotNull(cameraView)) {
            cameraView.destroy();
        }
        if (isNotNull(foregroundView)) {
            foregroundView.destroy();
        }
        if (isNotNull(overlayProvider)) {
            overlayProvider.release();
        }
    }

    @Override
    public void onPause() {
        // A pause mid-clip clears recording and saveEnabled before finishRecord, so the next
        // reported file is discarded. Otherwise the foreground view just pauses.
        Log.d("FxCaptureView", "onPause");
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
        Log.d("FxCaptureView", "onResume");
        if (isNotNull(cameraView)) {
            cameraView.resume();
        }
        if (isNotNull(foregroundView)) {
            // After a mid-clip pause, recording is false, so the foreground view resumes.
            if (!recording) {
                foregroundView.resume();
            }
        }
    }
    // endregion

    public void setClip(int clipIndex) {
        // -1 updates only the foreground view. Any other index toggles the camera only when the
        // clip's configured facing differs from the tracked one.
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
        if (isNotNull(foregroundView)) {
            foregroundView.finishRecord();
        }
    }

    private void setup(boolean onRendering) {
        // The resource path must exist and the size must be non-zero on both axes; no config.json
        // check is made here.
        if (!isNotNull(config)) {
            throw new NullPointerException("fx provider is null !");
        }
        String path = config.getVideoPath();
        if (TextUtils.isEmpty(path) || !FileUtil.fileExists(path)) {
            throw new IllegalArgumentException("res path error !");
        }
        if (!isNotNull(config.getSize()) || config.getSize().x == 0 || config.getSize().y == 0) {
            throw new IllegalArgumentException("screen size error !");
        }
        foregroundView = new FxForegroundView(getContext(), config);
        // The foreground view must already exist, or facing would default to FRONT.
        facing = facingForClip(clipIndex);
        // The provider gets clip 0's background music only when the foreground view reports
        // version 3.0 or higher; otherwise it gets null.
        String bgmPath = foregroundView.getVersion() >= 3.0f ? foregroundView.getBGM(clipIndex) : null;
        overlayProvider = new DefaultOverlayProvider(bgmPath, foregroundView.getVideoPaths(), onRendering);

        overlayProvider.setOnOverlayListener(new DefaultOverlayProvider.OverlayListener() {
            @Override
            public void onPrepared() {
                // Starts the clip once the overlay is ready. The camera writes a file only if
                // showTip stored a non-empty path.
                if (isNotNull(foregroundView)) {
                    recording = true;
                    foregroundView.startRecord();
                    if (!TextUtils.isEmpty(videoPath)) {
                        cameraView.startRecordToPath(videoPath, foregroundView.getVideoRotation());
                    }
                }
            }

            @Override
            public void onCompletion() {
                if (isNotNull(foregroundView)) {
                    // On completion the clip is finished directly, without posting.
                    foregroundView.finishRecord();
                }
            }
        });

        // The camera starts on clip 0's facing. Frame dispatch and hand detection are not set up
        // in this view.
        cameraView = new FxCameraView(getContext(), facing, onRendering);
        cameraView.setVideoRecorderCallBack(new VideoRecordListener() {

            @Override
            public void onVideoStop(String videoPath) {
                Log.d("FxCaptureView", "video stop");
                // A mid-clip pause discards the file and re-enables saving for the next clip.
                if (!saveEnabled) {
                    saveEnabled = true;
                    FileUtil.deleteFile(videoPath);
                    return;
                }
                // Saving is posted to this view's message queue.
                post(() -> finishRecord(videoPath));
            }

            @Override
            public void onProcess(long i) {

            }

            // A non-empty path with an existing, non-empty file goes to saveWithBgm. An empty path
            // reports a failure. A missing or empty file reports nothing. The record controller is
            // always marked finished.
            private void finishRecord(String videoPath) {
                if (!TextUtils.isEmpty(videoPath)) {
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        long fileSize = videoFile.length();
                        if (fileSize > 0) {
                            Log.d("FxCaptureView", "save finish path: " + videoPath);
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

        FrameLayout.LayoutParams params = getViewParams();
        // The camera is at index 0 and the foreground at index 1, so the foreground draws above
        // the preview at the same size.
        addView(cameraView, 0, params);
        addView(foregroundView, 1, params);

        // param type 142 carries the video overlay
        int effectParamID = cameraView.addEffectParam(142, 0);
        cameraView.setVideoOverlayProvider(effectParamID, overlayProvider);
        // The same ID that attached the overlay provider fetches the effect parameter bound to the
        // foreground view.
        VideoEffectParam effectParam = (VideoEffectParam) cameraView.getEffectParam(effectParamID);
        foregroundView.bindCamera(cameraView, effectParam);
        foregroundView.setContentWidth(params.width);
        foregroundView.setOnRecordListener(index -> onRecordControl(index));
        foregroundView.setOnFxClickListener(click -> notifyFxClick(click));
    }

    private void notifyFxClick(boolean isStart) {
        if (isNotNull(statusListener)) {
            statusListener.onRecordingChanged(isStart);
        }
    }

    /**
     * Clears recording, frees overlay resources, stops the camera recorder, notifies the listener
     * and stops face tracking. The int argument is not read.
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
     * Largest 9:16 box that fits the configured size, using integer math. For example, 720x1600
     * gives a height of 1280, which fits, so the result is 720x1280. A non-positive area gives
     * 0x0.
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
     * Swaps the clip's background music into the recording through a temp file, then moves the
     * result onto the input path. With no BGM for the clip, nothing happens: the raw file stays
     * and no listener call is made.
     */
    private void saveWithBgm(String videoInput) {
        final String videoOutput = buildTempPath(getContext());
        String bgmPath = foregroundView.getBGM(clipIndex);
        Log.d("FxCaptureView", "bgm path: " + bgmPath);
        if (!TextUtils.isEmpty(bgmPath)) {
            BZMedia.replaceBackgroundMusic(videoInput, bgmPath, videoOutput, false, new BZMedia.OnActionListener() {

                @Override
                public void fail() {
                    // The temp output is deleted and the raw input kept.
                    FileUtil.deleteFile(videoOutput);
                    if (isNotNull(statusListener)) {
                        statusListener.onRecordFailed("replace bgm error.");
                    }
                }

                @Override
                public void success() {
                    // remove tmp video-input
                    FileUtil.deleteFile(videoInput);
                    // The rename moves the temp output onto the input path. Without a listener the
                    // outcome is not reported, and a missing temp file reports nothing.
                    File srcVideoFile = new File(videoOutput);
                    if (srcVideoFile.exists()) {
                        File absVideoFile = new File(videoInput);
                        boolean renameSuccess = srcVideoFile.renameTo(absVideoFile);
                        if (!isNotNull(statusListener)) {
                            return;
                        }
                        if (renameSuccess) {
                            statusListener.onClipSaved(videoInput, clipIndex);
                        } else {
                            statusListener.onRecordFailed("mp4 rename failure.");
                        }
                    }
                }

                @Override
                public void progress(float progress) {

                }
            });
        }
    }

    private Facing facingForClip(int clipIndex) {
        if (isNotNull(foregroundView)) {
            // Only the exact string "back" gives BACK; null or anything else gives FRONT.
            String camera = foregroundView.getCameraFacing(clipIndex);
            return TextUtils.equals(camera, "back") ? Facing.BACK : Facing.FRONT;
        }
        return Facing.FRONT;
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
