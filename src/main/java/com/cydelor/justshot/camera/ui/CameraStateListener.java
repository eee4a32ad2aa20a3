package com.cydelor.justshot.camera.ui;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;

import com.cydelor.justshot.menu.CameraMenu;
import com.cydelor.stickersdk.filter.CameraControlView;

/**
 * The camera screen as its controller sees it (implemented by CameraActivity): camera state
 * events, access to the preview and menus, and UI changes the controller asks for.
 */
public interface CameraStateListener {

    Activity getContext();

    void setPresenter(CameraPresenter presenter);

    /**
     * The host that receives the screen's camera events. A host that is also the screen's
     * presenter (the camera controller) becomes its presenter.
     */
    default void setCameraStateHost(CameraStateHost host) {
        if (host instanceof CameraPresenter) {
            setPresenter((CameraPresenter) host);
        }
    }

    View getPreviewView();

    View getCameraView();

    CameraControlView getControlView();

    CameraMenu getCameraMenu();

    int getOrientation();

    boolean isFrontCamera();

    void onCameraReady();

    void onCameraStop();

    void onFlip();

    void onCaptureDone(String fileName, String durationStr);

    void refreshUi();

    void restartPreview();

    void releaseResources();

    void setMode(int mode);

    void setPreviewRect(RectF drawRect);

    void setPreviewSize(int type, int stickerId);

    void setFocusPoint(float x, float y);

    void setZoomRatio(float ratio);

    void setFlashOn(boolean flashOn);

    void setShutterEnabled(boolean enabled);

    void setStickerList(String[] paths, String folder);

    void setFilterList(String[] paths, String folder);

    void changeAppBrightness(int brightness);

    void showTipForState(int state);

    void clearOverlay();

    void showMenu();

    void hideGuide();

    void showBottomBar();

    void hideBottomBar();

    void showLoadingDialog();

    void dismissLoadingDialog();

    /** Shows the activity push entry, if the screen has one. The default shows nothing. */
    default void showActivityPush() {
    }
}
