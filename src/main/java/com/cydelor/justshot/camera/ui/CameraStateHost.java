package com.cydelor.justshot.camera.ui;

import com.cydelor.stickersdk.filter.CameraControlView;

/**
 * Camera device and screen events that the screen view reports to its presenter.
 */
public interface CameraStateHost {

    CameraStateListener getCameraScreenView();

    CameraControlView getControlView();

    void onCameraReady();

    void onFlip();

    void refreshUi();

    void switchCamera();

    void onActiveChanged(boolean isActive);

    void setMenuVisible(boolean visible);
}
