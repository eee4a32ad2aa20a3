package com.cydelor.justshot.camera.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Surface;

import com.cydelor.facial.FacialParameters;
import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.camera.CameraEventDispatcher;
import com.cydelor.justshot.menu.BeautyManager;
import com.cydelor.justshot.menu.CameraMenu;
import com.cydelor.util.AppSettings;

/**
 * Presenter of the camera screen as the screen (CameraActivity) sees it.
 */
public interface CameraPresenter extends CameraSession {

    void start();

    void stop();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    Activity getContext();

    CameraMenu getCameraMenu();

    CameraEditorView getCameraEditorView();

    int getCameraFacing();

    FacialParameters getEffectConfig();

    void setEffectConfig(FacialParameters config);

    /**
     * Shoots now: takes the photo or starts the recording of the current style.
     */
    void hideMenu();

    /**
     * Forgets the stickers recorded with since the last capture.
     */
    void reset();

    default void restoreState(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    /**
     * The countdown is over: shoot.
     */
    default void onCountdownFinished() {
        hideMenu();
    }

    /**
     * Called before a capture is handed to an editor screen. Open popups are closed; a video take
     * that is handed over is no longer kept for the next clip.
     */
    default void prepareCapture(boolean isVideo, boolean keepClips) {
        if (getCameraMenu() != null) {
            getCameraMenu().dismissPopups();
        }
        if (isVideo && !keepClips && getCameraEditorView() != null) {
            getCameraEditorView().releaseCamera();
        }
    }

    /**
     * A sticker opened from a link goes the way of pushed and recommended stickers.
     */
    default void applyDeeplinkSticker(SpecialSticker sticker) {
        CameraEventDispatcher.getInstance().dispatchSpecialSticker(sticker);
    }

    default CameraPresenter getController() {
        return this;
    }

    default CameraEditorView getEditorView() {
        return getCameraEditorView();
    }

    default String getStickerDir() {
        return getCurrentStickerPath();
    }

    /**
     * Number of distinct stickers recorded with.
     */
    default int getStickerNumber() {
        return getStickerHistorySize();
    }

    /**
     * Skin smoothing level, 0 to 1.
     */
    default float getSkinLevel() {
        BeautyManager.BeautyMode mode = BeautyManager.BeautyMode.SMOOTH;
        return AppSettings.getIntOrDefault(mode.name(), mode.getDefaultLevel()) / 100f;
    }

    /**
     * Whitening level, 0 to 1.
     */
    default float getBeautyLevel() {
        BeautyManager.BeautyMode mode = BeautyManager.BeautyMode.WHITE;
        return AppSettings.getIntOrDefault(mode.name(), mode.getDefaultLevel()) / 100f;
    }

    /**
     * Preview layout code: 1640 for 16:9, 1639 for 4:3, 1638 for 1:1.
     */
    default int getPreviewRatioFlag() {
        return getCameraEditorView() == null ? 1640 : getCameraEditorView().getCurrentMode();
    }

    default CaptureParams getCaptureParams() {
        int rotation = getContext() == null ? Surface.ROTATION_0
                : getContext().getWindowManager().getDefaultDisplay().getRotation();
        return new CaptureParams(rotation * 90);
    }

    /**
     * How a capture was taken.
     */
    class CaptureParams {
        private final int captureFrameOrientation;

        public CaptureParams(int captureFrameOrientation) {
            this.captureFrameOrientation = captureFrameOrientation;
        }

        /**
         * Display rotation at capture time in degrees (0, 90, 180, 270).
         */
        public int getCaptureFrameOrientation() {
            return captureFrameOrientation;
        }
    }
}
