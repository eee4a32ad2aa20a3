package com.cydelor.justshot.camera.ui;

import android.app.Activity;

import com.cydelor.justshot.menu.TopMenu;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.stickersdk.adapter.CaptureMode;
import com.cydelor.stickersdk.filter.CameraControlView;
import com.lanrovo.camerabase.options.Flash;

import fx.camera.effects.R;

/**
 * Carries the camera screen's top menu (and its "More" panel) to the camera: switch, flash,
 * collage, grid, capture mode, back and close. The settings themselves (timer, grid, HD, quick
 * save...) are stored by the menu.
 */
public class CameraTopMenuListener implements TopMenu.TopMenuListener {

    private final CameraController controller;
    private final Activity activity;

    public CameraTopMenuListener(CameraController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onCloseRequested() {
    }

    @Override
    public void onBackClicked() {
        activity.onBackPressed();
    }

    @Override
    public void onDiscardRequested() {
        if (controller.getCameraEditorView() != null) {
            controller.getCameraEditorView().delVideo();
        }
    }

    @Override
    public void onSwitchCamera() {
        controller.switchCamera();
    }

    @Override
    public void onFlashModeChanged(String flashState) {
        CameraControlView view = controller.getControlView();
        if (view != null) {
            view.setFlashMode(Flash.fromValue(flashState));
        }
    }

    @Override
    public void onPreviewRatioChanged(float ratio) {
    }

    @Override
    public void onCollageSelected(Collage collage, float ratio) {
        if (controller.getCameraEditorView() != null) {
            controller.getCameraEditorView().applyCollage(collage, ratio);
        }
    }

    @Override
    public void onDelaySelected(String showText, int delaySeconds) {
    }

    @Override
    public void onDelayMenuClosed() {
    }

    /** The grid lines over the preview. */
    @Override
    public void onGridChanged(boolean isGridShow) {
        android.view.View grid = activity.findViewById(R.id.camera_gridline);
        if (grid != null) {
            grid.setVisibility(isGridShow ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    @Override
    public void onCaptureModeChanged(CaptureMode mode) {
        CameraControlView view = controller.getControlView();
        if (view != null) {
            view.setCaptureMode(mode);
        }
    }

    /** The sticker shop keeps the lens it has; the menu itself tells the user. */
    @Override
    public void onSwitchUnavailable() {
    }

    @Override
    public void onActivityClose() {
        activity.finish();
    }
}
