/*
 * Drives the camera screen: it takes the CameraControlView from the host in start(), listens to
 * its preview, face, sticker and group-scene callbacks, and routes capture and record actions by
 * recordStyle (0 to 3) and by whether a collage is active. A finished photo or clip either opens
 * the editor directly or fills one collage cell (cellPaths at cellIndex); once the last cell is
 * filled, or in replace mode, the collage editor opens. The shared state is recordStyle, collage
 * with cellIndex and cellPaths, recordedClips and currentAspectRatio. start() must run first,
 * because cameraView, effectTracker and recorderController are only assigned there. Recorder and
 * picture callbacks may arrive off the UI thread, so UI work is moved there with runOnUiThread or
 * post.
 */
package com.cydelor.justshot.camera.ui;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.SessionType;
import com.cydelor.advanceditor.editbase.listener.StickerCallback;
import com.cydelor.analytics.Analytics;
import com.cydelor.bzmedia.recorder.VideoTacticsManager;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.storage.util.StorageUtils;
import com.cydelor.facial.FacialParameters;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.camera.EffectTracker;
import com.cydelor.justshot.ui.c.BasePresenter;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.video.recorder.RecordController;
import com.cydelor.video.recorder.VideoRecordListener;
import com.cydelor.render.ViewPort;
import com.cydelor.render.groupScene.GroupSceneInfo;
import com.cydelor.render.groupScene.GroupSceneStateListener;
import com.cydelor.render.param.ParamFace;
import com.cydelor.render.sticker.StickerState;
import com.cydelor.render.sticker.StickerStateListener;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.stickersdk.filter.CameraControlView;
import com.cydelor.stickersdk.filter.CameraModuleView;
import com.cydelor.util.AppSettings;
import com.cydelor.util.PermissionUtil;
import com.cydelor.util.ScreenSize2;
import com.cydelor.util.ToastUtil;
import com.cydelor.view.StorageFullDialog;

