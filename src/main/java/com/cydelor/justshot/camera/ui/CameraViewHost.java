package com.cydelor.justshot.camera.ui;

import android.app.Activity;
import android.view.View;

import com.cydelor.justshot.menu.CameraMenu;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.stickersdk.filter.CameraControlView;

/**
 * The views the capture presenter (CameraControlPresenter) works with.
 */
public interface CameraViewHost {

    Activity getContext();

    CameraMenu getCameraMenu();

    CameraControlView getCameraView();

    MainView getMainView();

    EffectPanel getEffectPanel();

    /**
     * The camera screen itself.
     */
    interface MainView {

        /**
         * Full-screen cover used as the front "flash".
         */
        View getFlashCoverView();

        void setWindowBrightness(int brightness);

        void showLoading();

        void hideLoading();

        boolean isCapturing();

        void setCapturing(boolean capturing);

        void hideGuide();

        void startCountdown();

        void onRecordStarted();

        void onRecordStopped();

        void onAspectRatioApplied(float aspectRatio);

        void onPreviewShown();

        void showEffectTip(int state);

        /**
         * The event (challenge) entry was tapped.
         */
        void pausePreview();

        /**
         * Opens the editor for a captured photo or video; duration is in ms, as text.
         */
        void openEditor(String path, String duration);

        void openCollagePhotoEditor(String[] cellPaths, String collageKey);

        void openCollageVideoEditor(String[] cellPaths, String collageKey);
    }

    /**
     * The effect menus (stickers, filters, flash) of the camera screen.
     */
    interface EffectPanel {

        FilterHelper getFilterHelper();

        StickerHelper getStickerHelper();

        /**
         * Flash state of the top menu; 1 is the front screen flash.
         */
        int getFlashMode();

        /**
         * True while a menu panel covers the preview.
         */
        boolean isPanelExpanded();

        /**
         * False while a sticker is being switched.
         */
        boolean isReadyToShoot();

        void setPreviewLoading(boolean loading);
    }

    interface FilterHelper {
        void refresh();
    }

    interface StickerHelper {
        void selectSticker(Sticker sticker, String stickerPath);
    }
}
