package com.cydelor.justshot.camera.ui;

import android.app.Activity;

import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.menu.TopMenu;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.stickersdk.adapter.CaptureMode;
import com.cydelor.stickersdk.filter.CameraControlView;
import com.cydelor.util.ToastUtil;
import com.lanrovo.camerabase.options.Flash;

import fx.camera.effects.R;

/**
 * Carries the camera screen's top menu (and its "More" panel) to the camera: switch, flash,
 * collage, preview ratio, timer, grid, capture mode, back and close. The settings themselves
 * (timer, grid, HD, quick save...) are stored by the menu.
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

    /** The preview is laid out again for the picked ratio. */
    @Override
    public void onPreviewRatioChanged(float ratio) {
        controller.onAspectRatioChanged(ratio);
    }

    @Override
    public void onCollageSelected(Collage collage, float ratio) {
        if (controller.getCameraEditorView() != null) {
            controller.getCameraEditorView().applyCollage(collage, ratio);
        }
    }

    /**
     * The picked timer ("3", "5", "10" or "OFF") shows over the preview, where the countdown runs,
     * and the screen arms the countdown for the next shutter press (or disarms it for "OFF").
     */
    @Override
    public void onDelaySelected(String showText, int delaySeconds) {
        controller.onFlip();
        android.widget.TextView text = activity.findViewById(R.id.delay_time);
        android.view.View overlay = activity.findViewById(R.id.rl_delaytime_root);
        if (text != null && overlay != null) {
            text.setText(showText);
            overlay.setVisibility(android.view.View.VISIBLE);
        }
    }

    /** The timer text goes a second later, unless a countdown has taken the overlay. */
    @Override
    public void onDelayMenuClosed() {
        android.view.View overlay = activity.findViewById(R.id.rl_delaytime_root);
        if (overlay != null) {
            overlay.postDelayed(() -> {
                if (!CameraHelper.getInstance(activity.getApplicationContext()).isCountingDown()) {
                    overlay.setVisibility(android.view.View.GONE);
                }
            }, 1000);
        }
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

    /** In the sticker shop the lens stays as it is; the user is told so. */
    @Override
    public void onSwitchUnavailable() {
        ToastUtil.showToast(activity, R.string.switch_camera_unavailable);
    }

    @Override
    public void onActivityClose() {
        activity.finish();
    }
}