import fx.camera.effects.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CameraControlPresenter extends BasePresenter implements CameraEditorView {

    private static final String TAG = "CameraControlPresenter";
    /**
     * Only read here, in the failure log of takePicture.
     */
    public String savePath = null;
    /**
     * Host passed to the constructor; supplies the activity context, camera menu, main view and
     * effect panel used by every method.
     */
    CameraViewHost view = null;
    /**
     * Null until start() assigns it from the host; most methods dereference it without a check and
     * so require start() to have run.
     */
    CameraControlView cameraView = null;
    /**
     * Created in start(); receives face events from stateChangeListener and sticker and
     * group-scene events from the listeners registered there.
     */
    private EffectTracker effectTracker;
    /**
     * 临时录制视频用
     */
    private String tempVideoPath;
    /**
     * Set by setFilterName after stopping the recorder; in style 0, the next successful
     * onVideoStop then calls finishRecording once and clears it.
     */
    private boolean pendingSave;
    /**
     * Set by the non-GIF branch of toggleVideoRecord; the next onVideoStop with a path deletes
     * that file and clears it. While it is set, startRecording also skips the camera permission
     * request.
     */
    private boolean discardRecording;
    /**
     * Set by applyCamera and kept across instance state; switchCamera uses it to choose the key
     * under which the camera facing is saved.
     */
    private boolean aprilFoolOpen;
    /**
     * Returned by isVideoMode; when true, takePicture does not show or hide the quick-save
     * loading.
     */
    private boolean collageOnly;
    /**
     * Taken from cameraView in start(); most uses null-check it, but startRecording2 does not.
     */
    private RecordController recorderController = null;
    /**
     * Milliseconds. Reset to 0 when recording starts, set from the recorder at max time or from
     * the GIF time, and handed to openEditor as a string.
     */
    long recordDuration = 0;
    /**
     * Last value stored by readScreenBrightness (never below 127); restored when the flash cover
     * is hidden.
     */
    private int screenBrightness = 0;
    /**
     * Latest viewport from onViewPortChanged; onStartPreviewSuccess only reports preview ready
     * once this is non-null.
     */
    private ViewPort previewViewport = null;
    /**
     * Makes the ratio tip show at most once per presenter instance.
     */
    private boolean firstPreviewStart = true;
    private final static float RATIO_4_3 = 4f / 3f;
    private final static float RATIO_16_9 = 16f / 9f;
    /**
     * Aspect to return to when setMode leaves styles 2 or 3; saved and restored with the instance
     * state.
     */
    private float previewAspect = RATIO_16_9;
    /**
     * Collage remembered by setMode while leaving style 0 or 1, and re-applied by setMode when
     * switching back to 0 or 1.
     */
    private Collage lastCollage = null;
    /**
     * One path per collage cell, indexed by cellIndex; applyCollage allocates a new array of
     * getCellsCount() entries whenever a collage is given.
     */
    private String[] cellPaths;
    /**
     * Compared for exact equality with 16f/9f, 4f/3f and 1.0f in updateCameraLayout, so it should
     * only hold those constants for the layout to change.
     */
    private float currentAspectRatio = RATIO_16_9;
    /**
     * Written by updateCameraLayout for each supported aspect and returned by getCurrentMode.
     */
    private int cameraMode = 1640;
    /**
     * Starts on the front camera; switchCamera toggles it between CAMERA_FACING_FRONT and
     * CAMERA_FACING_BACK.
     */
    protected int cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Current mode as set by setMode. Max record times set there: 0 = 30000 ms, 1 = 20000 ms, 2 =
     * 3000 ms, 3 = 5000 ms.
     */
    private int recordStyle = 1;
    /**
     * Active collage, or null; applyCollage writes it and resets cellIndex, collageDone and
     * cellPaths with it.
     */
    Collage collage = null;
    /**
     * 当前拍摄的第几页。
     */
    private int cellIndex = 0;
    /**
     * 标志是否已经拍摄完毕，为了下次进行替换特定页码的时候用。
     */
    private boolean collageDone = false;
    /**
     * Paths of segments recorded in style 0. isRecording reports true while it is non-empty, and
     * tryStartRecording only counts down before the first segment.
     */
    final List<String> recordedClips = new ArrayList<>();

    /**
     * Registered on the recorder by startRecording2; both callbacks move their UI work onto the UI
     * thread.
     */
    private final VideoRecordListener recordCallback = new VideoRecordListener() {
        @Override
        public void onProcess(final long progress) {
            view.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view.getCameraMenu() != null) {
                        view.getCameraMenu().setRecordProgress(progress);
                    }
                }
            });
        }

        @Override
        public void onVideoStop(final String path) {
            // Runs on the recorder's thread before the UI work is posted; it turns off the flash
            // for the rear camera.
            resetCollage();
            view.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.getMainView().onRecordStopped();
                    view.getCameraMenu().showMenuAfterRecord();

                    // An empty path means the recording failed: the menu is restored, the recorder
                    // is stopped and reset, and an analytics error is sent.
                    if (TextUtils.isEmpty(path)) {
                        view.getCameraMenu().hideEditIcon();
                        view.getCameraMenu().showCameraMenu(true);
                        if (recordStyle == 2) {
                            // In style 2 the temp recording is deleted and its path forgotten.
                            FileDeleteUtils.deleteFile(tempVideoPath);
                            tempVideoPath = null;
                        }
                        LogUtils.error(TAG, "Save Video Failed !!!");

                        if (recorderController != null) {
                            recorderController.getRecorder().stopTimer();
                            recorderController.getRecorder().reset();
                        }

                        if (view.getCameraMenu() != null) {
                            view.getCameraMenu().enableMenusAfterRecord();
                        }
                        Analytics.onEvent(view.getContext().getApplicationContext(), "error_record_video");
                    } else {
                        File file = new File(path);
                        // A stop requested by toggleVideoRecord's non-GIF branch: the result is
                        // deleted and the flag is consumed, so only one result is discarded.
                        if (discardRecording) {
                            if (file.exists()) {
                                file.delete();
                            }
                            discardRecording = false;
                            view.getCameraMenu().hideEditIcon();
                            view.getCameraMenu().showCameraMenu(true);
                        } else if (recordStyle != 2 && recordStyle != 3) {
                            if (recordStyle == 0) {
                                // An empty style-0 segment is not added; control falls through to
                                // the listener cleanup at the end.
                                if (!file.exists() || file.length() <= 0) {
                                    view.getCameraMenu().hideEditIcon();
                                } else {
                                    // The segment is kept. The return below skips the listener
                                    // cleanup, so the recorder keeps its pcm and record listeners
                                    // for the next segment.
                                    recordedClips.add(path);
                                    view.getCameraMenu().hideEditIcon();
                                    // Parsed as (controller non-null and max time reached) or
                                    // pendingSave, so pendingSave finishes the recording even
                                    // without a controller.
                                    if (recorderController != null && recorderController.getRecorder().isMaxTimeReached() || pendingSave) {
                                        view.getCameraMenu().finishRecording(path, true);
                                        pendingSave = false;
                                    }
                                    return;
                                }
                            } else if (recordStyle == 1) {
                                view.getCameraMenu().hideEditIcon();
                                // Style 1 without a collage: a non-empty file goes straight to the
                                // editor and the clip list is cleared; an empty one is deleted and
                                // reported.
                                if (cameraView == null || collage == null) {
                                    if (recorderController != null) {
                                        recorderController.getRecorder().reset();
                                    }
                                    if (file.exists() && file.length() > 0) {
                                        view.getMainView().openEditor(path, "" + recordDuration);
                                        recordedClips.clear();
                                        return;
                                    } else {
                                        view.getCameraMenu().showCameraMenu(true);
                                        LogUtils.error(TAG, "录制到的mp4为空");
                                        file.delete();
                                        Analytics.onEvent(view.getContext().getApplicationContext(), "error_record_size");
                                    }
                                } else {
                                    // Collage recording: at max time the duration is taken from
                                    // the recorder before onVideoRecorded stores this clip in the
                                    // current cell.
                                    if (recorderController != null && recorderController.getRecorder().isMaxTimeReached()) {
                                        recordDuration = recorderController.getRecorder().getRecordTime();
                                        if (view.getCameraMenu().isRecording()) {
                                            view.getCameraMenu().onRecordMaxTime();
                                        }
                                    }
                                    onVideoRecorded(path, recordDuration);
                                    view.getCameraMenu().setMenuState(4098);
                                    return;
                                }
                            }
                        } else {
                            // Styles 2 and 3 both hide the edit icon first.
                            view.getCameraMenu().hideEditIcon();
                            if (recordStyle == 2) {
                                // Style 2 only acts here once the max time is reached; a shorter
                                // result stays at tempVideoPath.
                                if (recorderController != null && recorderController.getRecorder().isMaxTimeReached()) {
                                    LogUtils.debug(TAG, "boomerang 到了最长时间了,直接跳转");
                                    view.getCameraMenu().finishRecording(path, true);
                                }
                            } else {
                                if (recorderController != null) {
                                    recorderController.getRecorder().reset();
                                }
                                if (file.exists() && file.length() > 0) {
                                    // gifInterrupted is set by onPause during a style-3 recording;
                                    // the result produced after the interruption is deleted
                                    // instead of edited.
                                    if (gifInterrupted) {
                                        gifInterrupted = false;
                                        file.delete();
                                        LogUtils.error("gifAnr", "录制gif过程中　被中断,有结果了　直接删除!!");
                                    } else {
                                        view.getMainView().openEditor(path, "" + recordDuration);
                                    }
                                    recordedClips.clear();
                                    return;
                                } else {
                                    view.getCameraMenu().showCameraMenu(true);
                                    LogUtils.error(TAG, "录制到的mp4为空");
                                    file.delete();
                                    Analytics.onEvent(view.getContext().getApplicationContext(), "error_record_size");
                                }
                            }
                        }
                    }

                    // Reached only by branches that did not return above; detaching the listeners
                    // stops further callbacks for this recording.
                    if (recorderController != null) {
                        recorderController.getRecorder().setPcmListener(null);
                        recorderController.getRecorder().setRecordListener(null);
                    }
                }
            });
        }
    };

    //录制过程中被打断了 应该丢弃录视频
    private boolean interruptedRecording = false;
    private boolean gifInterrupted = false;

    /**
     * Registered on cameraView in start(); relays preview, flash, capture and face events from the
     * camera view to the UI.
     */
    private CameraModuleView.OnStateChangeListener stateChangeListener = new CameraModuleView.OnStateChangeListener() {
        @Override
        public void onViewPortChanged(ViewPort viewPort) {
            previewViewport = viewPort;
            // The menu receives the viewport together with the current aspect ratio, so its
            // overlay can match the preview area.
            view.getCameraMenu().setViewPort(previewViewport, getAspectRatio());
        }

        @Override
        public void onStartPreviewSuccess() {
            // Posted to the menu view so the preview-start handling runs on the UI thread.
            view.getCameraMenu().post(new Runnable() {
                @Override
                public void run() {
                    cameraView.onPreviewStarted();
                    if (firstPreviewStart) {
                        firstPreviewStart = false;
                        // Exact ratio check on the two SnapConfig values: for example 1080 and
                        // 1440 give 0.75 and show the tip, while 1080 and 2340 do not.
                        if (SnapConfig.getInstance().intSettingB * 1.0 / SnapConfig.getInstance().intSettingD == 0.75) {
                            view.getCameraMenu().showRatioTip();
                        }
                    }
                    // Preview-ready handling and the filter refresh only run once a viewport has
                    // arrived through onViewPortChanged.
                    if (previewViewport != null) {
                        LogUtils.d(TAG, String.format(Locale.CHINESE,
                                "onStartPreviewSuccess View port: x=%d, y=%d, width=%d, height=%d",
                                previewViewport.x, previewViewport.y,
                                previewViewport.width, previewViewport.height));
                        view.getCameraMenu().onPreviewReady();
                        view.getEffectPanel().getFilterHelper().refresh();
                    }
                    view.getMainView().onAspectRatioApplied(currentAspectRatio);
                    view.getCameraMenu().enableMenusAfterRecord();
                    view.getCameraMenu().setFlashEnabled(cameraView.isFlashAvailable());
                    view.getEffectPanel().setPreviewLoading(true);
                    // The preview is marked as shown, and the loading state cleared, 40 ms after
                    // this start handling.
                    view.getCameraMenu().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.getMainView().onPreviewShown();
                            view.getEffectPanel().setPreviewLoading(false);
                        }
                    }, 40L);
                }
            });
        }

        @Override
        public void onScreenFlashFinish(boolean restoreBrightness) {
            view.getMainView().getFlashCoverView().setVisibility(View.GONE);
            // Brightness is only restored when the camera view asks for it, using the value saved
            // by setPreviewAlpha.
            if (restoreBrightness) {
                view.getMainView().setWindowBrightness(screenBrightness);
            }
        }

        @Override
        public void onCaptureCancel() {
            view.getMainView().setCapturing(false);
        }

        @Override
        public void onFaceDetected(ParamFace face, boolean hasFace, boolean changed) {
            // Face events are ignored while the effect panel is expanded, so effectTracker does
            // not update during that time.
            if (view.getEffectPanel().isPanelExpanded()) {
                return;
            }
            effectTracker.onFaceDetected(face, hasFace, changed);
        }

        @Override
        public void onScreenFlash(float alpha) {
            // Each screen-flash step shows the cover at the given alpha.
            setPreviewAlpha(alpha);
        }

        @Override
        public void onStopPreview() {
        }
    };

    /**
     * A collage cell that could not be shot: the failure toast, then the same cell again.
     */
    private void onCollageShotFailed() {
        // Can be called from the picture callback thread, so all UI work is posted to the UI
        // thread; cellIndex is left unchanged so the same cell is shot again.
        view.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(view.getContext().getApplicationContext(), R.string.camera_shot_error);
                if (cameraView != null) {
                    cameraView.refreshCollageCell();
                    cameraView.restartPreview();
                }
                view.getMainView().setCapturing(false);
            }
        });
    }

    /**
     * 每拍摄成功一页就调用此函数。
     */
    private void onPictureTaken(String path) {
        // Each capture is copied to a per-cell temp path. If the copy throws, the shot is reported
        // as failed and the same cell is shot again.
        if (cellPaths != null && cellIndex < cellPaths.length) {
            try {
                String tempPath = AppSettings.getCollageTempJpgPath(view.getContext(), cellIndex);
                if (!FileDeleteUtils.copyFile(path, tempPath)) {
                    throw new IllegalStateException("copy to " + tempPath + " failed");
                }
                cellPaths[cellIndex] = tempPath;
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
                onCollageShotFailed();
                return;
            }
        }

        // Reached only after a successful copy, or when there is no cell array to fill.
        cameraView.refreshCollageCell();
        cameraView.restartPreview();

        view.getMainView().setCapturing(false);

        // cellIndex still holds this shot's cell here, because the increment below is posted.
        // Example with 4 cells: shooting cell 3 opens the editor, while shooting cell 1 moves on
        // to cell 2. collageDone (replace mode) opens the editor after any cell.
        if (cellIndex == collage.getCellsCount() - 1 || collageDone) {
            view.getMainView().openCollagePhotoEditor(cellPaths, collage.getPath());
        } else {
            // After the first cell the menu enters collage-capture state and mode switching is
            // disabled for the rest of the collage.
            if (cellIndex == 0) {
                view.getCameraMenu().setCollageCapture(true);
            }
            view.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cellIndex == 0) {
                        view.getCameraMenu().getMainMenu().setModeSwitchEnabled(false);
                    }
                    cellIndex++;
                    view.getCameraMenu().setCollageIndex(cellIndex);
                }
            });
        }
    }

    /**
     * 每录制一个视频片段就调用此函数。
     */
    final void onVideoRecorded(final String path, final float duration) {
        // The recorder is reset before the clip is examined, on every path.
        if (recorderController != null) {
            recorderController.getRecorder().reset();
        }

        // Set by onPause while a collage recording was running: the clip is deleted, the flag
        // cleared, and cellIndex stays so the cell is recorded again.
        if (interruptedRecording) {
            interruptedRecording = false;
            FileDeleteUtils.deleteFile(path);
        } else {
            File file = new File(path);
            // A zero-length clip is deleted and does not advance the collage.
            if (file.length() == 0) {
                file.delete();
            } else {
                if (cellPaths != null && cellIndex < cellPaths.length) {
                    // 有多个视频时需要备份视频
                    String tempPath = AppSettings.getCollageTempMp4Path(view.getContext(), cellIndex);
                    FileDeleteUtils.copyFile(path, tempPath);
                    cellPaths[cellIndex] = tempPath;
                }

                // Same rule as for photos: last cell or replace mode opens the collage video
                // editor with all cell paths.
                if (cellIndex == collage.getCellsCount() - 1 || collageDone) {
                    view.getMainView().openCollageVideoEditor(cellPaths, collage.getPath());
                } else {
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cellIndex == 0) {
                                view.getCameraMenu().getMainMenu().setModeSwitchEnabled(false);
                                // After the first cell the auto progress uses that clip's
                                // duration, with a 2000 ms minimum: 1500 becomes 2000, while 3500
                                // stays 3500.
                                view.getCameraMenu().setAutoProgress((int) (duration < 2000 ? 2000 : duration), true);
                            }
                            cellIndex++;
                            view.getCameraMenu().setCollageIndex(cellIndex);
                            view.getCameraMenu().getRecordButton().reset();
                        }
                    });
                    // Runs right away on the calling thread, while the cell increment above waits
                    // on the UI thread's queue.
                    view.getCameraMenu().showCameraMenu(true);
                    if (view.getCameraMenu() != null) {
                        view.getCameraMenu().enableMenusAfterRecord();
                    }
                }
            }
        }
    }

    public CameraControlPresenter(CameraViewHost view) {
        this.view = view;
    }

    /**
     * No-op before start(). The watermark is cleared when the setting is off, in menu style 3, or
     * while a collage is active.
     */
    public void updateWatermark() {
        if (cameraView == null) {
            return;
        }

        int style = view.getCameraMenu().getMainMenu().getStyle();
        if (!AppSettings.isWatermarkEnabled()
                || style == 3
                || collage != null) {
            cameraView.setWaterMark(null);
        } else {
            cameraView.setWaterMark(new Watermark.Builder(R.drawable.ic_water_mark, R.drawable.ic_water_mark).build());
        }
    }

    /**
     * 读取系统屏幕亮度，最小为127
     */
    private int readScreenBrightness() {
        int screenBrightnessValue;
        try {
            screenBrightnessValue = Settings.System.getInt(view.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            // Clamped to at least 127: a system value of 80 is stored as 127, while 200 stays 200.
            screenBrightness = screenBrightnessValue < 127 ? 127 : screenBrightnessValue;
        } catch (Settings.SettingNotFoundException e) {
            screenBrightness = 127;
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * Chooses the first-run default aspect, applies the saved aspect and re-applies the saved
     * collage; called from start() once cameraView exists.
     */
    private void initAspectRatio() {
        // A negative saved aspect means none was saved yet: a fitted video width of at least 720
        // picks 16:9, smaller picks 4:3 and marks the top menu as low resolution.
        if (CameraHelper.getInstance(view.getContext().getApplicationContext()).getSavedAspect() < 0) {
            int videoWidth = VideoTacticsManager.getFitVideoSize(view.getContext().getResources().getDisplayMetrics().widthPixels, view.getContext().getResources().getDisplayMetrics().heightPixels).getVideoWidth();
            if (videoWidth >= 720) {
                CameraHelper.getInstance(view.getContext().getApplicationContext()).setDefaultAspect(RATIO_16_9);
            } else {
                CameraHelper.getInstance(view.getContext().getApplicationContext()).setDefaultAspect(RATIO_4_3);
            }
            if (view.getCameraMenu() != null && view.getCameraMenu().getTopMenu() != null) {
                view.getCameraMenu().getTopMenu().setLowResolution(videoWidth < 720);
            }
        }
        final float aspect = CameraHelper.getInstance(view.getContext().getApplicationContext()).getAspect();
        previewAspect = aspect;
        // 16:9 is the field default, so only other aspects need a relayout, which is deferred to
        // cameraView's message queue.
        if (aspect != RATIO_16_9) {
            cameraView.post(new Runnable() {
                @Override
                public void run() {
                    setFilterStrength(aspect);
                }
            });
        }

        Collage collage = CameraHelper.getInstance(view.getContext()).getCollage();
        // applyCollage also resets the cell state and clears recorded clips through stopPreview.
        applyCollage(collage, aspect);
        view.getCameraMenu().applyCollage();
    }

    private boolean isRearFacing() {
        return (cameraFacing == CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Deletes the source and temp video and hides the loading that setFilterAt showed; setFilterAt
     * calls it when starting the processing thread throws.
     */
    final void deleteTempFiles(final String path, final String tempPath) {
        view.getCameraMenu().runOnMainThread();
        FileDeleteUtils.deleteFile(path);
        FileDeleteUtils.deleteFile(tempPath);
        view.getMainView().hideLoading();
    }

    /**
     * Begins a recording with no further checks; recorderController must already be set by
     * start(), since it is dereferenced before any null check.
     */
    private void startRecording2() {
        view.getCameraMenu().onRecordButtonTouch();
        view.getCameraMenu().hideCameraMenu();
        view.getMainView().hideGuide();
        discardRecording = false;
        pendingSave = false;
        recorderController.getRecorder().setRecordListener(recordCallback);
        // Only styles 0 and 1 feed the camera view's sound effect with the recorder's PCM data.
        if (recordStyle == 0 || recordStyle == 1) {
            if (recorderController != null) {
                recorderController.getRecorder().setPcmListener(cameraView.getSoundEffect().getRecordPCMListener());
            }
        }
        view.getMainView().onRecordStarted();
        recordDuration = 0;
        // Each recording gets a fresh temp path, which onVideoStop deletes on failure in style 2.
        tempVideoPath = AppSettings.getTempVideoPath(view.getContext().getApplicationContext());
        cameraView.startRecord(tempVideoPath);
        view.getCameraMenu().setRecordButtonState(true);
    }

    /**
     * Checks run in order: camera permission, free space above 10 MB (10485760 bytes), camera
     * ready, effect panel ready, then countdown. isSkip bypasses the countdown.
     */
    private void tryStartRecording(boolean isSkip) {
        if (!PermissionUtil.hasPermission(view.getContext(), Manifest.permission.CAMERA)) {
            PermissionUtil.requestPermissions(view.getContext(), new String[]{Manifest.permission.CAMERA}, 602);
            return;
        }

        if (StorageUtils.getAvailableSize() <= 10 * 1024 * 1024) {
            (new StorageFullDialog(view.getContext())).show();
            view.getCameraMenu().cancelRecord();
            return;
        }

        if (!cameraView.isCameraReady()) {
            return;
        }

        if (!view.getEffectPanel().isReadyToShoot()) {
            return;
        }

        // A countdown only starts before the first segment; later style-0 segments start at once.
        if (CameraHelper.getInstance(view.getContext().getApplicationContext()).getCountdown() > 0 && recordedClips.size() == 0 && !isSkip) {
            view.getMainView().startCountdown();
            return;
        }

        startRecording2();
    }

    /**
     * Without audio permission nothing happens. isGif stops and keeps the recording with time as
     * its duration; otherwise the running recording is cancelled and marked for discard.
     */
    private void toggleVideoRecord(boolean isGif, int time) {
        if (!PermissionUtil.hasPermission(view.getContext(), Manifest.permission.RECORD_AUDIO)) {
            return;
        }
        view.getCameraMenu().onStopRecord();
        if (isGif) {
            cameraView.stopRecord();
            discardRecording = false;
            recordDuration = time;
        } else {
            recordDuration = 0;
            discardRecording = true;
            view.getCameraMenu().showCameraMenu(true);

            if (recorderController != null) {
                recorderController.getRecorder().setPcmListener(null);
                recorderController.getRecorder().stopTimer();
                recorderController.getRecorder().cancel();
                recorderController.getRecorder().setRecordListener(null);
            }
            // startRecording takes a photo if the camera is ready, and does not request the camera
            // permission while discardRecording is set.
            startRecording();
        }
    }

    @Override
    public void hideMenu() {
        // Menu styles 0, 2 and 3 start recording straight away; any other style takes a picture.
        if (view.getCameraMenu().getStyle() == 0
                || view.getCameraMenu().getStyle() == 2
                || view.getCameraMenu().getStyle() == 3) {
            startRecording2();
        } else {
            takePicture();
        }
    }

    @Override
    public boolean isRecording() {
        // True once at least one segment is kept, not only while the recorder is running.
        return recordedClips.size() > 0;
    }

    @Override
    public int getCurrentMode() {
        return cameraMode;
    }

    @Override
    public void stopPreview() {
        if (recordStyle == 1) {
            view.getCameraMenu().setAutoProgress(20000, false);
        } else if (recordStyle == 0) {
            view.getCameraMenu().setAutoProgress(30000, false);
        }
        if (recordedClips != null) {
            recordedClips.clear();
        }
    }

    @Override
    public void setBrightness(float value) {
        // Stores the value as currentAspectRatio without a relayout, unlike setFilterStrength.
        currentAspectRatio = value;
    }

    @Override
    public void resetFilter() {
        view.getCameraMenu().setCollageCapture(false);
    }

    @Override
    public int getFaceCount() {
        return cameraView.getFaceNum();
    }

    @Override
    public void startRecording() {
        boolean hasCameraPermission = PermissionUtil.hasPermission(view.getContext(), Manifest.permission.CAMERA);
        if (hasCameraPermission) {
            if (cameraView.isCameraReady()) {
                capturePhoto();
            } else {
                if (view.getMainView().isCapturing()) {
                    view.getMainView().setCapturing(false);
                }
            }
        } else {
            if (!discardRecording) {
                PermissionUtil.requestPermissions(view.getContext(), new String[]{Manifest.permission.CAMERA}, 602);
            }
        }
    }

    @Override
    public void setSticker(Sticker sticker, String packName) {
        view.getEffectPanel().getStickerHelper().selectSticker(sticker, packName);
        view.getCameraMenu().onFilterSwitch(packName);

        if (sticker != null) {
            if (sticker.isGroupScene()) {
                cameraView.enableGroupScene();
                cameraView.setGroupSceneRes(packName);
            } else {
                cameraView.enableSticker();
                cameraView.setStickerRes(packName);
            }
        } else if (TextUtils.isEmpty(packName) || TextUtils.equals(packName, "sticker/-1000.bundle")) {
            cameraView.clearSticker();
        }
    }

    @Override
    public void applyCamera() {
        // Affects which key switchCamera saves the facing under, and is kept in the saved instance
        // state.
        aprilFoolOpen = true;
        view.getCameraMenu().disableEventIcon();
    }

    @Override
    public void pausePreview() {
        view.getMainView().pausePreview();
    }

    @Override
    public void setVolume(float value) {
        cameraView.setBrightness(value);
    }

    @Override
    public void setMenuVisible(boolean visible) {
        if (cameraView != null) {
            cameraView.setRenderEnabled(visible);
        }
    }

    @Override
    public void setMode(int recordMode) {
        if (cameraView == null) {
            return;
        }
        view.getCameraMenu().getTopMenu().dismissPopup();
        if (recordStyle == 1
                || recordStyle == 0) {
            previewAspect = currentAspectRatio;
            // Example: going from style 1 at 4:3 to style 3 saves 4:3 here and lays out square;
            // going back to 1 restores 4:3 and lastCollage.
            lastCollage = collage;
        }
        if (recordMode == 2
                || recordMode == 3) {
            view.getCameraMenu().setCollage(null, -1f);
            cameraView.setCollage(null);
            applyCollage(null, -1f);
            if (recordMode == 3) {
                if (currentAspectRatio != 1.0f) {
                    setFilterStrength(1.0f);
                }
                Analytics.onEvent(view.getContext().getApplicationContext(), "meme_onresume");
                if (recorderController != null) {
                    recorderController.getRecorder().setMaxTime(5000L);
                }
            } else {
                if (currentAspectRatio != RATIO_16_9) {
                    setFilterStrength(RATIO_16_9);
                }
                Analytics.onEvent(view.getContext().getApplicationContext(), "boomerang_onresume");
                if (recorderController != null) {
                    recorderController.getRecorder().setMaxTime(3000L);
                }
            }
        } else {
            // Applied with the ratio still in effect, before it is switched back to previewAspect
            // below.
            applyCollage(lastCollage, currentAspectRatio);
            if (currentAspectRatio != previewAspect) {
                currentAspectRatio = previewAspect;
                setFilterStrength(previewAspect);
            }
            if (recordMode == 1) {
                if (recorderController != null) {
                    recorderController.getRecorder().setMaxTime(20000L);
                }
            } else if (recordMode == 0) {
                Analytics.onEvent(view.getContext().getApplicationContext(), "Lvideo_onresume");
                if (recorderController != null) {
                    recorderController.getRecorder().setMaxTime(30000L);
                }
            }
        }
        recordStyle = recordMode;
        if (cameraView != null) {
            cameraView.setStyle(recordMode);
        }
        updateWatermark();
    }

    @Override
    public void setFilterName(String name) {
        //判断是否授权
        boolean hasAudioPermission = PermissionUtil.hasPermission(view.getContext(), Manifest.permission.RECORD_AUDIO);
        if (!hasAudioPermission) {
            return;
        }
        view.getCameraMenu().onStopRecord();
        cameraView.stopRecord();
        pendingSave = true;
        resetCollage();
    }

    @Override
    public void delVideo() {
        if (recordedClips.size() > 0) {
            //删视频
            recordedClips.remove(recordedClips.size() - 1);
            view.getCameraMenu().setRecordButtonState(false);
        }
        if (recorderController != null) {
            recorderController.getRecorder().deleteLastClip();
        }
    }

    @Override
    public void setZoom(float value) {
        // Forwards the value to the camera view's filter strength.
        cameraView.setFilterStrength(value);
    }

    @Override
    public boolean isVideoMode() {
        return collageOnly;
    }

    @Override
    public float getAspectRatio() {
        return currentAspectRatio;
    }

    @Override
    public void switchCamera() {
        if (cameraView.isSwitchingCamera()) {
            return;
        }
        if (isRearFacing()) {
            cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
        } else {
            cameraFacing = CameraInfo.CAMERA_FACING_BACK;

            if (recordStyle == 2) {
                AppSettings.setBooleanForKey("sp_key_never_shift_back_camera", false);
            }
        }
        view.getCameraMenu().dismissPopups();
        view.getCameraMenu().showCoverDelayed(true, 100L);
        // The facing is saved under "april_fool" or "main", depending on aprilFoolOpen.
        CameraHelper.getInstance(view.getContext()).saveCameraFacing(aprilFoolOpen ? "april_fool" : "main", cameraFacing);
        cameraView.switchCamera();
        if (recordStyle == 2) {
            Analytics.onEvent(view.getContext().getApplicationContext(), "boomerang_switch_click");
        }
    }

    @Override
    public FacialParameters getEffectConfig() {
        if (cameraView == null) {
            return null;
        }
        return cameraView.getFacialShapeStrength();
    }

    @Override
    public void setEffectConfig(FacialParameters effectConfig) {
        if (cameraView != null) {
            cameraView.setFacialShapeStrength(effectConfig);
        }
    }

    @Override
    public Collage getCollage() {
        return collage;
    }

    @Override
    public void setStickerDir(String name) {
        cameraView.setFlashMode(Flash.fromValue(name));
    }

    /**
     * Takes a picture; the result goes either to the current collage cell or to the editor. Plain
     * style-1 shots show loading when quick save is on.
     */
    public void takePicture() {
        if (recordStyle == 1 && collage == null && !collageOnly) {
            if (AppSettings.isQuickSaveSet()) {
                view.getMainView().showLoading();
            }
        }

        if (view.getCameraMenu() != null) {
            view.getCameraMenu().dismissPopups();
            // The menu's font view is handed to the camera view as its render provider before
            // capture.
            cameraView.setRenderProvider(view.getCameraMenu().getFontView());
        }
        cameraView.takePicture(new CameraControlView.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(final String path, float progress) {
                // With a collage, the result is handled on the callback's thread: a path fills the
                // cell, an empty path reshoots it.
                if (cameraView != null && collage != null) {
                    cameraView.onCollageCellCaptured();
                    if (!TextUtils.isEmpty(path)) {
                        //当编辑Collage照片时，需要将拍摄的路径记录下来；
                        onPictureTaken(path);
                    } else {
                        onCollageShotFailed();
                    }
                } else {
                    // Without a collage, the UI thread opens the editor, or on failure restarts
                    // the preview, clears capturing and hides the loading shown above.
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(path)) {
                                view.getMainView().openEditor(path, "" + recordDuration);
                                recordedClips.clear();
                            } else {
                                Analytics.onEvent(view.getContext().getApplicationContext(), "error_take_picture");
                                LogUtils.error(TAG, "savePicture at " + savePath + " failed");
                                ToastUtil.showToast(view.getContext().getApplicationContext(), R.string.camera_shot_error);
                                if (cameraView != null) {
                                    cameraView.restartPreview();
                                }
                                view.getMainView().setCapturing(false);
                                if (view.getCameraMenu() != null) {
                                    view.getCameraMenu().enableMenusAfterRecord();
                                }
                                if (recordStyle == 1 && collage == null && !collageOnly) {
                                    if (AppSettings.isQuickSaveSet()) {
                                        view.getMainView().hideLoading();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            aprilFoolOpen = bundle.getBoolean("mIsAprilActOpen");
            previewAspect = bundle.getFloat("mPreAspect");
        }
        super.onRestoreInstanceState(bundle);
    }

    /**
     * Used for photos. Less than 10 MB free shows the storage dialog and resets the menus unless
     * the menu is in state 4353. Unlike recording, the countdown here does not depend on recorded
     * clips.
     */
    public void capturePhoto() {

        if (StorageUtils.getAvailableSize() < 10 * 1024 * 1024) {
            (new StorageFullDialog(view.getContext())).show();
            if (view.getCameraMenu().menuState != 4353) {
                view.getCameraMenu().resetMenus(false);
            }
            return;
        }

        if (!view.getEffectPanel().isReadyToShoot()) {
            return;
        }

        if (CameraHelper.getInstance(view.getContext().getApplicationContext()).getCountdown() > 0) {
            view.getMainView().startCountdown();
            return;
        }

        takePicture();
    }

    @Override
    public int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * Sets cameraMode and the preview layout for currentAspectRatio. screenType is 0 when neither
     * side is at least twice the other after truncation: 1920x1080 gives 0, 2340x1080 gives 1.
     */
    public void updateCameraLayout(){
        ScreenSize2 screenSize = AppSettings.getScreenSize(view.getContext());
        int screenWHRate = (int)(screenSize.getHeight()/screenSize.getWidth());
        int screenType = 1;
        if(screenWHRate < 2 && (int)(screenSize.getWidth()/screenSize.getHeight()) < 2){
            screenType = 0;
        }
        SnapConfig config = SnapConfig.getInstance();
        // Exact float comparisons; a ratio other than these three changes neither cameraMode nor
        // the layout.
        if(currentAspectRatio == 16f / 9f){
            cameraMode = 1640;
            cameraView.setPreviewLayout(new Point(screenSize.getHeight(), screenSize.getWidth()), 0);
            Log.e("tag","setCameraAspect: width=" + screenSize.getWidth() + "height=" + screenSize.getHeight());
        }else if(currentAspectRatio == 4f / 3f){
            cameraMode = 1639;
            if(screenType != 0){
                // Tall screens at 4:3 put the preview below the top area. Example: intSettingD
                // 2340, 188 dp = 564 px, width 1080 (1440 for 4:3) gives 336, raised to the top
                // menu height if that is larger.
                int newTopOffset = config.intSettingD-DensityUtil.dp2px(view.getContext(), 188f)-screenSize.getWidth()*4/3;
                int nTopMenuHeight = view.getCameraMenu().getTopMenu().getTopBtnParentHeight();
                newTopOffset = Math.max(nTopMenuHeight, newTopOffset);
                cameraView.setPreviewLayout(new Point(config.intSettingB*4/3, config.intSettingB), newTopOffset);
            }else {
                cameraView.setPreviewLayout(new Point(config.intSettingB*4/3, config.intSettingB), 0);
            }
        }else if(currentAspectRatio == 1.0f){
            cameraMode = 1638;
            if(screenType != 0){
                // Tall screens at 1:1 offset the preview by intSettingD minus 230 dp minus the
                // screen width.
                cameraView.setPreviewLayout(new Point(1, 1), config.intSettingD-DensityUtil.dp2px(view.getContext() , 230f)- screenSize.getWidth());
            }else {
                // Other screens at 1:1 use 65 dp plus the SnapConfig level as the offset, but only
                // when at least 188 dp remain below the square; otherwise the offset is 0.
                int newOffsetY = DensityUtil.dp2px(view.getContext().getApplicationContext(), 65f) + SnapConfig.getInstance().getLevel();
                if(config.intSettingD-newOffsetY-screenSize.getWidth()>= DensityUtil.dp2px(view.getContext().getApplicationContext(), 188)){
                    cameraView.setPreviewLayout(new Point(1, 1), newOffsetY);
                }else{
                    cameraView.setPreviewLayout(new Point(1, 1), 0);
                }
            }
        }
    }

    public void setPreviewAlpha(float alpha) {
        view.getMainView().getFlashCoverView().setAlpha(alpha);
        // The system brightness is read before it may be raised, so onScreenFlashFinish and
        // onPause can restore it.
        readScreenBrightness();
        // Only flash mode 1 on the front camera gets its own cover colour and full window
        // brightness (255).
        if (view.getEffectPanel().getFlashMode() == 1 &&
                cameraView.isFrontFacing()) {
            view.getMainView().getFlashCoverView().setBackgroundColor(Color.parseColor("#fffdf5"));
            view.getMainView().setWindowBrightness(255);
        } else {
            view.getMainView().getFlashCoverView().setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        view.getMainView().getFlashCoverView().setVisibility(View.VISIBLE);
    }

    @Override
    public void setFilterStrength(float ratio) {
        currentAspectRatio = ratio;
        view.getCameraMenu().dismissPopups();

        view.getCameraMenu().animateMenuHeight(currentAspectRatio);

        view.getCameraMenu().showCoverDelayed(true, 100L);

        updateCameraLayout();
    }

    @Override
    public void onPause() {
        if (view.getMainView().getFlashCoverView().getVisibility() == View.VISIBLE) {
            view.getMainView().getFlashCoverView().setVisibility(View.GONE);
            view.getMainView().setWindowBrightness(screenBrightness);
        }
        cameraView.pauseCamera();

        // Pausing during a style-1 collage recording, with cells allocated, marks the clip as
        // interrupted, so onVideoRecorded deletes it and keeps the cell.
        if (recordStyle == 1
                && cameraView != null
                && collage != null
                && view.getCameraMenu() != null) {
            if (view.getCameraMenu().isRecording()
                    && cellPaths != null
                    && cellPaths.length > 0) {
                interruptedRecording = true;
                view.getCameraMenu().getRecordButton().reset();
            }
        }
        // Pausing during a style-3 recording sets gifInterrupted, so onVideoStop deletes the
        // result instead of opening the editor.
        if (recordStyle == 3
                && cameraView != null
                && view.getCameraMenu() != null
                && view.getCameraMenu().isRecording()) {
            LogUtils.error("gifAnr", "表情包　录制　中断....");
            gifInterrupted = true;
            view.getCameraMenu().getRecordButton().reset();
        }
    }

    @Override
    public void onResume() {
        // Capturing is cleared first, so a capture cut short by the pause does not leave the
        // shutter busy.
        view.getMainView().setCapturing(false);
        cameraView.resumeCamera();
        if (view.getMainView().getFlashCoverView().getVisibility() == View.VISIBLE) {
            view.getMainView().getFlashCoverView().setVisibility(View.GONE);
            view.getMainView().setWindowBrightness(screenBrightness);
        }

        updateWatermark();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back by onRestoreInstanceState under the same keys.
        outState.putFloat("mPreAspect", previewAspect);
        outState.putBoolean("mIsAprilActOpen", aprilFoolOpen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void applyCollage(Collage collage, float aspectRatio) {
        if (view != null
                && view.getCameraMenu() != null
                && view.getCameraMenu().getTopMenu() != null) {
            view.getCameraMenu().getTopMenu().setRatioEnabled(collage == null);
        }

        this.collage = collage;
        cellIndex = 0;
        collageDone = false;
        if (collage != null) {
            // A fresh array per collage, so cells from an earlier collage are not reused.
            cellPaths = new String[collage.getCellsCount()];
        }

        view.getCameraMenu().setCollage(collage, aspectRatio);

        updateWatermark();
        cameraView.setCollage(collage);
        // stopPreview here resets the auto progress and clears recorded segments; resetFilter
        // leaves collage-capture state.
        stopPreview();
        resetFilter();
    }

    @Override
    public void resetCollage() {
        // 后置摄像头且有闪光灯时关闭闪光灯
        if (cameraView.hasFlash()) {
            if (isRearFacing()) {
                cameraView.setFlashMode(Flash.OFF);
            }
        }
    }

    @Override
    public void releaseCamera() {
        // Only forgets recorded segments; the camera itself is released in stop().
        recordedClips.clear();
    }

    @Override
    public void start() {
        cameraView = view.getCameraView();
        cameraView.setEnableStretch(true);
        effectTracker = new EffectTracker();
        effectTracker.setCallback(new StickerCallback() {
            @Override
            public void onStateChanged(final int state) {
                view.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.getMainView().showEffectTip(state);
                    }
                });
            }
        });
        cameraView.setOnStateChangeListener(stateChangeListener);
        cameraView.setStickerStateListener(new StickerStateListener() {
            @Override
            public void onStickerInit(String path, int voiceMagicType) {
                Log.d(TAG, "onStickerInit voiceMagicType " + voiceMagicType);
            }

            @Override
            public void onStickerStateChanged(StickerState state, int[][] params) {
                Log.d(TAG, "onStickerStateChanged: " + state.toString());
                effectTracker.onStickerStateChanged(state);
            }
        });
        cameraView.setGroupSceneStateListener(new GroupSceneStateListener() {
            @Override
            public void onGroupSceneInfoChanged(GroupSceneInfo info, int[][] params) {
                effectTracker.onGroupSceneChanged(info);
            }

            @Override
            public void onGroupSceneInfoInit(String path, int voiceMagicType) {
                Log.d(TAG, "onGroupSceneInfoInit voiceMagicType " + voiceMagicType);
            }

            @Override
            public void onGroupSceneStkInit(String path, int voiceMagicType) {
                Log.d(TAG, "onGroupSceneStkInit voiceMagicType " + voiceMagicType);
            }
        });
        recorderController = cameraView.getRecorderController();
        initAspectRatio();
        cameraView.setSessionType(SessionType.PICTURE);
    }

    @Override
    public void stop() {
        // Ends the camera view's camera; most other methods need start() to run again after this.
        cameraView.destroyCamera();
    }

    @Override
    public void takePhoto() {
        discardRecording = false;
        pendingSave = false;
        view.getMainView().setCapturing(false);
    }

    @Override
    public void setFilterAt(String name, float intensity) {
        if (recordStyle == 0) {
            if (recordedClips.size() > 0) {
                //临时保持录制video文件
                String tmpPath = AppSettings.getTempVideoPath(view.getContext().getApplicationContext());

                // The segments are copied into an array, so the merge thread does not read the
                // list while it changes.
                int count = recordedClips.size();
                String[] clips = new String[count];
                for (int i = 0; i < count; i++) {
                    clips[i] = recordedClips.get(i);
                }
                view.getMainView().showLoading();
                new Thread(new MergeVideoTask(this, clips, tmpPath, intensity)).start();

                if (recorderController != null) {
                    recorderController.getRecorder().reset();
                }
            } else {
                LogUtils.debug(TAG, "没有视频");
            }
        } else {
            // 临时保存录制video文件。
            String tmpPath = AppSettings.getTempVideoPath(view.getContext().getApplicationContext());

            try {
                view.getMainView().showLoading();
                new Thread(new ProcessVideoTask(this, name, tmpPath)).start();
                if (recorderController != null) {
                    recorderController.getRecorder().reset();
                }

            } catch (Exception e) {
                e.printStackTrace();
                deleteTempFiles(name, tmpPath);
            }
        }
    }

    @Override
    public void setFlash(int index, boolean collageDone) {
        cellIndex = index;
        this.collageDone = collageDone;
        view.getCameraMenu().setReplaceMode(collageDone);
    }

    @Override
    public void setCountdown(boolean start, int sec) {
        // The flash is turned off first; start selects the GIF path of toggleVideoRecord and sec
        // becomes its duration.
        resetCollage();
        toggleVideoRecord(start, sec);
    }

    @Override
    public void setFilter(Filter filter) {
        cameraView.setFilter(filter);
    }

    @Override
    public void setGridVisible(boolean isKeepGrid) {
        if (!PermissionUtil.hasPermission(view.getContext(), Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.requestPermissions(view.getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 601);
            if (recorderController != null) {
                recorderController.getRecorder().cancel();
                recorderController.getRecorder().stopTimer();
            }
            return;
        }
        // 后置摄像头且支持常亮模式时打开闪光灯
        if (cameraView.hasFlash()) {
            if (isRearFacing() && cameraView.isFlashModeSupported(Flash.TORCH)) {
                cameraView.setFlashMode(Flash.TORCH);
            }
        }
        tryStartRecording(isKeepGrid);
    }

}
